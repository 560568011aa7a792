/*
 * Fades the pager adapter's content view during swipes, and dismisses the dialog when any page
 * other than index 1 is selected.
 */
package me.sync.callerid

import androidx.viewpager.widget.ViewPager

class ContentFadePageListener(private val pager: ViewPager, private val dialog: CustomViewDialog) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // Alpha never drops below 0.5. On page 1, an offset of 0.3 gives 0.7 and an offset of 0.6
        // gives 0.5. On other pages, alpha follows the offset.
        if (position == 1) {
            (this.pager.adapter as CallerIdPagerAdapter).contentView.alpha = Math.max(1.0f - positionOffset, 0.5f)
        } else {
            (this.pager.adapter as CallerIdPagerAdapter).contentView.alpha = Math.max(positionOffset, 0.5f)
        }
    }

    override fun onPageSelected(position: Int) {
        if (position != 1) {
            this.dialog.dismiss()
        }
    }
}
