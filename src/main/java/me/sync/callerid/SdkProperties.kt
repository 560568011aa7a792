/*
 * Exposes the device properties as a StateFlow, which always holds a current value.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.StateFlow

/**
 * The device and install properties sent with every analytics batch.
 */
interface SdkProperties {
    val state: StateFlow<DeviceProperties>
}
