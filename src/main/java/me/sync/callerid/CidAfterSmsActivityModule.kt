package me.sync.callerid

import android.app.Activity
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import me.sync.callerid.sdk.CidAfterSmsActivity

/**
 * Built with a concrete activity instance; DisableInstallInCheck lets it omit InstallIn.
 */
@Suppress("unused")
@Module
@DisableInstallInCheck
internal class CidAfterSmsActivityModule(
    private val activity: CidAfterSmsActivity,
) : ActivityModule(activity) {

    override fun getActivity(): Activity = activity
}
