/*
 * Exposes the title, description, privacy-policy and logo views of a disposable branding block.
 */
package me.sync.callerid;

import android.widget.ImageView;
import android.widget.TextView;

public interface BrandingViews extends Disposable {
    TextView getDescriptionTextView();

    ImageView getLogoImageView();

    TextView getPrivacyPolicyTextView();

    TextView getTitleTextView();
}
