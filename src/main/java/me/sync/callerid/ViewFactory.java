/*
 * Base class for factories that create a View from a name and attributes.
 */
package me.sync.callerid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public abstract class ViewFactory {
    public abstract View createView(Context context, String name, AttributeSet attributeSet);
}
