/*
 * AdUnitsManager implements this; init fetches the config now and schedules daily refreshes.
 */
package me.sync.callerid.ads.domain

/**
 * Keeps the SDK config (remote config and ad units) from the backend up to date.
 */
interface RemoteConfigManager {
    fun init()
}
