/*
 * Builds the properties part of an upload batch. It joins the current values of the SDK state with
 * the four per-batch values that EventBatchMapper took from the grouped events. The platform is
 * sent as its value field, not as the object. Every other state field is copied as it is, and each
 * one is read again from the current state value at the moment of the call.
 */
package me.sync.callerid.internal.analytics.domain.data

import javax.inject.Inject

import me.sync.callerid.SdkProperties
import me.sync.callerid.internal.analytics.domain.remote.PropertiesDC

internal class PropertiesMapper @Inject constructor(
) {

    /**
     * deviceId is passed by position, so it has to stay the fourth constructor parameter of
     * PropertiesDC.
     */
    fun map(
        properties: SdkProperties,
        abVariant: String,
        trigger: String,
        overlayMode: String,
        overlayDelay: String,
    ): PropertiesDC = PropertiesDC(
        platform = properties.state.value.platform.value,
        isEnabled = properties.state.value.isEnabled,
        installId = properties.state.value.installId,
        properties.state.value.deviceId,
        installDate = properties.state.value.installDate,
        onboardingShownAt = properties.state.value.onboardingShownAt,
        lastRunAt = properties.state.value.lastRunAt,
        lastForegroundTimestamp = properties.state.value.lastForegroundTimestamp,
        identificationCount = properties.state.value.identificationCount,
        identificationCountSession = properties.state.value.identificationCountSession,
        identificationCountPerDay = properties.state.value.identificationCountPerDay,
        sdkVersion = properties.state.value.sdkVersion,
        source = properties.state.value.source,
        abVariant = abVariant,
        trigger = trigger,
        overlayMode = overlayMode,
        overlayDelay = overlayDelay,
    )

}
