package me.sync.callerid;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

/**
 * View binding pairing the root FrameLayout with a nested ContentBinding; getRoot returns that
 * FrameLayout.
 */
public final class PanelBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final ContentBinding contentBinding;

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public PanelBinding(FrameLayout rootView, ContentBinding contentBinding) {
        this.rootView = rootView;
        this.contentBinding = contentBinding;
    }
}
