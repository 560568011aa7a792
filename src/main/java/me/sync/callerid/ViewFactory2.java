/*
 * Creates a view for the given parent view group.
 */
package me.sync.callerid;

import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory2 {
    View inflate2(ViewGroup viewGroup);
}
