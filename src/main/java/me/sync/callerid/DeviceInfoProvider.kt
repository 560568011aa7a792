/*
 * Builds one DeviceProperties value from install and app values cached on first use, plus the live
 * settings switch. It serves that value as a StateFlow refreshed on every read of state.
 * Properties this class does not track stay null.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import me.sync.sdkcallerid.R

/**
 * Collects the properties sent with analytics batches. The fixed ones are read once; the device
 * id lookup may block (advertising id), so it runs on the first read, which the upload makes off
 * the main thread.
 */
@Singleton
class DeviceInfoProvider @Inject constructor(
    @ApplicationContext private val context: Context,
    private val settingsRepository: CallerIdSettings,
) : SdkProperties {

    private val deviceId by lazy { DeviceIdProvider.getAdvertisingOrFallbackId(context) }
    private val installId by lazy { DeviceIdProvider.getOrCreateInstallId(context) }
    private val installDate by lazy {
        runCatching {
            // firstInstallTime is in milliseconds, and integer division truncates, so 5_500 ms
            // becomes 5 seconds. A failed package lookup gives null instead of an exception.
            context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime / 1000L
        }.getOrNull()
    }
    /**
     * The label the system shows for the host app, resolved through the package manager.
     */
    private val clientName by lazy { context.applicationInfo.loadLabel(context.packageManager).toString() }
    private val sdkVersion by lazy { context.getString(R.string.cid_sdk_version) }

    /**
     * Lazy, so the first read, and with it the device id lookup, happens on the first access of
     * state.
     */
    private val mutableState by lazy { MutableStateFlow(read()) }

    /**
     * Brought up to date on each access, so a change of the enabled switch shows in the next batch.
     */
    override val state: StateFlow<DeviceProperties>
        get() = mutableState.also { it.value = read() }

    private fun read(): DeviceProperties = DeviceProperties(
        platform = DeviceProperties.Platform.Android,
        // The spam blocker switch is the SDK's on/off state.
        isEnabled = !settingsRepository.isSmsEnabled(),
        installId = installId,
        deviceId = deviceId,
        installDate = installDate,
        onboardingShownAt = null,
        lastRunAt = null,
        lastForegroundTimestamp = null,
        identificationCount = null,
        identificationCountSession = null,
        identificationCountPerDay = null,
        sdkVersion = sdkVersion,
        source = null,
        clientName = clientName,
    )
}
