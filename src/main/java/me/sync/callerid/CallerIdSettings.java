/*
 * Settings contract for the caller ID SDK. It joins the ad loader's internal settings with the
 * profile, privacy and naming contracts. It adds getters and setters for setup and onboarding
 * flags, permission states, offer, sync, call and event timestamps, retry and ring counters, the
 * remote config and the screening config, plus reset and clear operations. Timestamps are longs
 * whose unit the interface does not fix. getRingtoneUri is the only member with a body; every
 * other member is left to the implementing class.
 */
package me.sync.callerid;

import me.sync.admob.sdk.IAdLoaderSdkInternalSettingsRepository;
import me.sync.callerid.ads.config.RemoteConfig;

public interface CallerIdSettings extends IAdLoaderSdkInternalSettingsRepository, ProfileSettings, PrivacySettings, NamedItem {
    long getCreatedTime();

    RemoteConfig getRemoteConfig();

    boolean isSmsEnabled();

    boolean isLoggedIn();

    boolean isBlockingEnabled();

    CallerIdState getScreeningConfig();

    boolean isSpecialOfferAccepted();

    void setSessionStart(long value);

    boolean isContactsPermissionGranted();

    boolean isNotificationAccessGranted();

    boolean isOverlayGranted();

    long getEventsSentTime();

    boolean isSetupDone();

    void setSpecialOfferAccepted(boolean value);

    void setShowOverlay(boolean value);

    /**
     * Several reset and clear members sit side by side: resetSetup, resetOnboarding, onReset,
     * clearPreferences and clearCache. The interface does not say how far each one reaches, so
     * check the implementation before choosing one.
     */
    void resetSetup();

    boolean isBackgroundAllowed();

    void setOnboardingShown(boolean value);

    void onSetupCompleted();

    boolean isAnalyticsEnabled();

    boolean isLimitedMode();

    long getSpecialOfferStartTime();

    void setNextSyncTime(long value);

    void setLastCallTime(long value);

    boolean isTrialActive();

    boolean isPremium();

    void setSyncEnabled(boolean value);

    void setLastSyncTime(long value);

    void setConfigLoaded(boolean value);

    void setSpecialOfferStartTime(long value);

    boolean isFirstLaunch();

    boolean isConfigLoaded();

    void setEnabledForContacts(boolean value);

    boolean isPrivacyAccepted();

    long getSetupTimestamp();

    boolean isDebugMode();

    void setTimeout(long value);

    boolean isCallLogEnabled();

    int getRetryCount();

    public void setRingCount(int value);

    void setAutoAnswer(boolean value);

    void setRemoteConfig(RemoteConfig value);

    String getName();

    void reloadSettings();

    void setCallLogEnabledFlag(boolean value);

    void requestSync();

    void refreshConfig();

    void setNotificationsEnabled(boolean value);

    void setSilentMode(boolean value);

    void setVibrate(boolean value);

    long getUpdatedTime();

    void setBlockUnknown(boolean value);

    void setAfterSmsShownTime(long value);

    boolean isOnboardingDone();

    void setEventsSentTime(long value);

    String getUserId();

    void setScreeningConfig(CallerIdState value);

    void resetOnboarding();

    void setBackoffTime(long value);

    void onReset();

    void setPromptShown(boolean value);

    long getShipOfferStartTime();

    int getVersion();

    long getExpiryTime();

    void setShipOfferStartTime(long value);

    void setRetryCount(int value);

    long getLastCallTime();

    void clearPreferences();

    void clearCache();

    /**
     * The sound the user chose for the SDK's notifications. The SDK keeps no such choice, so there
     * is none and the system's notification sound plays.
     */
    default String getRingtoneUri() {
        return null;
    }
}
