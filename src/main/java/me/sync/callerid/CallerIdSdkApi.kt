/*
 * Declares the configuration view that the graph reads. The companion re-exposes two SdkDefaults
 * accessors, so code reaching them through CallerIdSdkApi or through SdkDefaults gets the same
 * objects.
 */
package me.sync.callerid

import me.sync.callerid.CidInjector.InjectorDelegate

/**
 * The SDK's internal side, implemented by CidSdkImpl. The companion reaches the same
 * configuration holder and injector as SdkDefaults.
 */
internal interface CallerIdSdkApi {

    /**
     * The host's options as the graph reads them, with the few switches that are not part of
     * SdkDefaults.SdkComponent.
     */
    interface CallerIdConfigSource : SdkDefaults.SdkComponent {
        val settings: SdkSettings

        /**
         * CallerIdSdk.Builder.withCallerIdRole: the call screening role is asked for instead of
         * the call log permission.
         */
        fun preferCallScreeningRole(): Boolean
    }

    companion object {
        /**
         * These are getters, not stored values, so each read asks SdkDefaults at that moment.
         */
        val SdkConfigHolder: SdkDefaults.SdkConfigHolder get() = SdkDefaults.SdkConfigHolder
        val defaultSdkInstance: InjectorDelegate get() = SdkDefaults.defaultSdkInstance
    }
}
