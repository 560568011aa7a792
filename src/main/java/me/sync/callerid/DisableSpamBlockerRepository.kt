package me.sync.callerid

import android.content.Context
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.common.hasTelephonyFeature
import me.sync.callerid.calls.debug.Debug

/**
 * Repository for managing the flags that determine whether the blocker and the spam blocker are disabled.
 */
@Singleton
internal class DisableSpamBlockerRepository @Inject constructor(
    val context: Context,
    val settingsRepository: CallerIdSettings
) : FlagHolder {
    override fun setEnabled(enabled: Boolean) {
        Debug.Log.v(TAG, "setBlockerDisabled: $enabled")
        settingsRepository.setOnboardingShown(enabled)
    }

    /**
     * The spam blocker also counts as disabled on devices without telephony.
     */
    override fun isEnabled(): Boolean {
        // Short-circuits, so the telephony check runs only when isSmsEnabled() is false.
        val blockerDisabled = settingsRepository.isSmsEnabled() || !context.hasTelephonyFeature
        Debug.Log.v(TAG, "isSpamBlockerDisabled: $blockerDisabled")
        return blockerDisabled
    }

    /**
     * Persisted through the call-log flag setting.
     */
    override fun setVisible(visible: Boolean) {
        Debug.Log.v(TAG, "setSpamBlockerDisabled: $visible")
        settingsRepository.setCallLogEnabledFlag(visible)
    }

    override fun isVisible(): Boolean {
        // Reads isConfigLoaded(), which is a different setting from the one setVisible writes.
        val isBlockerDisabled = settingsRepository.isConfigLoaded()
        Debug.Log.v(TAG, "isBlockerDisabled: $isBlockerDisabled")
        return isBlockerDisabled
    }

    /**
     * Whether the host switched the SDK off (CallerIdSdk.setEnableSdk(false)).
     */
    fun isDisabled(): Boolean = isEnabled()

    companion object {
        private val TAG = "DisableSpamBlockerRepository"
    }
}
