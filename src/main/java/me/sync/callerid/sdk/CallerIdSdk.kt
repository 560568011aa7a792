package me.sync.callerid.sdk

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.ComponentActivity
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import me.sync.admob.sdk.ICidAdsInitializer
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.caller_id_sdk.publics.ISdkMediator
import me.sync.callerid.ActivitySetupLauncher
import me.sync.callerid.CidSdkImpl
import me.sync.callerid.CallerIdSdkBuilderImpl
import me.sync.callerid.SdkDefaults
import me.sync.callerid.ViewFactory2
import me.sync.callerid.internal.analytics.IFirebaseHelper
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult
import me.sync.callerid.sdk.settings.CidAfterCallRule
import me.sync.callerid.sdk.settings.CidAfterSmsRule
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSettingsRouter
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

/**
 * Main entry point for hosts; it also exposes blocked-call observation and the blocker and action
 * rules through the three inherited interfaces, so one instance serves all of them.
 */
interface CallerIdSdk : CidPhoneBlockedObserver, CidBlockerRulesHolder, CidBlockerActionRulesHolder {

    /**
     * Registers a user using Google token asynchronously.
     *
     * @param googleToken The Google token.
     * @param callback The callback interface that will handle the registration result.
     */
    fun register(googleToken: String, callback: (RegisterResult) -> Unit)

    /**
     * @see [register]
     */
    fun register(googleToken: String, callback: IRegisterCallback)

    /**
     * Registers a user using Google token asynchronously.
     *
     * @param googleToken The Google token.
     */
    suspend fun register(googleToken: String): RegisterResult

    /**
     * Registers a user asynchronously.
     */
    suspend fun register(): RegisterResult

    /**
     * Registers a user asynchronously.
     */
    fun register(callback: (RegisterResult) -> Unit)

    /**
     * @see [register]
     */
    fun register(callback: IRegisterCallback)

    fun checkTopSpammers()

    /**
     * Method for receiving caller information based on the provided phone number.
     * @param phoneNumber - The phone number used for the caller information request.
     * @param callback - A callback function that will be called upon receiving the result of the operation.
     */
    fun getCallerId(phoneNumber: String, actionTrigger: CallerIdActionTrigger, callback: (CallerIdResult) -> Unit)

    /**
     * Method for receiving caller information based on the provided phone number.
     * @param phoneNumber - The phone number to query about the caller.
     * @return [CallerIdResult] - Object containing information about the caller, or an error.
     */
    suspend fun getCallerId(phoneNumber: String, actionTrigger: CallerIdActionTrigger): CallerIdResult

    /**
     * Method for checking if a phone number has an associated caller ID.
     * @param phoneNumber - The phone number to check for existence in the database.
     */
    suspend fun hasCallerId(phoneNumber: String): HasCallerIdResult

    /**
     * Allows to set the language for the SDK to use when displaying content to the user.
     * @param language - The language to switch to.
     */
    fun setGameLanguage(language: String)

    /**
     * Allows to set the language for the SDK to use when displaying content to the user.
     * @param language - The language to switch to.
     */
    fun setGameLanguage(language: CidLanguage)

    /**
     * Allows setting application configuration by providing property values.
     * @param gameSetupConfig - Simplified collection of values that will be used by the SDK.
     */
    fun setGameSetupConfig(gameSetupConfig: CidGameSetupConfig)

    /**
     * Initializes the SDK.
     * This method is crucial as it sets up necessary resources and configurations for the SDK to operate.
     * @throws PackageManager.NameNotFoundException - Thrown if any of the necessary package information cannot be found.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun init()

    /**
     * Sets whether ads are shown on SDK screens.
     * @param showAds - Indicates whether to allow ads or not.
     */
    fun setShowAds(showAds: Boolean = true)


    fun setPrivacyPolicyAndTermsOfServiceAccepted(accepted: Boolean)

    /**
     * Checks whether the SDK setup has been completed.
     * @return boolean value indicating if setup has finished.
     */
    fun isSetupDone(): Boolean

    /**
     * Checks whether the SDK is in debug mode.
     * @return A boolean value indicating if the SDK is in debug mode.
     */
    fun isDebugMode(): Boolean

    /**
     * Checks whether the SDK is in test mode.
     * @return A boolean value indicating if the SDK is in test mode.
     */
    fun isTestMode(): Boolean

    /**
     * Checks if user has logged into their Google account.
     * @return True if user is logged in, false otherwise.
     */
    fun isLoggedInToGoogle(): Boolean

    /**
     * Checks if user has agreed to the privacy policy and terms of service.
     * @return True if user has accepted, false otherwise.
     */
    fun isPrivacyPolicyAndTermsOfServiceAccepted(): Boolean

    fun isRegistered(): Boolean

    /**
     * Checks if the SDK operates in limited mode.
     * @return A boolean value indicating if the SDK is in limited mode.
     */
    fun isLimitedMode(): Boolean

    /**
     * Reports the entered phone number as spam or not spam.
     * @param phoneNumber - The phone number to report.
     */
    suspend fun reportSpam(
        phoneNumber: String,
        isSpammer: Boolean = true,
        suggestedName: String? = null,
        isPerson: Boolean? = null
    ): ReportResult

    /**
     * Reports the entered phone number as spam or not spam.
     * @param phoneNumber - The phone number to report.
     */
    suspend fun reportSpam(phoneNumber: String, isSpammer: Boolean = true): ReportResult

    /**
     * Reports the entered phone number as spam or not spam.
     * @param phoneNumber - The phone number to report.
     * @param callback - A callback triggered upon receiving the result.
     */
    fun reportSpam(phoneNumber: String, isSpammer: Boolean = true, callback: (ReportResult) -> Unit)

    /**
     * Updates suggested name for phone number.
     * @param phoneNumber - The phone number that would be updated.
     * @param suggestedName - The new suggested name.
     */
    suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?
    ): SuggestNameResult

    /**
     * Updates suggested name for phone number.
     * @param phoneNumber - The phone number that would be updated.
     * @param suggestedName - The new suggested name.
     */
    suspend fun suggestName(
        phoneNumber: String,
        suggestedName: String
    ): SuggestNameResult

    /**
     * Updates suggested name for phone number.
     * @param phoneNumber - The phone number that would be updated.
     * @param suggestedName - The new suggested name.
     * @param callback - A callback triggered upon receiving the result.
     */
    fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        isPerson: Boolean?,
        callback: (SuggestNameResult) -> Unit
    )

    /**
     * Updates suggested name for phone number.
     * @param phoneNumber - The phone number that would be updated.
     * @param suggestedName - The new suggested name.
     * @param callback - A callback triggered upon receiving the result.
     */
    fun suggestName(
        phoneNumber: String,
        suggestedName: String,
        callback: (SuggestNameResult) -> Unit
    )

    /**
     * Checks if all necessary requirements have been met.
     * @return An object encapsulating the result of the requirements check.
     */
    fun areRequirementsMet(): CidRequirementsMetResult

    /**
     * Sets the SDK enabled state.
     *
     * @param enable The new state of the SDK.
     */
    fun setEnableSdk(enable: Boolean)

    /**
     * Disables the SDK.
     */
    fun disableSdk() {
        // Shorthand for setEnableSdk(false); implementations that override setEnableSdk also
        // change this method's effect.
        setEnableSdk(false)
    }

    /**
     * Sets the enabled state for the SDK blocker.
     *
     * @param enabled A boolean value indicating whether the SDK blocker is enabled.
     */
    fun setEnableSdkBlocker(enabled: Boolean)

    /**
     * Disables the SDK blocker.
     *
     * Calling this method will disable the SDK blocker functionality. It is equivalent to calling `setEnableSdkBlocker(false)`.
     */
    fun disableSdkBlocker() {
        // Shorthand for setEnableSdkBlocker(false), so overriding setEnableSdkBlocker covers this
        // path as well.
        setEnableSdkBlocker(false)
    }

    /**
     * Sets whether the after-call screen is enabled.
     *
     * @param enabled          a boolean value indicating whether the after-call screen is enabled.
     * @param dismissCurrent   a boolean value indicating whether the after-call screen, if displayed for the previous call, must be dismissed.
     */
    fun setEnableAfterCall(enabled: Boolean, dismissCurrent: Boolean = true)

    /**
     * With both overloads present, a Kotlin call passing only enabled resolves to this one,
     * because the candidate that needs no default arguments wins; the dismissCurrent default of
     * true above applies only when that overload is called explicitly.
     */
    fun setEnableAfterCall(enabled: Boolean)

    fun dismissAfterCall()

    val context: Context

    /**
     * Returns the debug state of the SDK.
     *
     * @return The current debug state.
     */
    fun getDebug(): CidDebug

    /**
     * Retrieves the repository to access user settings.
     *
     * @return An instance of `CidSettingsRepository` associated with the current instance.
     */
    fun getUserSettingsRepository(): CidSettingsRepository

    @Suppress("unused")
    fun getSpamBlockerSettings(): CidSpamBlockerSettingsRepository

    /**
     * Returns the adapter for working with ads.
     *
     * @return The adapter for working with ads.
     */
    fun getAdsInitializer(): ICidAdsInitializer

    /**
     * Retrieves the in-call service delegate.
     *
     * @return An instance of `CidInCallServiceDelegate` associated with the current instance.
     */
    fun getInCallServiceDelegate(): CidInCallServiceDelegate

    /**
     * Indicates whether consent to show ads has been granted.
     *
     * @return `true` if consent has been granted, otherwise `false`.
     */
    val isAdsConsentGranted: Boolean

    /**
     * Returns the state of GDPR to the current country.
     *
     */
    val isGdprCountry: Boolean

    /**
     * Returns the consent dialog.
     *
     */
    val consentDialog: ConsentDialog

    /**
     * Retrieves the permission state associated with the current instance.
     *
     * @return An instance of `CidCallerIdPermissionState` associated with the current instance.
     */
    val permissionState: CidCallerIdPermissionState

    val callerIdManager: CidCallerIdApiManager

    /**
     * Returns an instance of `CidBlocker` associated with the current instance.
     *
     * @return An instance of `CidBlocker` associated with the current instance.
     */
    val blocker: CidBlocker

    val blockListRepository: CidBlockListRepository

    val deviceContactsRepository: CidDeviceContactRepository

    /**
     * Returns an instance of `LanguageIdentifier` associated with the current instance.
     *
     * @return An instance of `LanguageIdentifier` associated with the current instance.
     */
    val languageIdentifier: CidLanguageIdentifier

    /**
     * Returns an instance of `PhoneNumberHelper`.
     *
     * @return An instance of `PhoneNumberHelper`.
     */
    val phoneNumberHelper: CidPhoneNumberHelper

    /**
     * Returns an instance of `ISdkMediator`.
     *
     * @return An instance of `ISdkMediator`.
     */
    val mediator: ISdkMediator

    fun setFirebaseHelper(firebaseHelper: IFirebaseHelper)

    /**
     * Nullable: this stays null until a helper is supplied through setFirebaseHelper.
     */
    val firebaseHelper: IFirebaseHelper?

    /**
     * Returns the source of SDK events.
     *
     * @return An Events.
     */
    val events: Events

    /**
     * Sets the behavior mode for how blocked contacts are handled after a phone call.
     */
    fun setBlockerContactsAfterCallMode(mode: CidBlockerContactsAfterCallMode)

    fun hideSpamBlocker()

    /**
     * Clears the hidden spam blocker status.
     *
     */
    @Suppress("unused")
    fun clearHiddenSpamBlockerStatus()

    /**
     * Each registration ends in exactly one of these two methods, success or error with a
     * RegisterError.
     */
    interface IRegisterCallback {
        fun onRegisterSuccess()
        fun onRegisterError(error: RegisterError)
    }

    /**
     * Both code and errorCode default to ERROR_CODE_NONE, so a RegisterError built with no
     * arguments carries no code in either field; error is null unless an exception was attached.
     */
    data class RegisterError(
        val code: Int = ERROR_CODE_NONE,
        val errorCode: Int = ERROR_CODE_NONE,
        val error: Exception? = null,
    ) {
        companion object {
            /**
             * -1 marks the absence of a code; the real codes run from 1 to 9 with no gaps, and
             * ERROR_CODE_OTHER is the last of them.
             */
            const val ERROR_CODE_NONE = -1
            const val ERROR_CODE_NO_GOOGLE_TOKEN = 1
            const val ERROR_CODE_BAD_GOOGLE_TOKEN = 2
            const val ERROR_CODE_INVALID_REQUEST = 3
            const val ERROR_CODE_TO_MANY_REQUEST = 4
            const val ERROR_CODE_PUSH_VERIFICATION_REQUIRED = 5
            const val ERROR_CODE_PUSH_VERIFICATION_FAILED = 6
            const val ERROR_CODE_SEND_FIRST_LAUNCH = 7
            const val ERROR_CODE_NO_SERVER_TOKEN_IN_RESPONSE = 8
            const val ERROR_CODE_OTHER = 9
        }
    }

    /**
     * The default code of -1 has no named constant here; ERROR_CODE_NOT_INITIALIZED_YET is the
     * only code given a name.
     */
    data class UnregisterError(
        val code: Int = -1
    ) {
        companion object {
            const val ERROR_CODE_NOT_INITIALIZED_YET = 1
        }
    }

    /**
     * Each unregister request ends in one of these two methods; failures carry an UnregisterError
     * code.
     */
    interface IUnregisterCallback {
        fun onUnregisterSuccess()
        fun onUnregisterError(error: UnregisterError)
    }

    /**
     * Unregisters the current device from the system.
     * @param clearSessionOnError whether to clear local session data on failure.
     * @param removeGoogleToken whether to delete the associated Google token on success.
     */
    fun unregister(
        clearSessionOnError: Boolean = true,
        removeGoogleToken: Boolean = true,
        callback: (UnregisterResult) -> Unit
    )

    /**
     * Unregisters the current device from the system asynchronously.
     *
     * @param clearSdkSessionOnError whether to clear local session data on failure.
     * @param removeGoogleToken whether to delete the associated Google token on success.
     * @return The result of unregister call.
     */
    suspend fun unregister(
        clearSdkSessionOnError: Boolean = true,
        removeGoogleToken: Boolean
    ): UnregisterResult

    /**
     * Unregisters current player from the system.
     */
    fun unregister(callback: IUnregisterCallback)

    /**
     * Unregisters current player from the system.
     * @param clearSessionOnError Is necessary to delete all sdk sessions, if this action failed.
     * @param removeGoogleToken Is necessary to remove all google tokens, if this action is done.
     * @param callback Result callback.
     */
    fun unregister(
        clearSessionOnError: Boolean = true,
        removeGoogleToken: Boolean = true,
        callback: IUnregisterCallback
    )

    interface Events {
        fun observe(): Flow<CidEvent>
    }

    /**
     * Only phone is required; every other field may be null when no contact data is known.
     */
    data class CallerInfo(
        val phone: String,
        val contactName: String? = null,
        val jobTitle: String? = null,
        val photoUri: String? = null,
        val email: String? = null,
    )

    /**
     * id is typed Any and onAction receives actionId as Any, so a listener must compare or cast it
     * itself to tell actions apart.
     */
    data class CidAfterSmsAction(
        val id: Any,
        val icon: Int,
        val text: Int,
    )

    interface CidAfterSmsActionListener {
        fun onAction(viewContext: Context, actionId: Any, callerInfo: CallerInfo)
    }

    /**
     * As with SMS actions, id is untyped and reaches CidAfterCallActionListener as Any, so the
     * listener must identify the action itself.
     */
    data class CidAfterCallAction(
        val id: Any,
        val icon: Int,
        val text: Int,
    )

    interface CidAfterCallActionListener {
        fun onAction(viewContext: Context, actionId: Any, callerInfo: CallerInfo)
    }

    /**
     * Defines modes for handling blocked contacts after a phone call.
     */
    enum class CidBlockerContactsAfterCallMode {
        /**
         * In this mode, the app shows a notification after a blocked call.
         */
        Notification,

        /**
         * In this mode, the app displays an "After Call" screen.
         */
        AfterCall;

        companion object {

            /**
             * Returns the default mode for blocked contacts after a call.
             * By default, the mode is set to [Notification].
             *
             * @return The default [CidBlockerContactsAfterCallMode].
             */
            val defaultValue: CidBlockerContactsAfterCallMode = Notification
        }
    }

    enum class CidPermissionSetupMode { OnePage, Slider }

    enum class CidPermissionSetupUiMode { Default, Textual }

    enum class CidSetupResult { Success, Canceled, Error }

    /**
     * Builder for configuring and creating a [CallerIdSdk] instance.
     */
    interface Builder {
        /**
         * Enables development mode for the SDK.
         *
         * @param debug If true, development mode is enabled.
         * @return Builder with development mode enabled.
         */
        fun withDebugMode(debug: Boolean): Builder

        /**
         * Enables test mode for the SDK.
         *
         * @param isTestMode If true, test mode is enabled.
         * @return Builder with testing mode enabled.
         */
        fun withTestMode(isTestMode: Boolean): Builder

        /**
         * Enables caller ID without requiring registration.
         *
         * @return Builder for chaining.
         */
        fun enableCallerIdWithoutRegistration(): Builder

        /**
         * Disables the registration process for the application.
         *
         * @return The Builder instance with registration disabled.
         */
        @Suppress("NONE_APPLICABLE")
        fun withoutRegistration(): Builder

        /**
         * @deprecated Use 'withoutCallLogAndOutgoingCallPermissions' instead.
         *
         * Enables limited mode for the app.
         *
         * @return Builder in limited mode.
         */
        @Deprecated("Use withoutCallLogAndOutgoingCallPermissions")
        fun inLimitedMode(): Builder

        /**
         * Sets the context for the builder.
         *
         * @param context The application or activity context.
         * @return Updated builder.
         */
        fun withContext(context: Context): Builder

        /**
         * Disables the ability to work with the call log and outgoing calls.
         * This method should be used if your application does not require access to the user's call log and does not plan to perform outgoing calls.
         *
         * @return A Builder object for method chaining.
         */
        fun withoutCallLogAndOutgoingCallPermissions(): Builder

        /**
         * Enables the ability to work with the call log and outgoing calls.
         * This method should be used if your application requires access to the user's call log and can perform outgoing calls.
         *
         * @return A Builder object for method chaining.
         */
        fun withCallLogAndOutgoingCallPermissions(): Builder

        /**
         * Sets whether the SDK should use the caller ID role.
         *
         * @param enabled A boolean flag that indicates whether the SDK should set itself as the default caller ID application.
         * @return A `Builder` object for method chaining.
         *
         * Example usage:
         * ```
         * val sdkBuilder = sdkBuilder.withCallerIdRole(true)
         * ```
         */
        fun withCallerIdRole(enabled: Boolean): Builder

        /**
         * Enables permission for notification access and specifies the service handler class.
         *
         * This flag indicates whether the SDK should request permission for notification access
         * and specifies the class that will handle notification-related services.
         *
         * @param serviceClass The class that implements notification-related services.
         * @param enabled A boolean flag that enables or disables the notification access permission.
         *              - `true`: Enables permission for notification access.
         *              - `false`: Disables permission for notification access.
         * @return A `Builder` object for method chaining.
         *
         * Example usage:
         * ```
         * val sdkBuilder = sdkBuilder.withNotificationsAccess(
         *     serviceClass = NotificationListener::class.java,
         *     enabled = true
         * )
         * ```
         */
        fun withNotificationsAccess(
            serviceClass: Class<out CidNotificationListenerService>? = null,
            enabled: Boolean = true
        ): Builder

        fun withAuthType(type: AuthType, clientId: String? = null): Builder

        /**
         * Adds a rule for blocking phone calls.
         *
         * @param rule The blocker rule to set.
         * @return A `Builder` object for chaining.
         */
        fun withBlockerRule(rule: CidBlockerRule): Builder

        /**
         * Adds a list of rules for blocking phone calls.
         *
         * @param rules The list of blocker rules to apply.
         * @return A `Builder` object for chaining.
         */
        fun withBlockerRules(rules: List<CidBlockerRule>): Builder

        /**
         * Registers a blocker listener that will handle call-blocking events.
         *
         * @param listener The listener implementing `CidPhoneBlockedListener` to handle blocked calls.
         * @return A `Builder` object for chaining.
         */
        fun withBlockerListener(listener: CidPhoneBlockedListener): Builder

        /**
         * Adds action rules for calls based on specified conditions.
         *
         * @param rule The action rule to apply.
         * @return A `Builder` object for chaining.
         */
        fun withBlockerActionRule(rule: CidBlockerActionRule): Builder

        /**
         * Adds a list of action rules for calls.
         *
         * @param rules The list of action rules to apply.
         * @return A `Builder` object for chaining.
         */
        fun withBlockerActionRules(rules: List<CidBlockerActionRule>): Builder

        /**
         * Kept only so existing callers still compile; it is marked deprecated.
         */
        @Deprecated("Do not use anymore")
        fun withServerAppId(serverAppId: String): Builder

        /**
         * Configures the Permission Screen for the Caller ID setup window.
         *
         * @param mode The desired permission screen mode for Caller ID setup.
         * @return A Builder object for chaining.
         */
        fun withPermissionSetupMode(mode: CidPermissionSetupMode): Builder

        fun withPermissionSetupUiMode(mode: CidPermissionSetupUiMode): Builder

        fun withTopSpammersFeature(): Builder

        /**
         * Sets the application type.
         *
         * @param type The type of the application.
         * @return A Builder object for chaining.
         */
        fun withApplicationType(type: CidApplicationType): Builder

        /**
         * Specifies an icon to display in the Caller ID application and notifications.
         *
         * @param iconResId The resource ID of the icon.
         * @return A `Builder` object for chaining.
         */
        fun withAppIconResId(iconResId: Int): Builder

        /**
         * Specifies a custom application name for the Caller ID app.
         *
         * <p>This method allows you to override the default application name with a custom name
         * that will be displayed in the Caller ID app and system interfaces.</p>
         *
         * @param appNameResId The string resource ID of the custom application name.
         * @return A Builder object for chaining.
         */
        fun withAppNameResId(appNameResId: Int): Builder

        /**
         * Specifies a caller icon resource ID to be used for displaying Caller ID.
         *
         * <p>This method allows you to set a custom caller icon resource ID, which will be used for displaying
         * Caller ID within the application.</p>
         *
         * @param iconResId The resource ID of the caller icon to be used.
         * @return A Builder object for chaining.
         */
        @Suppress("unused")
        fun withCallerIconResId(iconResId: Int): Builder

        /**
         * Use the test advertisements (Admob).
         *
         * @return A Builder object for chaining.
         */
        fun useAdmobTestAds(): Builder

        /**
         * Adds an adapter to display ads through a view stub.
         *
         * <p>This method adds an adapter for integrating ads using a view stub.</p>
         *
         * @param adapter The adapter for integrating ads through a view stub.
         * @return A Builder object for chaining.
         */
        fun withAdsViewStubAdapter(adapter: ViewFactory2): Builder

        fun withRetentionConfig(retentionConfig: CidAdsRetentionConfig): Builder

        /**
         * Adds custom actions for the "afterSms()" screen after receiving an SMS.
         *
         * This method allows you to define a list of custom actions that will appear on the `afterSms()` screen.
         * Each action is represented by a `CidAfterSmsAction` instance, which contains the action's icon and text.
         *
         * @param actions A list of `CidAfterSmsAction` instances representing the custom actions.
         * @param listener An implementation of `CidAfterSmsActionListener` to handle click events for the actions.
         */
        fun withAfterSmsCustomActions(
            actions: List<CidAfterSmsAction>,
            listener: CidAfterSmsActionListener,
        ): Builder

        /**
         * Adds a custom rule for the "Caller ID" screen appearing after the call ends.
         *
         * @param rule The rule that determines whether the Caller ID screen should be displayed after a call.
         * @return A Builder object for chaining.
         */
        fun withAfterCallRule(rule: CidAfterCallRule): Builder

        /**
         * Adds a custom rule for the "Caller ID" screen appearing after an SMS.
         *
         * @param rule The rule that determines whether the Caller ID screen should be displayed after an SMS.
         * @return A Builder object for chaining.
         */
        fun withAfterSmsRule(rule: CidAfterSmsRule): Builder

        /**
         * Adds custom actions for the "afterCall()" screen.
         *
         * This method allows you to define a list of custom actions that will appear on the `afterCall()` screen.
         * Each action is represented by a `CidAfterCallAction` instance, which contains the action's icon and text.
         *
         * @param actions A list of `CidAfterCallAction` instances representing the custom actions.
         * @param listener An implementation of `CidAfterCallActionListener` to handle click events for the actions.
         */
        fun withAfterCallCustomActions(
            actions: List<CidAfterCallAction>,
            listener: CidAfterCallActionListener,
        ): Builder

        fun withAfterCallViewConfig(config: CidAfterCallViewConfig): Builder

        fun withAfterSmsViewConfig(config: CidAfterSmsViewConfig): Builder

        fun withDarkColorScheme(colorScheme: CidColorScheme): Builder

        fun withLightColorScheme(colorScheme: CidColorScheme): Builder

        fun withColorSchemeProvider(colorProvider: CidColorSchemeProvider): Builder

        fun withCallStateForegroundServiceType(foregroundServiceType: Int): Builder

        fun withCallStateServiceConfig(config: CidCallStateServiceConfig): Builder

        /**
         * Enables migration from V1.
         *
         * @return `CallerIdSdk.Builder` instance for further configuration and building the CallerIdSdk.
         */
        fun migrateFromV1(): Builder

        /**
         * Sets the privacy policy and terms of service acceptance status.
         *
         * Use this method to indicate whether the user has accepted the privacy policy and terms of service.
         *
         * @param accepted `true` if the user has accepted the privacy policy, `false` otherwise.
         * @return `CallerIdSdk.Builder` instance for further configuration and building the CallerIdSdk.
         */
        fun withPrivacyPolicyAndTermsOfServiceAccepted(accepted: Boolean): Builder

        /**
         * Sets the game setup config.
         *
         * @param gameSetupConfig The game setup config to be used.
         * @return `CallerIdSdk.Builder` instance for further configuration.
         */
        fun withGameSetupConfig(gameSetupConfig: CidGameSetupConfig): Builder

        fun withGameSetupConfigProvider(gameSetupConfigProvider: CidGameSetupConfigProvider): Builder

        fun withSetupConfigProvider(configProvider: CidSetupConfigProvider): Builder

        fun withSettingsRouter(settingsRouter: CidSettingsRouter): Builder

        /**
         * Specifies the repository for user settings.
         *
         * @param userSettingsRepository user settings repository
         */
        fun withUserSettingsRepository(userSettingsRepository: CidSettingsRepository): Builder

        fun withCidRetentionConfigProvider(retentionConfigProvider: CidRetentionConfigProvider): Builder

        @Throws(
            IOException::class,
            InterruptedException::class,
            CallerIdSdkAlreadyInitializedError::class,
            CallerIdSdkBuildError::class,
            CallerIdSdkNotInitializedError::class
        )
        fun build(): CallerIdSdk

    }

    companion object {

        /**
         * Both accessors lock the companion object, so a read never sees a half-published
         * reference when one thread builds the SDK while another calls getInstance; keep get and
         * set on the same monitor.
         */
        internal var instance: CallerIdSdk? = null
            get() = synchronized(this) { field }
            set(value) {
                synchronized(this) {
                    field = value
                }
            }

        @Synchronized
        fun getInstance(): CallerIdSdk {
            return instance
                ?: throw CallerIdSdkNotInitializedError("CallerIdSdk is not initialized. Use CallerIdSdk.Builder to build and init CallerIdSdk")
        }

        /**
         * Reads CidSdkImpl.isInitialized, not the instance field above, so this answer and
         * getInstance come from two separate references.
         */
        fun isInitialized(): Boolean {
            return CidSdkImpl.isInitialized
        }

        /**
         * The safe cast yields null both when no setup activity is tracked and when the tracked
         * activity is of another type, so callers must handle null rather than expect an
         * exception.
         */
        internal fun getSetupActivity(): CidSetupActivity? {
            val activity = SdkDefaults.sdkConfigHolder.activeActivity.cidSetupActivity
            return activity as? CidSetupActivity
        }

        /**
         * The version is read from a string resource through the given context, so it is available
         * before the SDK is built.
         */
        fun getVersion(context: Context): String {
            return context.getString(me.sync.sdkcallerid.R.string.cid_sdk_version)
        }

        /**
         * Every call returns a new CallerIdSdkBuilderImpl, so settings made on one builder are
         * never shared with another.
         */
        fun builder(): Builder {
            return CallerIdSdkBuilderImpl()
        }

        internal fun logFirebaseMessage(msg: String) {
            // The check and the fetch run under one lock on CidSdkImpl, so the instance cannot be
            // cleared between isInitialized and getInstance; when it is not initialized the result
            // is null and the message is dropped.
            val sdk = synchronized(CidSdkImpl) {
                if (CidSdkImpl.isInitialized) CidSdkImpl.instance else null
            }
            // Every link is a safe call, so a missing SDK or firebase helper silently skips
            // logging rather than throwing.
            sdk?.internalDependencies?.internalAnalyticsTracker?.firebaseHelper?.logMessage(msg)
        }

        /**
         * formatArgs is spread into sdkSettings.format, so the arguments reach it as individual
         * values and not as a single array.
         */
        internal fun getString(resId: Int, vararg formatArgs: Any?): String {
            val sdkSettings = SdkDefaults.sdkConfigHolder.sdkSettings
            return sdkSettings.format(resId, *formatArgs)
        }

        internal fun getApplicationType(): CidApplicationType {
            // Reading value forces the lazy on first use; later calls return the same result.
            val sdkConfig = SdkDefaults.sdkConfigHolder.currentApplicationType
            return sdkConfig
        }
    }

    interface SetupLauncher {
        /**
         * Launches the setup process with an optional configuration.
         * @param config The configuration object for the setup process (optional).
         * @param launchType The type of the launch that triggered the setup process (optional).
         */
        fun launch(
            config: CidSetupConfig? = null,
            launchType: Int? = null,
        )

        /**
         * Launches the setup process with additional parameters.
         * @param config The configuration object for the setup process (optional).
         * @param launchType The type of the launch that triggered the setup process (optional).
         * @param forceLogin Indicates whether the login should be forced during setup (optional).
         * @param forceDirectToPermission Indicates whether it should go directly to the permission setup screen (optional).
         */
        fun launch(
            config: CidSetupConfig? = null,
            launchType: Int? = null,
            forceLogin: Boolean? = null,
            forceDirectToPermission: Boolean? = null,
            clearTask: Boolean? = null,
            bundle: Bundle? = null
        )

        /**
         * Launches the setup process with additional parameters.
         * @param config The configuration object for the setup process (optional).
         * @param launchType The type of the launch that triggered the setup process (optional).
         * @param forceLogin Indicates whether the login should be forced during setup (optional).
         * @param forceDirectToPermission Indicates whether it should go directly to the permission setup screen (optional).
         * @param newTask Indicates whether to open the setup in a new task (optional).
         */
        fun launch(
            config: CidSetupConfig? = null,
            launchType: Int? = null,
            forceLogin: Boolean? = null,
            forceDirectToPermission: Boolean? = null,
            clearTask: Boolean? = null,
            newTask: Boolean? = null,
            bundle: Bundle? = null
        )

        companion object {

            // NONE is also the default launchType of launchSetupForResultWithLaunchType.
            const val SETUP_LAUNCH_TYPE_NONE = -1

            const val SETUP_LAUNCH_TYPE_APP_OPEN = 0

            const val SETUP_LAUNCH_TYPE_LEVEL_FAIL = 1

            const val SETUP_LAUNCH_TYPE_GIFT_ICON = 2

            // Launch types are compared as plain ints, so every value must stay distinct; NONE and
            // SHIP_REWARD are both negative, so a sign check cannot stand in for comparing against
            // NONE.
            const val SETUP_LAUNCH_TYPE_SHIP_REWARD = -2

            /**
             * Create an ActivitySetupLauncher instance with the given activity and callback.
             * @param activity The ComponentActivity context for the setup process.
             * @param callback The callback function to be called with the setup result.
             * @return A SetupLauncher implementation for handling setup in the provided activity.
             */
            fun create(activity: ComponentActivity, callback: (CidSetupResult) -> Unit): SetupLauncher {
                // The outcome arrives through callback as a CidSetupResult rather than through
                // onActivityResult, unlike the request-code launchers below.
                return ActivitySetupLauncher(activity, callback)
            }

            // requestCode follows the defaulted config, so it must be named when config is left
            // out; the result is delivered to the activity's onActivityResult under that code.
            fun launchSetupForResult(activity: Activity, config: CidSetupConfig? = null, requestCode: Int) {
                // The application type is always Game here, whatever type the SDK was built with,
                // and both force flags are left null so the setup screen uses its own defaults.
                val intent = CidSetupActivity.getIntent(
                    activity,
                    CidApplicationType.Game,
                    config,
                    forceLogin = null,
                    forceDirectToPermission = null
                )
                activity.startActivityForResult(intent, requestCode)
            }

            // requestCode has no default and follows the defaulted launchType, so a Kotlin caller
            // who wants SETUP_LAUNCH_TYPE_NONE must pass requestCode by name.
            fun launchSetupForResultWithLaunchType(activity: Activity, launchType: Int = SETUP_LAUNCH_TYPE_NONE, requestCode: Int) {
                // No setup config is passed here; only the launch type distinguishes this from
                // launchSetupForResult, and the application type is always Game.
                val intent = CidSetupActivity.getIntent(activity, CidApplicationType.Game, null, launchType, null)
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }
}
