/*
 * Builds and installs the single SDK instance: init creates the dependency graph, constructs the
 * SDK, which injects itself from that graph, pushes the host's configuration into internal
 * settings and repositories, sets debug flags and the theme, and only then publishes the instance.
 * The companion's lateinit fields hold this shared state, so instance works only after init
 * completes, and sdkComponent only once init has created the graph.
 */
package me.sync.callerid

import android.app.Application
import android.content.Context
import java.io.IOException
import javax.inject.Inject
import me.sync.admob.sdk.di.AdsModule
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.debug.isRelease
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.orElse
import me.sync.callerid.calls.theme.SdkTheme
import me.sync.callerid.calls.theme.scheme.ColorSchemeProviderImpl

internal class CidSdkImpl @Throws(IOException::class, InterruptedException::class) private constructor(
    private val context: Context,
    val dependencies: CallerIdSdkApi.CallerIdConfigSource,
    val component: SdkComponent
) : CallerIdSdkApi, SdkInstanceHolder {

    @Volatile
    @Inject
    override lateinit var internalDependencies: InternalDependencies

    init {
        Debug.init()
        // Injection happens in the constructor, so internalDependencies is ready as soon as init
        // builds the object.
        component.inject(this)
    }

    companion object {
        val isInitialized: Boolean
            /**
             * Shares the companion lock with init, so it waits for a running init to finish before
             * answering.
             */
            @Synchronized
            get() = this::sdkInstance.isInitialized

        lateinit var sdkInstance: CallerIdSdkApi
        lateinit var sdkDependencies: CallerIdSdkApi.CallerIdConfigSource
        lateinit var sharedComponent: SdkComponent

        /**
         * The graph of the running SDK, under the name the activities read it by.
         */
        val sdkComponent: SdkComponent get() = sharedComponent


        val instance: CidSdkImpl
            /**
             * Throws if init has not completed, because sdkInstance is lateinit and is assigned
             * only at the end of init.
             */
            @Synchronized
            get() = sdkInstance as CidSdkImpl

        @Throws(IOException::class, InterruptedException::class)
        @Synchronized
        fun init(dependencies: CallerIdConfigImpl) {
            sdkDependencies = dependencies

            // Copied to a global flag before the component and the SDK object are created.
            CallerIdMigrations.isMigrating = dependencies.isMigrating

            val context = dependencies.context
            // The applicationContext must be an Application, or this cast throws
            // ClassCastException.
            val application = context.applicationContext as Application

            sharedComponent = AppComponent(
                CallStateServiceModule(), LazyDependenciesModule(), DatabaseModule, MigrationModule(),
                HttpClientModule, AdsDaggerModule(), AdsModule(), DialerHiltModule(), AnalyticsDatabaseModule(),
                dependencies, context, application
            )

            // Uses the host-supplied provider when present, otherwise a default one built on the
            // context.
            val colorSchemeProvider =
                dependencies.colorSchemeProvider.orElse(ColorSchemeProviderImpl(context))

            val sdk = CidSdkImpl(context, dependencies, sharedComponent)
            val prefs = sdk.internalDependencies.preferences
            val sdkInternalSettings = sdk.internalDependencies.sdkInternalSettingsRepository
            val privacySettings = sdk.internalDependencies.privacySettingsRepository

            with(dependencies) {
                sdkInternalSettings.setSyncEnabled(syncEnabled)
                sdkInternalSettings.setBlockUnknown(blockUnknown)
                sdkInternalSettings.setAutoAnswer(answerEnabled)
                sdkInternalSettings.setShowOverlay(showOverlay)
                sdkInternalSettings.setPromptShown(promptShown)
                // Acceptance is filled in only while it is not yet accepted, so a stored
                // acceptance is never overwritten; when privacyAccepted is null the repository's
                // default is stored instead.
                if (privacySettings.isPrivacyPolicyAccepted().not()) {
                    privacyAccepted?.let { privacySettings.setPrivacyPolicyAccepted(it) }
                        ?: privacySettings.setPrivacyPolicyAccepted(privacySettings.defaultAccepted())
                }

                // Empty rule lists are skipped; non-empty ones are copied with toList before being
                // added.
                if (blockerRules.isNotEmpty()) {
                    sdk.internalDependencies.blocker.addBlockerRules(blockerRules.toList())
                }

                if (blockerActionRules.isNotEmpty()) {
                    sdk.internalDependencies.blocker.addBlockerActionRules(blockerActionRules.toList())
                }

                // A listener is registered only when the optional actually holds one.
                phoneBlockedListener.asOptional()
                    .value
                    ?.let {
                        sdk.internalDependencies.blockListRepository.registerPhoneBlockedListener(it)
                    }

                if (afterCallRules.isNotEmpty()) {
                    sdk.internalDependencies.afterCallSettings.addAfterCallRules(afterCallRules.toList())
                }

                if (afterSmsRules.isNotEmpty()) {
                    sdk.internalDependencies.afterSmsSettings.addAfterSmsRules(afterSmsRules.toList())
                }

                // Debug and test switches are honoured only in non-release builds.
                val isRelease = isRelease(context)
                // For example, debugMode true in a release build still leaves all four flags
                // false.
                val sdkDebugMode = if (isRelease.not()) debugMode else false
                val sdkTestMode = if (isRelease.not()) testMode else false
                val admobDebugMode = if (isRelease.not()) debugMode else false
                val useAdmobTestAds = if (isRelease.not()) useAdmobTestAds else false
                Debug.isDebugMode = sdkDebugMode
                Debug.isTestMode = sdkTestMode
                me.sync.admob.common.Debug.isDebugMode = admobDebugMode
                me.sync.admob.common.Debug.useAdmobTestAds = useAdmobTestAds
            }

            // Needs the preferences from the new instance, so it runs after construction.
            SdkTheme.init(context, prefs, colorSchemeProvider, dependencies.fallbackTheme)

            // Published last, so isInitialized stays false if any earlier step throws.
            sdkInstance = sdk
        }

    }
}
