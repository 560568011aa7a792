/*
 * Service lifecycle hooks; the ServiceCloser overload just forwards to the no-argument onCreate by
 * default.
 */
package me.sync.callerid.sdk

import me.sync.callerid.ServiceCloser

interface IServiceLifecycle {
    fun onCreate()
    fun onCreate(service: ServiceCloser) {
        onCreate()
    }
    fun onDestroy()

}
