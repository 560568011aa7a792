package me.sync.callerid

import android.app.Activity
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import me.sync.callerid.sdk.CidSetupPopupActivity

/**
 * Supplies the popup activity as this module's Activity.
 */
@Module
@DisableInstallInCheck
class CidSetupPopupModule(private val cidActivity: CidSetupPopupActivity) :
    ActivityModule2(cidActivity) {

    override fun getActivity(): Activity = cidActivity

}
