/*
 * Views of one setup step: its step value, root view, title, subtitle, logo and main image.
 */
package me.sync.callerid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public interface SetupStepView extends BrandingViews {
    ImageView getLogoImage();

    SetupStep getStep();

    TextView getSubtitleView();

    TextView getTitleView();

    View getView();

    ImageView getMainImage();
}
