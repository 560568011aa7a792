/*
 * Consent panel that inflates its own layout and exposes the allow button for callers to wire up.
 * Its click listener keeps clicks on the panel from reaching views beneath it.
 */
package me.sync.callerid

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import me.sync.sdkcallerid.R

class ConsentView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

  init {
    inflate(context, R.layout.cid_view_allow_consent, this)
    // Swallows clicks on the view itself
    setOnClickListener { }
  }

  /**
   * Declared after init, so the button lookup can only run once the layout has been inflated.
   */
  private val allowButtonLazy = unsafeLazy<TextView> { findViewById(R.id.cid_allow_btn) }
  val allowButton: TextView
    get() = allowButtonLazy.value
}
