/*
 * View binding for the setup steps layout. inflate creates the layout and passes it to bind. bind
 * finds the required included panel, binds it through ContentBinding and wraps it together with
 * the root FrameLayout.
 */
package me.sync.callerid;

import android.view.View;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;

import me.sync.sdkcallerid.R;

/**
 * View binding of cid_fragment_setup_steps, pairing the root FrameLayout with the included panel
 * (cid_privacy_policy_screen); getRoot returns that FrameLayout.
 */
public final class PanelBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final ContentBinding cidPrivacyPolicyScreen;

    @Override
    public final View getRoot() {
        return this.rootView;
    }

    public PanelBinding(FrameLayout rootView, ContentBinding cidPrivacyPolicyScreen) {
        this.rootView = rootView;
        this.cidPrivacyPolicyScreen = cidPrivacyPolicyScreen;
    }

    @NonNull
    public static PanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false and added to the parent by hand afterward. This way
        // the returned view is the layout's own root rather than the parent, which is what bind
        // expects.
        View root = inflater.inflate(R.layout.cid_fragment_setup_steps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Throws NullPointerException when the view lacks the included panel.
     */
    @NonNull
    public static PanelBinding bind(@NonNull View rootView) {
        View panel = rootView.findViewById(R.id.cid_privacy_policy_screen);
        if (panel == null) {
            String name = rootView.getResources().getResourceName(R.id.cid_privacy_policy_screen);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        // The root is cast to FrameLayout, so a layout whose root is another view type throws
        // ClassCastException here.
        return new PanelBinding((FrameLayout) rootView, ContentBinding.bind(panel));
    }
}
