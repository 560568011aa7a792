/*
 * Builds a tab from a fixed layout inflated into this LinearLayout, then overrides the icon, its
 * tint, the label and its colour from XML attributes. Views made in code skip attribute reading,
 * and their child views are reached through the public fields.
 */
package me.sync.callerid.calls.aftercall.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import me.sync.sdkcallerid.R

/**
 * One tab of the after-call action panels: an icon over a label, both set from the CidTabView
 * attributes of the layout.
 */
class AfterCallTabView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    val imageView: ImageView
    val textView: TextView

    init {
        // Passing this as root attaches the inflated children here, so the lookups below find
        // them.
        View.inflate(context, R.layout.cid_view_after_call_tab, this)
        imageView = findViewById(R.id.cid_tab_image)
        textView = findViewById(R.id.cid_tab_text)
        applyAttributes(attrs)
    }

    private fun applyAttributes(attrs: AttributeSet?) {
        if (attrs == null) return
        val ta = context.theme.obtainStyledAttributes(attrs, R.styleable.CidTabView, 0, 0)
        try {
            ta.getDrawable(R.styleable.CidTabView_tabImage)?.let { imageView.setImageDrawable(it) }
            // Tint and text colour are set only when present, so the 0 fallback is never applied
            // and the layout's own colours stay.
            if (ta.hasValue(R.styleable.CidTabView_tabImageTint)) {
                imageView.setColorFilter(ta.getColor(R.styleable.CidTabView_tabImageTint, 0))
            }
            ta.getString(R.styleable.CidTabView_tabText)?.let { textView.text = it }
            if (ta.hasValue(R.styleable.CidTabView_tabTextColor)) {
                textView.setTextColor(ta.getColor(R.styleable.CidTabView_tabTextColor, 0))
            }
        } finally {
            ta.recycle()
        }
    }
}
