package me.sync.callerid

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * What the setup activity hands on: its lifecycle, activity results, the permission screens and
 * the answers of its dialogs.
 */
internal interface CidSetupActivityDelegate :
    PermissionScreenNavigator,
    MainSetupDialogListener,
    PermissionSetupPopupDialogFragment.PopupPermissionDialogListener,
    SpecialOfferSetupDialog.SpecialOfferSetupListener,
    LoyalClubSetupDialog.LoyalClubSetupDialogListener,
    PermissionResultDialogListener,
    SuccessResultDialogFragment.SuccessResultDialogListener,
    SetupAdsProgressDialogFragment.SetupAdsProgressListener {

    fun onCreate(setupActivity: Activity, savedInstanceState: Bundle?)

    fun onStart()

    fun onStop()

    fun onDestroy()

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
