/*
 * Gathers process-wide SDK defaults in one holder. The companion object serves as the injector
 * delegate over the SDK component and exposes configuration read from the SDK singleton's
 * dependencies. Eager values are copied once when the companion is first initialized.
 * activeActivity and currentApplicationType are resolved lazily on first access. The nested
 * SdkComponent interface lists what the dependencies supply, and the two data classes pair
 * after-call or after-SMS actions with their listener.
 */
package me.sync.callerid

import android.content.Context
import me.sync.callerid.CidInjector.InjectorDelegate
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.sdk.AuthTypeData
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidAdsRetentionConfig
import me.sync.callerid.sdk.CidAfterCallViewConfig
import me.sync.callerid.sdk.CidAfterSmsViewConfig
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidCallStateServiceConfig
import me.sync.callerid.sdk.CidGameSetupConfig
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidNotificationListenerConfig
import me.sync.callerid.sdk.CidRetentionConfigProvider
import me.sync.callerid.sdk.CidSetupConfigProvider
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter

internal interface SdkDefaults {
    /**
     * Initializing this object reads CidSdkImpl.instance.component, so the SDK instance must exist
     * before any member here is touched.
     */
    companion object SdkConfigHolder : InjectorDelegate(
        CidSdkImpl.instance.component
    ) {
        /**
         * This holder under the names its users reach it by: the injector for components the
         * system creates, and the configuration.
         */
        val defaultSdkInstance: InjectorDelegate get() = this
        val sdkConfigHolder: SdkConfigHolder get() = this

        /**
         * These values and sdkSettings are evaluated once, at initialization, and later reads
         * return those same results.
         */
        val settingOne: Int? = CidSdkImpl.instance.dependencies.settingOne
        val settingTwo: Int? = CidSdkImpl.instance.dependencies.settingTwo
        val settingThree: Int? = CidSdkImpl.instance.dependencies.settingThree
        val applicationType: CidApplicationType = CidSdkImpl.instance.dependencies.applicationType
        val sdkSettings = CidSdkImpl.instance.internalDependencies.sdkSettings

        /**
         * The host's app icon (withAppIconResId), also the notification icon, and app name
         * (withAppNameResId).
         */
        val applicationLogoId: Int? get() = settingThree
        val applicationNameId: Int? get() = settingTwo
        /**
         * Resolved on first access through sdkInstance cast to CidSdkImpl. The cast throws
         * ClassCastException if the instance is another implementation.
         */
        val activeActivity: ActiveActivity by lazy {
            (CidSdkImpl.sdkInstance as CidSdkImpl).internalDependencies.activeActivity
        }
        /**
         * A lazy counterpart of applicationType, read through sdkInstance rather than instance.
         */
        val currentApplicationType: CidApplicationType by lazy {
            (CidSdkImpl.sdkInstance as CidSdkImpl).dependencies.applicationType
        }
    }

    /**
     * The contract for values the SDK dependencies provide. Optional members mark parts that may
     * be absent, such as the callStateServiceConfig or the settingsRouter.
     */
    interface SdkComponent {
        val applicationType: CidApplicationType
        val afterCallActions: Optional<AfterCallActions>
        val afterCallViewConfig: CidAfterCallViewConfig
        val afterSmsActions: Optional<AfterSmsActions>
        val afterSmsViewConfig: CidAfterSmsViewConfig
        val callStateServiceConfig: Optional<CidCallStateServiceConfig>
        val context: Context
        val authTypeData: AuthTypeData
        val setupConfigProvider: Optional<CidSetupConfigProvider>
        val retentionConfigProvider: Optional<CidRetentionConfigProvider>
        val isFeatureEnabled: Boolean
        val setupFlowType: PermissionSetupFlow
        val textStyle: DialogStyle
        val adsRetentionConfig: CidAdsRetentionConfig
        val notificationListenerConfig: CidNotificationListenerConfig
        val gameSetupConfig: CidGameSetupConfig
        val gameSetupConfigProvider: Optional<CidGameSetupConfigProvider>
        val optionalComponent: Optional<ViewFactory2>
        val settingsRepository: Optional<CidSettingsRepository>
        val settingsRouter: Optional<CidSettingsRouter>
        val settingOne: Int?
        val settingTwo: Int?
        val settingThree: Int?
        val sdkVersion: String?
    }

    /**
     * Pairs the after-call actions with the listener that receives them. AfterSmsActions below
     * does the same for SMS.
     */
    data class AfterCallActions(
        val actions: List<CallerIdSdk.CidAfterCallAction>,
        val listener: CallerIdSdk.CidAfterCallActionListener,
    )

    data class AfterSmsActions(
        val actions: List<CallerIdSdk.CidAfterSmsAction>,
        val listener: CallerIdSdk.CidAfterSmsActionListener,
    )
}
