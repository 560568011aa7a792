/*
 * The callbacks the activity lifecycle flow forwards, in lifecycle order.
 */
package me.sync.callerid.calls.flow

enum class ActivityLifecycleEventType {
    CREATE,
    START,
    RESUME,
    PAUSE,
    STOP,
    DESTROY,
}
