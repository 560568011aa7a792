/*
 * Holds a reusable scope and a lazily built shared flow of call log changes, which
 * CallsSharedFlowFactory creates from this watcher. init() starts the watching, and it builds the
 * flow only when the call log may be read. Any other read of calls also builds the flow, since
 * lazy does not check the permission.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.SharedFlow
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.ReusableCallerIdScope

/**
 * Watches the device call log once the SDK is initialised and the call log may be read.
 */
@Singleton
internal class CallsWatcher @Inject constructor(
    @ApplicationContext context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    @Suppress("UNUSED_PARAMETER") tagMarker: TagMarker,
) {
    val callsSource: Context = context

    val scope: ReusableCallerIdScope = ReusableCallerIdScope.create()

    /**
     * Emits after each change of the call log; built on first use.
     */
    val calls: SharedFlow<*> by lazy(CallsSharedFlowFactory(this))

    fun init() {
        // isNotificationPolicyAccessGranted checks READ_CALL_LOG.
        val canReadCallLog = checkPermissionUseCase.isNotificationPolicyAccessGranted()
        Debug.Log.v(TAG, "init: canReadCallLog=$canReadCallLog")
        // Without the permission nothing is built, and a later init() checks again.
        if (canReadCallLog) {
            // Builds the shared flow, which starts watching at once.
            calls
        }
    }

    private companion object {
        const val TAG = "CallsWatcher"
    }
}
