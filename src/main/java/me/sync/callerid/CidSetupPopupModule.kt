/*
 * Dagger module that supplies the setup popup activity as the Activity for ActivityModule's
 * bindings, opted out of Hilt's InstallIn check.
 */
package me.sync.callerid

import android.app.Activity
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import me.sync.callerid.sdk.CidSetupPopupActivity

@Module
@DisableInstallInCheck
internal class CidSetupPopupModule(private val cidActivity: CidSetupPopupActivity) :
    ActivityModule(cidActivity) {

    override fun getActivity(): Activity = cidActivity

}
