/*
 * Generic over the type of FragmentActivity passed in; the result is typed as a plain
 * FragmentActivity.
 */
package me.sync.callerid;

import androidx.fragment.app.FragmentActivity;

/**
 * Supplies the graph's activity as a FragmentActivity.
 */
public interface ActivityModule2<A extends FragmentActivity> {
    FragmentActivity provideFragmentActivity(A impl);
}
