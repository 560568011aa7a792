/*
 * Shows a caller avatar in an inflated ImageView, chosen by bind from a ContactIcon. Unknown and
 * spam callers get fixed drawables, and text or initials get a generated circle with letters. A
 * photo is loaded by Glide as a circle and falls back to letters. Every branch either clears the
 * previous Glide request on the image view or starts a new one into it, so an earlier load that
 * finishes late cannot replace what the current bind set. initialsOf turns a name into at most two
 * capital letters, and lettersDrawable paints them into a bitmap sized from the screen density.
 */
package me.sync.callerid.calls.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

/**
 * Round caller avatar used by the after-call and after-SMS screens.
 */
class CallerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    val imageView: ImageView by unsafeLazy { findViewById(R.id.caller_image_view) }

    init {
        // Inflates the layout with this view as its parent, which provides the caller_image_view
        // child that imageView looks up.
        View.inflate(context, R.layout.cid_view_caller_image, this)
    }

    fun bind(icon: ContactIcon, context: Context) {
        when (icon) {
            ContactIcon.None -> showDrawable(R.drawable.cid_ic_unknown_user)
            ContactIcon.Warning -> showDrawable(R.drawable.cid_ic_caller_spammer)
            is ContactIcon.Text -> showLettersOrUnknown(context, icon.text)
            is ContactIcon.Initials -> showLettersOrUnknown(context, initialsOf(icon.name))
            is ContactIcon.Photo -> {
                // Initials take precedence over the generic unknown-user icon. A name that starts
                // with a non-letter, such as a phone number, gets the icon instead.
                val fallback = initialsOf(icon.name)?.let { lettersDrawable(context, it) }
                    ?: ContextCompat.getDrawable(context, R.drawable.cid_ic_unknown_user)
                // A blank URL skips loading and shows the fallback at once.
                if (icon.thumbnailUrl.isBlank()) {
                    Glide.with(imageView).clear(imageView)
                    imageView.setImageDrawable(fallback)
                } else {
                    Glide.with(imageView)
                        .load(icon.thumbnailUrl)
                        .circleCrop()
                        .placeholder(fallback)
                        .error(fallback)
                        .into(imageView)
                }
            }
        }
    }

    private fun showDrawable(resId: Int) {
        Glide.with(imageView).clear(imageView)
        imageView.setImageResource(resId)
    }

    private fun showLettersOrUnknown(context: Context, text: String?) {
        if (text.isNullOrBlank()) {
            showDrawable(R.drawable.cid_ic_unknown_user)
        } else {
            Glide.with(imageView).clear(imageView)
            imageView.setImageDrawable(lettersDrawable(context, text))
        }
    }

    /**
     * Draws the letters centred on a filled circle in the avatar colours of the SDK theme.
     */
    private fun lettersDrawable(context: Context, text: String): Drawable {
        // At density 2.75 the 56 dp avatar is 154 px. coerceAtLeast keeps the bitmap at least 1
        // px, because createBitmap rejects a zero size.
        val size = (AVATAR_SIZE_DP * context.resources.displayMetrics.density).toInt().coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.cid_theme_avatar_bg)
        }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, circlePaint)
        val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = ContextCompat.getColor(context, R.color.cid_theme_avatar_letters)
            // Text height is 40 percent of the bitmap side, which is 61.6 px for a 154 px bitmap.
            textSize = size * 0.4f
            typeface = Typeface.DEFAULT_BOLD
            textAlign = Paint.Align.CENTER
        }
        // ascent is negative and descent positive, so half their sum is the offset of the glyph
        // centre from the baseline, and subtracting it puts that centre on the circle centre. With
        // ascent -50 and descent 14 on a 154 px bitmap, the baseline is 77 + 18 = 95.
        val baseline = size / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, size / 2f, baseline, textPaint)
        return BitmapDrawable(context.resources, bitmap)
    }

    companion object {
        private const val AVATAR_SIZE_DP = 56

        @JvmStatic
        fun setContactIcon(view: CallerImageView, icon: ContactIcon, context: Context) {
            view.bind(icon, context)
        }

        /**
         * First letters of the first two words, upper-cased: "john smith" gives "JS". Null for a
         * blank name or one that starts with no letter (a phone number, for example).
         */
        internal fun initialsOf(name: String?): String? {
            // Splits on runs of whitespace after the trim. " john  smith jr " gives three words,
            // and take(2) turns them into "JS". An empty or all-space name leaves no words, so the
            // result is null.
            val words = name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() } ?: return null
            if (words.isEmpty() || !words.first().first().isLetter()) return null
            return words.take(2).map { it.first().uppercaseChar() }.joinToString("")
        }
    }
}
