/*
 * ViewPager adapter with exactly three pages: blank pages at positions 0 and 2 on either side of
 * the supplied content view at position 1. Each page is its own key object, so instantiateItem
 * adds the view to the container and returns it, isViewFromObject compares that object with the
 * view, and destroyItem removes it. The middle page reuses the same contentView instance rather
 * than inflating one, so it must be detached from its previous parent before it is added again.
 */
package me.sync.callerid

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import me.sync.sdkcallerid.R

internal class CallerIdPagerAdapter(
  context: Context,
  val contentView: View
) : PagerAdapter() {

  private val layoutInflater = LayoutInflater.from(context)
  /**
   * Set only when the middle page is instantiated.
   */
  private lateinit var currentView: View

  override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

  override fun getCount(): Int = 3

  override fun instantiateItem(container: ViewGroup, position: Int): Any {
    val view: View
    // The first and last pages are blank; the middle one shows the content view.
    if (position == 0 || 2 == position) {
      view = layoutInflater.inflate(
          R.layout.cid_view_callerid_blanc_page,
          container,
          false
      )
      container.addView(view)
    } else {
      currentView = contentView
      container.addView(contentView)
      view = currentView
    }
    return view
  }

  override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
    val view = obj as View
    container.removeView(view)
  }
}
