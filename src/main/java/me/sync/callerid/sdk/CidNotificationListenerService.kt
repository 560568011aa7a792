/*
 * Routes system notification-listener callbacks to injected delegates. onCreate injects and starts
 * the notification and call-state delegates. It then installs a CallListener that turns call
 * notifications into start, update and finish calls on both call-state delegates. onDestroy tears
 * the delegates down. Posted and removed notifications pass straight through, and the service
 * itself is the delegate's source of active notifications.
 */
package me.sync.callerid.sdk

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import javax.inject.Inject
import me.sync.callerid.CallListener
import me.sync.callerid.CallerIdScreenContract
import me.sync.callerid.NotificationHandler
import me.sync.callerid.PermissionsChecker
import me.sync.callerid.SdkDefaults
import me.sync.callerid.ServiceIntentHandler
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson

/**
 * The notification listener: hands every posted and removed notification to its delegate, which
 * reads calls and messages of other apps from them. A call it finds is followed here, by the
 * call-state delegate this service holds, instead of by CidCallStateService. The host may declare
 * a subclass and pass it to withNotificationsAccess.
 */
open class CidNotificationListenerService : NotificationListenerService(),
    ICidActiveNotificationProvider {

    /**
     * Filled by the inject call in onCreate; every Deps field is lateinit, so reading a delegate
     * before onCreate throws.
     */
    private val deps = Deps()

    override fun onCreate() {
        super.onCreate()
        Debug.Log.v(TAG, "onCreate")
        // Injection must come first, because the delegate calls below read lateinit fields.
        SdkDefaults.defaultSdkInstance.inject(deps)
        deps.notificationDelegate.onCreate()
        deps.callStateDelegate.onCreate()
        // Installed after both delegates have started, so the first call notification finds them
        // ready.
        deps.notificationDelegate.setCallListener(object : CallListener {
            override fun onNotificationCall(
                phone: String,
                isUserContact: Boolean,
                isOutgoing: Boolean,
            ): Boolean {
                Debug.Log.v(TAG, "onNotificationCall: $phone :: $isUserContact :: $isOutgoing")
                // A new call starts on callStateDelegate. notificationCallStateDelegate gets a
                // start and then, at once, an update with the same values, so it sees the call's
                // first state twice.
                deps.callStateDelegate.onCallStarted(phone, null, isOutgoing)
                deps.notificationCallStateDelegate.onCallStarted(phone, null, isOutgoing)
                deps.notificationCallStateDelegate.onCallUpdated(phone, null, isOutgoing)
                // Always true, so every reported call is taken as handled.
                return true
            }

            override fun onNotificationCallUpdated(
                phone: String,
                isUserContact: Boolean,
                isOutgoing: Boolean,
            ) {
                Debug.Log.v(TAG, "onNotificationCallUpdated: $phone :: $isUserContact :: $isOutgoing")
                // Updates reach both delegates in the same order used for starting.
                deps.callStateDelegate.onCallUpdated(phone, null, isOutgoing)
                deps.notificationCallStateDelegate.onCallUpdated(phone, null, isOutgoing)
            }

            override fun onCallFinished(
                phoneNumber: String,
                outgoingCall: SbnPerson?,
                outgoingEndedCall: Boolean,
                canBeRemoved: Boolean,
            ): Boolean {
                Debug.Log.v(TAG, "onCallFinished: $phoneNumber :: $outgoingEndedCall :: $canBeRemoved")
                // On finish the order flips: notificationCallStateDelegate is told before
                // callStateDelegate.
                deps.notificationCallStateDelegate.onCallFinished(
                    phoneNumber,
                    outgoingCall,
                    outgoingEndedCall,
                    canBeRemoved,
                )
                deps.callStateDelegate.onCallFinished(
                    phoneNumber,
                    outgoingCall,
                    outgoingEndedCall,
                    canBeRemoved,
                )
                return true
            }
        })
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        Debug.Log.v(TAG, "onListenerConnected")
        // Hands over this service, so the delegate can ask it for active notifications through
        // getActiveNotificationsList.
        deps.notificationDelegate.onListenerConnected(this)
    }

    override fun onListenerDisconnected() {
        Debug.Log.v(TAG, "onListenerDisconnected")
        // The delegate is told before the framework's own disconnect handling runs.
        deps.notificationDelegate.onListenerDisconnected()
        super.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        // Null notifications are dropped, so the delegate only ever receives non-null ones.
        sbn ?: return
        deps.notificationDelegate.handleNotificationPosted(sbn)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        sbn ?: return
        deps.notificationDelegate.handleNotificationRemoved(sbn)
    }

    override fun onDestroy() {
        Debug.Log.v(TAG, "onDestroy")
        deps.notificationDelegate.onDestroy()
        deps.callStateDelegate.onDestroy()
        // The third delegate only gets clear, and super.onDestroy runs last, after all the
        // delegates.
        deps.notificationCallStateDelegate.clear()
        super.onDestroy()
    }

    /**
     * Empty while the listener is not connected: the system refuses the list then.
     */
    override fun getActiveNotificationsList(): List<StatusBarNotification> =
        try {
            activeNotifications?.toList() ?: emptyList()
        } catch (t: Throwable) {
            // Any failure, not only a refused list, is logged as a warning and becomes an empty
            // list, so callers never see an exception.
            Debug.Log.w(TAG, "getActiveNotificationsList", t)
            emptyList()
        }

    /**
     * Volatile, so the injected values are visible to any thread that reads them.
     */
    class Deps {
        @Inject
        @Volatile
        internal lateinit var notificationDelegate: NotificationHandler

        @Inject
        @Volatile
        internal lateinit var callStateDelegate: ServiceIntentHandler

        @Inject
        @Volatile
        internal lateinit var notificationCallStateDelegate: CallerIdScreenContract

        @Inject
        @Volatile
        internal lateinit var checkPermissionUseCase: PermissionsChecker
    }

    private companion object {
        const val TAG = "CidNotificationListenerService"
    }
}
