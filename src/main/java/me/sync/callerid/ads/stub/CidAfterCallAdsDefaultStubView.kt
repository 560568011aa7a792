/*
 * The layout is inflated in init and the children are looked up lazily after that. The
 * JvmOverloads constructors include the (Context, AttributeSet) form that XML inflation calls.
 */
package me.sync.callerid.ads.stub

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.callerid.unsafeLazy
import me.sync.sdkcallerid.R

/**
 * What the after-call ad slot shows instead of an ad: the host app's icon, a short promotion and a
 * button that opens the app.
 */
class CidAfterCallAdsDefaultStubView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Each child is found on first access and cached afterwards. Because init has already inflated
     * the layout, the lookups find the inflated children.
     */
    val image: ImageView by unsafeLazy { findViewById(R.id.cid_stub_img) }
    val title: TextView by unsafeLazy { findViewById(R.id.cid_stub_title) }
    val subtitle: TextView by unsafeLazy { findViewById(R.id.cid_stub_subtitle) }
    val button: Button by unsafeLazy { findViewById(R.id.cid_stub_button) }

    init {
        // Vertical orientation is set before inflation, so the inflated children stack top to
        // bottom.
        orientation = VERTICAL
        View.inflate(context, R.layout.cid_view_after_call_ads_default_stub_view, this)
    }
}
