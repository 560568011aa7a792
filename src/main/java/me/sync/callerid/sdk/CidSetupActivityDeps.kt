/*
 * Gathers the nine collaborators needed by the setup activity into one value that a
 * javax.inject-compatible injector can build. Being a data class, it also gets equals, hashCode,
 * copy and componentN functions over all of them.
 */
package me.sync.callerid.sdk

import javax.inject.Inject
import me.sync.callerid.CallScreenController2
import me.sync.callerid.CidSetupActivityDelegate
import me.sync.callerid.InternalAnalyticsTracker
import me.sync.callerid.LifecycleAware
import me.sync.callerid.SetupLauncher
import me.sync.callerid.SimpleController
import me.sync.callerid.calls.common.ActiveActivity

/**
 * Internal visibility limits use to this module. The componentN functions follow parameter order,
 * so reordering parameters changes what destructuring code receives.
 */
internal data class CidSetupActivityDeps @Inject constructor(

    val cidSetupActivityDelegate: CidSetupActivityDelegate,

    val cidSetupResultActivityDelegate: SetupLauncher,

    val permissionSetupPopupDialogDelegate: CallScreenController2,

    val setupResultPopupDialogDelegate: SimpleController,

    val setupAdsProgressPopupDialogDelegate: LifecycleAware,

    val activeActivity: ActiveActivity,

    val internalAnalyticsTracker: InternalAnalyticsTracker,

    val setupAdsLoadingDelegate: ICidSetupAdsLoadingDelegate,

    val applicationType: CidApplicationType,
)
