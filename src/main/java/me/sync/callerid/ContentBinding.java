package me.sync.callerid;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import me.sync.sdkcallerid.R;

/**
 * View binding of cid_view_setup_steps, the three-step panel of the steps setup screen.
 */
public final class ContentBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final ImageView btClose;
    public final TextView tvDescription;
    public final TextView tvClaim1;
    public final ImageView ivCheck1;
    public final ImageView ivProgress1;
    public final TextView tvStep2;
    public final TextView tvClaim2;
    public final ImageView ivCheck2;
    public final ImageView ivProgress2;
    public final TextView tvStep3;
    public final TextView tvClaim3;
    public final ImageView ivCheck3;
    public final TextView tvNext;
    public final LinearLayout llGetCoins;
    public final TextView tvCoins;

    private ContentBinding(FrameLayout rootView) {
        this.rootView = rootView;
        this.btClose = require(rootView, R.id.btClose);
        this.tvDescription = require(rootView, R.id.tvDescription);
        this.tvClaim1 = require(rootView, R.id.tvClaim1);
        this.ivCheck1 = require(rootView, R.id.ivCheck1);
        this.ivProgress1 = require(rootView, R.id.ivProgress1);
        this.tvStep2 = require(rootView, R.id.tvStep2);
        this.tvClaim2 = require(rootView, R.id.tvClaim2);
        this.ivCheck2 = require(rootView, R.id.ivCheck2);
        this.ivProgress2 = require(rootView, R.id.ivProgress2);
        this.tvStep3 = require(rootView, R.id.tvStep3);
        this.tvClaim3 = require(rootView, R.id.tvClaim3);
        this.ivCheck3 = require(rootView, R.id.ivCheck3);
        this.tvNext = require(rootView, R.id.tvNext);
        this.llGetCoins = require(rootView, R.id.llGetCoins);
        this.tvCoins = require(rootView, R.id.tvCoins);
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Throws NullPointerException when the view lacks one of the panel's ids.
     */
    @NonNull
    public static ContentBinding bind(@NonNull View rootView) {
        return new ContentBinding((FrameLayout) rootView);
    }

    private static <T extends View> T require(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            String name = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(name));
        }
        return view;
    }
}
