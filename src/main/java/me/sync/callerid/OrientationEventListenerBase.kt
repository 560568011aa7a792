/*
 * Wraps a platform OrientationEventListener by composition, so subclasses get readings without
 * extending the platform class; enable and disable pass straight through to it.
 */
package me.sync.callerid

import android.content.Context
import android.view.OrientationEventListener

/**
 * Device orientation readings for an overlay: [onOrientationChange] gets every reading, and a
 * subclass passes the ones it keeps to [onOrientationChanged].
 */
abstract class OrientationEventListenerBase(context: Context) {

    /**
     * Every platform reading goes to the abstract onOrientationChange; nothing here calls
     * onOrientationChanged, so a subclass must forward to it itself.
     */
    private val listener = object : OrientationEventListener(context) {
        override fun onOrientationChanged(orientation: Int) {
            onOrientationChange(orientation)
        }
    }

    fun enable() {
        listener.enable()
    }

    fun disable() {
        listener.disable()
    }

    abstract fun onOrientationChange(orientation: Int)

    open fun onOrientationChanged(orientation: Int) {}

    companion object {
        /**
         * Readings equal to this constant arrive when the device lies too flat to tell its
         * orientation, and they come through like any other value.
         */
        const val ORIENTATION_UNKNOWN = OrientationEventListener.ORIENTATION_UNKNOWN
    }
}
