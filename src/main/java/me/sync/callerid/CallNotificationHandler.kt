/*
 * Forwards call updates and call endings to CallStateManager only while the phone-state permission
 * is not granted; when it is granted, both methods return early. An update registers this handler
 * with the event notifier and branches on call direction, while a finished call is reported and
 * then the manager is cleared. Every method is synchronized on this instance, and onCallStarted
 * does nothing.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.notificationlistener.SbnPerson

class CallNotificationHandler @Inject constructor(
    @ApplicationContext context: Context,
    private val permissionChecker: PermissionChecker,
    private val callStateManager: CallStateManager,
    private val callStateServiceWatcher: CallEventNotifier
) : CallerIdScreenContract {

    @Synchronized
  override  fun onCallStarted(s: String?, person: SbnPerson?, isOutgoing : Boolean) {}

    @Synchronized
  override  fun onCallUpdated(number: String?, person: SbnPerson?, isOutgoing: Boolean) {
        if (permissionChecker.isPhoneStateGranted()) return
        callStateServiceWatcher.addListener(this)
        if (isOutgoing){
            callStateManager.onOutgoingCall(number, null, person)
        }else{
            callStateManager.onIncomingCall(number, null, person)
        }
    }

    @Synchronized
  override  fun onCallFinished(s: String?, person: SbnPerson?,isOutgoing : Boolean, isDeclined: Boolean) {
        // Runs before the permission check, so the notifier is started even when permission is
        // granted and the rest is skipped.
        callStateServiceWatcher.start()
        if (permissionChecker.isPhoneStateGranted()) return
        // The direction is passed inverted as an incoming flag: isOutgoing false gives true.
        callStateManager.onPhoneCallFinished(s, !isOutgoing, null, person, isDeclined)
        clear()
    }

    @Synchronized
  override  fun clear() {
        callStateManager.clear()
    }
}
