/*
 * Builds one tab item by inflating a fixed icon-and-label layout into this LinearLayout. It then
 * reads optional XML attributes to set the icon, its tint and the label text.
 */
package me.sync.callerid.calls.aftersms.view.tab

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.callerid.calls.common.setTint
import me.sync.sdkcallerid.R

class AfterSmsTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    val imageView: ImageView
    val textView: TextView

    init {
        // Inflation must come first, because the two findViewById lookups below only find their
        // views once the layout is attached to this view.
        View.inflate(context, R.layout.cid_view_after_sms_tab, this)

        imageView = findViewById(R.id.cid_tab_image)
        textView = findViewById(R.id.cid_tab_text)

        applyAttributes(attrs)
    }

    fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) return

        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.CidTabView, 0, 0)

        try {
            val img = ta.getDrawable(R.styleable.CidTabView_tabImage)
            if (img != null) {
                imageView.setImageDrawable(img)
            }

            // The -1 default is never applied, since the tint is set only when hasValue confirms
            // the attribute exists, so a color equal to -1 is still applied.
            val tint = ta.getColor(R.styleable.CidTabView_tabImageTint, -1)
            if (ta.hasValue(R.styleable.CidTabView_tabImageTint)) {
                imageView.setTint(tint)
            }

            val txt = ta.getString(R.styleable.CidTabView_tabText)
            if (txt != null) {
                textView.setText(txt)
            }
        } finally {
            // Recycling in finally returns the TypedArray even if a lookup throws.
            ta.recycle()
        }
    }
}
