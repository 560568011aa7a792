/*
 * Implements three repository interfaces over one SharedPreferences file. Each getter reads a key
 * with a fixed default, and each setter writes through apply, which updates memory at once and
 * persists in the background. Structured values pass through one Gson instance, and a value that
 * cannot be parsed is logged and removed. The remote config is also cached in memory. Code that
 * changes it must therefore use setRemoteConfig, or call clearCache after writing the key another
 * way. Otherwise getRemoteConfig keeps returning the old object.
 */
package me.sync.callerid

import android.content.SharedPreferences
import com.google.gson.Gson
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import me.sync.admob.sdk.IAdsRemoteConfig
import me.sync.callerid.ads.config.RemoteConfig
import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallInfo
import me.sync.callerid.calls.controller.receiverdelegate.ReceiverCallSession
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType

/**
 * The SDK's own state, kept in the "cid" SharedPreferences next to the user settings. A getter
 * returns its default until its key is written.
 *
 * Several getters and setters that share a value carry different names; the KDoc of each such
 * getter names the setter that writes its key.
 */
@Singleton
class CallerIdPreferences @Inject constructor(
    @Named("cid") private val preferences: SharedPreferences,
    private val applicationType: CidApplicationType,
) : InternalSettingsRepository, PrivacySettingsRepository, SetupPreferencesRepository {

    /**
     * One instance serves all JSON reads and writes in this class.
     */
    private val gson = Gson()

    /**
     * The parsed remote config, so it is read from the preferences once. clearCache drops it.
     */
    @Volatile
    private var cachedRemoteConfig: RemoteConfig? = null

    // Remote config

    /**
     * Falls back to the built-in config of the application type until the backend config is
     * stored, or when the stored JSON cannot be read.
     */
    override fun getRemoteConfig(): RemoteConfig {
        // On a cache hit the preferences are not touched at all.
        cachedRemoteConfig?.let { return it }
        // The fallback is cached as well, so a config stored later under the key directly is not
        // seen until clearCache.
        val config = readJson(PrefKeys.REMOTE_CONFIG, RemoteConfig::class.java)
            ?: RemoteConfig.ConfigSelector.forApplicationType(applicationType)
        cachedRemoteConfig = config
        return config
    }

    /**
     * The cache is set before the write, so getRemoteConfig returns the new value at once.
     */
    override fun setRemoteConfig(value: RemoteConfig) {
        cachedRemoteConfig = value
        putString(PrefKeys.REMOTE_CONFIG, gson.toJson(value))
    }

    /**
     * The same object that getRemoteConfig returns, cache included.
     */
    override val adsRemoteConfig: IAdsRemoteConfig
        get() = getRemoteConfig()

    /**
     * Only the in-memory copy is dropped. The next getRemoteConfig parses the stored JSON again.
     */
    override fun clearCache() {
        Debug.Log.v(TAG, "clearCache")
        cachedRemoteConfig = null
    }

    /**
     * Not cached: the JSON is parsed on every call, and a missing or unreadable value gives
     * CallerIdState.DEFAULT.
     */
    override fun getScreeningConfig(): CallerIdState =
        readJson(PrefKeys.STEPS_SETUP_STATE, CallerIdState::class.java) ?: CallerIdState.DEFAULT

    override fun setScreeningConfig(value: CallerIdState) {
        putString(PrefKeys.STEPS_SETUP_STATE, gson.toJson(value))
    }

    // Ads

    override fun shouldDisplayAds(): Boolean = !getBoolean(PrefKeys.ADS_DISABLED, false)

    /**
     * shouldDisplayAds is the negation of this key: setAdsDisabled(true) makes it return false.
     */
    override fun setAdsDisabled(disabled: Boolean) = putBoolean(PrefKeys.ADS_DISABLED, disabled)

    /**
     * True while ads are switched off by setAdsDisabled.
     */
    override fun isBlockingEnabled(): Boolean = getBoolean(PrefKeys.ADS_DISABLED, false)

    /**
     * False until setSpecialOfferAccepted writes the key.
     */
    override fun isSpecialOfferAccepted(): Boolean = getBoolean(PrefKeys.SPECIAL_OFFER_ACCEPTED, false)

    /**
     * Written by the special offer: false when it is shown, true when it is accepted. Read back by
     * isSpecialOfferAccepted.
     */
    override fun setSpecialOfferAccepted(value: Boolean) =
        putBoolean(PrefKeys.SPECIAL_OFFER_ACCEPTED, value)

    // Special offer timers

    /**
     * Start of the regular special offer timer, written by setSpecialOfferStartTime.
     */
    override fun getSpecialOfferStartTime(): Long = getLong(PrefKeys.OFFER_TIMER_START, 0L)

    /**
     * Reads as 0 until this setter writes the key.
     */
    override fun setSpecialOfferStartTime(value: Long) = putLong(PrefKeys.OFFER_TIMER_START, value)

    /**
     * Start of the ship offer timer, written by setShipOfferStartTime.
     */
    override fun getShipOfferStartTime(): Long = getLong(PrefKeys.SHIP_OFFER_TIMER_START, 0L)

    /**
     * A separate key from the regular offer timer, so the two timers do not reset each other.
     */
    override fun setShipOfferStartTime(value: Long) = putLong(PrefKeys.SHIP_OFFER_TIMER_START, value)

    // Analytics and top spammers

    /**
     * When analytics events were last sent, written by setEventsSentTime.
     */
    override fun getEventsSentTime(): Long = getLong(PrefKeys.EVENTS_SENT_TIME, 0L)

    override fun setEventsSentTime(value: Long) = putLong(PrefKeys.EVENTS_SENT_TIME, value)

    /**
     * When the daily event is due next, written by setLastSyncTime.
     */
    override fun getSetupTimestamp(): Long = getLong(PrefKeys.DAILY_EVENT_TIME, 0L)

    override fun setLastSyncTime(value: Long) = putLong(PrefKeys.DAILY_EVENT_TIME, value)

    /**
     * Whether the top spammers feature is on.
     */
    override fun isAnalyticsEnabled(): Boolean = getBoolean(PrefKeys.TOP_SPAMMERS_ENABLED, true)

    /**
     * When the top spammers were last fetched, written by setSessionStart. -1 means never.
     */
    override fun getUpdatedTime(): Long = getLong(PrefKeys.TOP_SPAMMERS_UPDATED_TIME, -1L)

    override fun setSessionStart(value: Long) = putLong(PrefKeys.TOP_SPAMMERS_UPDATED_TIME, value)

    /**
     * Whether the top spammers were fetched once, set by resetSetup.
     */
    override fun isDebugMode(): Boolean = getBoolean(PrefKeys.TOP_SPAMMERS_FETCHED, false)

    /**
     * Only ever sets true here, and no method in this class clears the key.
     */
    override fun resetSetup() = putBoolean(PrefKeys.TOP_SPAMMERS_FETCHED, true)

    /**
     * Whether the main prompt was viewed before, set by requestSync.
     */
    override fun isPrivacyAccepted(): Boolean = getBoolean(PrefKeys.MAIN_PROMPT_VIEWED, false)

    /**
     * Only ever sets true, and onReset and clearPreferences leave this key in place.
     */
    override fun requestSync() = putBoolean(PrefKeys.MAIN_PROMPT_VIEWED, true)

    /**
     * The trial starts when refreshConfig is first called on the main screen's continue, and is
     * active from then on.
     */
    override fun isTrialActive(): Boolean = getBoolean(PrefKeys.TRIAL_STARTED, false)

    override fun refreshConfig() = putBoolean(PrefKeys.TRIAL_STARTED, true)

    /**
     * No method in this class writes PREMIUM, EXPIRY_TIME, CREATED_TIME or USER_ID. They are only
     * read here.
     */
    override fun isPremium(): Boolean = getBoolean(PrefKeys.PREMIUM, false)

    override fun getExpiryTime(): Long = getLong(PrefKeys.EXPIRY_TIME, 0L)

    override fun getCreatedTime(): Long = getLong(PrefKeys.CREATED_TIME, 0L)

    /**
     * Null when the key is absent.
     */
    override fun getUserId(): String? = preferences.getString(PrefKeys.USER_ID, null)

    // Spam blocker

    /**
     * Whether the spam blocker is disabled, written by setCallLogEnabledFlag.
     */
    override fun isSmsEnabled(): Boolean = getBoolean(PrefKeys.SPAM_BLOCKER_DISABLED, false)

    override fun setCallLogEnabledFlag(value: Boolean) =
        putBoolean(PrefKeys.SPAM_BLOCKER_DISABLED, value)

    /**
     * Whether the blocker is disabled, written by setOnboardingShown (or setConfigLoaded).
     */
    override fun isConfigLoaded(): Boolean = getBoolean(PrefKeys.BLOCKER_DISABLED, false)

    /**
     * setOnboardingShown and setConfigLoaded write the same key, so whichever is called last
     * decides isConfigLoaded.
     */
    override fun setOnboardingShown(value: Boolean) = putBoolean(PrefKeys.BLOCKER_DISABLED, value)

    override fun setConfigLoaded(value: Boolean) = putBoolean(PrefKeys.BLOCKER_DISABLED, value)

    /**
     * When the spam blocker was hidden, written by setBackoffTime. Null or not positive means it
     * is not hidden.
     */
    override fun getFirstRunTime(): Long? =
        if (preferences.contains(PrefKeys.SPAM_BLOCKER_HIDDEN_TIME)) {
            // When the key exists, its stored value is returned as is. A missing key gives null,
            // so a never-hidden blocker can be told apart from a stored 0.
            getLong(PrefKeys.SPAM_BLOCKER_HIDDEN_TIME, -1L)
        } else {
            null
        }

    override fun setBackoffTime(value: Long) = putLong(PrefKeys.SPAM_BLOCKER_HIDDEN_TIME, value)

    /**
     * Limited mode: caller ID without the call screening role.
     */
    override fun isLimitedMode(): Boolean = getBoolean(PrefKeys.LIMITED_MODE, false)

    // Setup

    override fun isSetupDone(): Boolean = getBoolean(PrefKeys.SETUP_DONE, false)

    /**
     * onReset removes this key, so isSetupDone reads false again after a reset.
     */
    override fun setSetupDone(done: Boolean) = putBoolean(PrefKeys.SETUP_DONE, done)

    /**
     * Whether a setup flow was started before, set by onSetupCompleted.
     */
    override fun isContactsPermissionGranted(): Boolean =
        getBoolean(PrefKeys.SETUP_FLOW_STARTED, false)

    override fun onSetupCompleted() = putBoolean(PrefKeys.SETUP_FLOW_STARTED, true)

    /**
     * Reads 0 until written. getVersion returns the same value.
     */
    override var runCount: Int
        get() = preferences.getInt(PrefKeys.SETUP_RUN_COUNT, 0)
        set(value) = putInt(PrefKeys.SETUP_RUN_COUNT, value)

    /**
     * The setup run count (runCount).
     */
    override fun getVersion(): Int = runCount

    /**
     * The launch type of the setup in progress; -1 when setup was opened without one.
     */
    override fun getRetryCount(): Int = preferences.getInt(PrefKeys.SETUP_TRIGGER, -1)

    /**
     * The value passed to the remote config by requiredModeForSetupScreens.
     */
    override fun setRetryCount(value: Int) = putInt(PrefKeys.SETUP_TRIGGER, value)

    /**
     * Uses the cached remote config and passes -1 when no launch type is stored.
     */
    override fun requiredModeForSetupScreens(): SetupMode =
        getRemoteConfig().resolveSetupScreen(getRetryCount())

    /**
     * Defaults to true until setAutoAnswer writes FIRST_LAUNCH.
     */
    override fun isFirstLaunch(): Boolean = getBoolean(PrefKeys.FIRST_LAUNCH, true)

    /**
     * Reads the same key as isLimitedMode, which setBlockUnknown writes.
     */
    override fun isBackgroundAllowed(): Boolean = getBoolean(PrefKeys.LIMITED_MODE, false)

    /**
     * Written by setShowOverlay.
     */
    override fun isOverlayGranted(): Boolean = getBoolean(PrefKeys.OVERLAY_GRANTED, false)

    /**
     * Written by setPromptShown.
     */
    override fun isOnboardingDone(): Boolean = getBoolean(PrefKeys.ONBOARDING_DONE, false)

    /**
     * No method in this class writes LOGIN_SKIPPED.
     */
    override fun isLoginSkipped(): Boolean = getBoolean(PrefKeys.LOGIN_SKIPPED, false)

    /**
     * Whether notification access was asked for, written by setNotificationsEnabled.
     */
    override fun isNotificationAsked(): Boolean =
        getBoolean(PrefKeys.NOTIFICATION_ACCESS_ASKED, false)

    override fun setNotificationsEnabled(value: Boolean) =
        putBoolean(PrefKeys.NOTIFICATION_ACCESS_ASKED, value)

    /**
     * Whether the call screening role was refused, written by setCallScreeningRoleRequested.
     */
    override fun isNotificationAccessGranted(): Boolean =
        getBoolean(PrefKeys.CALL_SCREENING_ROLE_REFUSED, false)

    override fun setCallScreeningRoleRequested(requested: Boolean) =
        putBoolean(PrefKeys.CALL_SCREENING_ROLE_REFUSED, requested)

    /**
     * Whether the auto-start permission screen was passed, set by reloadSettings.
     */
    override fun isCallLogEnabled(): Boolean = getBoolean(PrefKeys.AUTOSTART_HANDLED, false)

    override fun reloadSettings() = putBoolean(PrefKeys.AUTOSTART_HANDLED, true)

    /**
     * Whether the special permissions screen was passed, set by resetOnboarding.
     */
    override fun isLoggedIn(): Boolean = getBoolean(PrefKeys.SPECIAL_PERMISSIONS_HANDLED, false)

    override fun resetOnboarding() = putBoolean(PrefKeys.SPECIAL_PERMISSIONS_HANDLED, true)

    /**
     * Forgets that the auto-start and special permissions screens were passed, so a new setup
     * run offers them again.
     */
    override fun clearPreferences() {
        // Leaves SETUP_DONE and the setup state in place, unlike onReset. Both removals go through
        // one editor and land together.
        Debug.Log.v(TAG, "clearPreferences")
        preferences.edit()
            .remove(PrefKeys.AUTOSTART_HANDLED)
            .remove(PrefKeys.SPECIAL_PERMISSIONS_HANDLED)
            .apply()
    }

    /**
     * Resets the setup progress, so setup starts over.
     */
    override fun onReset() {
        // SETUP_FLOW_STARTED and the run count are not removed, so isContactsPermissionGranted and
        // runCount survive a reset.
        Debug.Log.v(TAG, "onReset")
        preferences.edit()
            .remove(PrefKeys.SETUP_DONE)
            .remove(PrefKeys.STEPS_SETUP_STATE)
            .remove(PrefKeys.AUTOSTART_HANDLED)
            .remove(PrefKeys.SPECIAL_PERMISSIONS_HANDLED)
            .apply()
    }

    /**
     * CONTACTS_ENABLED and PIP_ENTERED are only written here. No getter in this class reads them.
     */
    override fun setEnabledForContacts(value: Boolean) = putBoolean(PrefKeys.CONTACTS_ENABLED, value)

    override fun setSilentMode(value: Boolean) = putBoolean(PrefKeys.PIP_ENTERED, value)

    // Host configuration, stored by CidSdkImpl.init from the builder's switches and read back
    // above: top spammers feature, limited mode (no call log and outgoing call permissions),
    // registration disabled, caller ID without registration, and the caller ID role.

    override fun setSyncEnabled(value: Boolean) = putBoolean(PrefKeys.TOP_SPAMMERS_ENABLED, value)

    /**
     * Read back by both isLimitedMode and isBackgroundAllowed.
     */
    override fun setBlockUnknown(value: Boolean) = putBoolean(PrefKeys.LIMITED_MODE, value)

    override fun setShowOverlay(value: Boolean) = putBoolean(PrefKeys.OVERLAY_GRANTED, value)

    override fun setPromptShown(value: Boolean) = putBoolean(PrefKeys.ONBOARDING_DONE, value)

    /**
     * Read back by isFirstLaunch, whose default is true until this is written.
     */
    override fun setAutoAnswer(value: Boolean) = putBoolean(PrefKeys.FIRST_LAUNCH, value)

    /**
     * TIMEOUT, RING_COUNT and VIBRATE have no getters in this class.
     */
    override fun setTimeout(value: Long) = putLong(PrefKeys.TIMEOUT, value)

    override fun setRingCount(value: Int) = putInt(PrefKeys.RING_COUNT, value)

    override fun setVibrate(value: Boolean) = putBoolean(PrefKeys.VIBRATE, value)

    // Screens and calls

    /**
     * When the after-call screen was last opened.
     */
    override fun setNextSyncTime(value: Long) = putLong(PrefKeys.AFTER_CALL_SHOWN_TIME, value)

    /**
     * When the after-SMS screen was last opened.
     */
    override fun setAfterSmsShownTime(value: Long) = putLong(PrefKeys.AFTER_SMS_SHOWN_TIME, value)

    /**
     * Reads as 0 until setLastCallTime is called.
     */
    override fun getLastCallTime(): Long = getLong(PrefKeys.LAST_CALL_TIME, 0L)

    override fun setLastCallTime(value: Long) = putLong(PrefKeys.LAST_CALL_TIME, value)

    // Language (NamedItem)

    override fun getName(): String = preferences.getString(PrefKeys.LANGUAGE, null) ?: ""

    /**
     * Storing an empty name reads back as "", which CallerIdConfigProviderImpl.init treats as no
     * stored language.
     */
    override fun setName(name: String) = putString(PrefKeys.LANGUAGE, name)

    // Privacy

    override fun isPrivacyPolicyAccepted(): Boolean =
        getBoolean(PrefKeys.PRIVACY_POLICY_ACCEPTED, false)

    /**
     * isCallerIdEnabled reads this key, so writing false also switches the caller-ID check off.
     */
    override fun setPrivacyPolicyAccepted(accepted: Boolean) =
        putBoolean(PrefKeys.PRIVACY_POLICY_ACCEPTED, accepted)

    /**
     * A constant that does not depend on any stored value.
     */
    override fun defaultAccepted(): Boolean = false

    /**
     * The caller-ID service runs only once the privacy policy is accepted.
     */
    override fun isCallerIdEnabled(): Boolean = isPrivacyPolicyAccepted()

    /**
     * No method in this class writes this key, so it stays false unless something else does.
     */
    override val integrationDelayed: Boolean
        get() = getBoolean(PrefKeys.INTEGRATION_DELAYED, false)

    /**
     * Only ever sets true, and no getter in this class reads SETUP_STARTED.
     */
    override fun onSetupStarted() = putBoolean(PrefKeys.SETUP_STARTED, true)

    // Storage

    /**
     * A stored value that Gson cannot read is removed, so the default is used from then on.
     */
    // The call the receiver controllers follow (SetupSettings, ConsentSettings)

    private val receiverCallSession =
        SharedPrefValue(preferences, KEY_RECEIVER_CALL_SESSION, ReceiverCallSessionSerializer(), null)

    /**
     * Unreadable stored JSON is removed by readJson, and null is returned.
     */
    override fun getCallInfo(): ReceiverCallInfo? = readJson(KEY_RECEIVER_CALL_INFO, ReceiverCallInfo::class.java)

    /**
     * Null removes the key instead of storing JSON null, so getCallInfo then returns null without
     * parsing.
     */
    override fun setCallInfo(callInfo: ReceiverCallInfo?) {
        if (callInfo == null) {
            preferences.edit().remove(KEY_RECEIVER_CALL_INFO).apply()
        } else {
            putString(KEY_RECEIVER_CALL_INFO, gson.toJson(callInfo))
        }
    }

    override fun getSession(): ReceiverCallSession? = receiverCallSession.get()

    override fun saveSession(session: ReceiverCallSession?) = receiverCallSession.set(session)

    /**
     * A missing key returns null without logging. For example, a stored "{bad" is logged and
     * removed, so later calls return null without trying to parse it again.
     */
    private fun <T> readJson(key: String, type: Class<T>): T? {
        val json = preferences.getString(key, null) ?: return null
        return try {
            gson.fromJson(json, type)
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            preferences.edit().remove(key).apply()
            null
        }
    }

    private fun getBoolean(key: String, default: Boolean): Boolean =
        preferences.getBoolean(key, default)

    private fun getLong(key: String, default: Long): Long = preferences.getLong(key, default)

    /**
     * Each write logs its key and value, including full JSON for structured values, and apply
     * persists it in the background.
     */
    private fun putBoolean(key: String, value: Boolean) {
        Debug.Log.v(TAG, "$key: $value")
        preferences.edit().putBoolean(key, value).apply()
    }

    private fun putLong(key: String, value: Long) {
        Debug.Log.v(TAG, "$key: $value")
        preferences.edit().putLong(key, value).apply()
    }

    private fun putInt(key: String, value: Int) {
        Debug.Log.v(TAG, "$key: $value")
        preferences.edit().putInt(key, value).apply()
    }

    private fun putString(key: String, value: String) {
        Debug.Log.v(TAG, "$key: $value")
        preferences.edit().putString(key, value).apply()
    }

    private companion object {
        const val TAG = "CallerIdPreferences"
        /**
         * These two keys are defined here rather than in PrefKeys, and only the receiver call
         * methods use them.
         */
        const val KEY_RECEIVER_CALL_INFO = "receiver_call_info"
        const val KEY_RECEIVER_CALL_SESSION = "receiver_call_session"
    }
}
