/*
 * Navigation contract that takes a Fragment to show.
 */
package me.sync.callerid;

import androidx.fragment.app.Fragment;

public interface FragmentNavigator {
    void showFragment(Fragment fragment);
}
