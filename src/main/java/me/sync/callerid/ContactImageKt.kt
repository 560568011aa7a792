package me.sync.callerid

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import me.sync.callerid.calls.view.ContactIcon
import me.sync.sdkcallerid.R

/**
 * Shows a caller's photo in [imageView], or, without a photo, the spam or unknown-caller picture.
 * [placeholder] stays behind a photo until it has loaded; without a photo it is hidden.
 */
fun setContactImage(imageView: ImageView, icon: ContactIcon, placeholder: View) {
    val photoUrl = (icon as? ContactIcon.Photo)?.thumbnailUrl?.takeIf { it.isNotBlank() }
    if (photoUrl == null) {
        Glide.with(imageView).clear(imageView)
        imageView.setImageResource(
            if (icon == ContactIcon.Warning) R.drawable.cid_ic_caller_spammer else R.drawable.cid_ic_unknown_user
        )
        placeholder.visibility = View.GONE
        return
    }
    Glide.with(imageView)
        .load(photoUrl)
        .circleCrop()
        .error(R.drawable.cid_ic_unknown_user)
        .into(imageView)
    placeholder.visibility = View.VISIBLE
}
