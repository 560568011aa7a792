/*
 * Looks for the privacy policy text view first inside the branding view and then anywhere in its
 * root view.
 */
package me.sync.callerid

import android.view.View
import android.widget.TextView
import me.sync.sdkcallerid.R

fun BrandingViews.findPrivacyPolicyView(): TextView? {
    val id = R.id.cid_privacy_policy_and_terms_of_service
    val view = this as View
    return view.findViewById<TextView>(id) ?: view.rootView.findViewById<TextView>(id)
}
