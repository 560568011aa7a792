/*
 * Shows an active-call view for incoming call notifications and keeps at most one such view alive.
 * postNotification first checks permissions and the subclass's incoming switch. It then hides the
 * view for device contacts or creates one for other numbers. reset tears the view down, and
 * subclasses supply the call direction and the enabled check.
 */
package me.sync.callerid

import android.app.Application
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnPerson

abstract class BaseActiveCallPresenter(
    private val application: Application,
    private val checkPermissionUseCase: PermissionsChecker
) : CallNotificationSink {

    /**
     * The single view this presenter owns. It is null when none is shown, which is what allows
     * postNotification to create a new one.
     */
    private var activeCallView: ActivityHost? = null

    private val TAG: String = this::class.java.simpleName

    override fun postNotification(phoneNumber: String, person: SbnPerson?, isDeviceContact: Boolean, overlay: Boolean) {
        if (!checkPermissionUseCase.hasRequiredPermissions()) {
            Debug.Log.v(TAG, "showActiveCallView: !isDrawOnTopGranted -> cancel ")
            return
        }

        if (!isIncomingEnabled()) {
            Debug.Log.v(TAG, "showActiveCallView: !isIncomingEnabled -> cancel ")
            return
        }

        // When overlay is true, nothing is shown or removed, even after both checks pass.
        if (!overlay) {
            Debug.Log.v(TAG , "${hashCode()} :: ${activeCallView?.hashCode() ?: 0} :: showActiveCallView: show: $phoneNumber")
            val isDeviceContactByNotification = person?.isDeviceContact ?: false
            // Either source marking the caller as a device contact is enough to hide the view. For
            // example, a null person with isDeviceContact true still dismisses it.
            if (isDeviceContactByNotification || isDeviceContact) {
                Debug.Log.v(TAG , "${hashCode()} :: ${activeCallView?.hashCode() ?: 0} :: showActiveCallView:: isDeviceContactByNotification: $isDeviceContactByNotification & isDeviceContact: $isDeviceContact -> dismiss")
                activeCallView?.dismiss()
                activeCallView = null
            } else {
                // A repeat notification keeps the existing view, with its original number, rather
                // than stacking a second one.
                if (activeCallView == null) {
                    activeCallView = spawnActiveCallView(phoneNumber, person)
                }
            }
        } else {
            Debug.Log.v(TAG , "showActiveCallView: skip")
        }

    }

    private fun spawnActiveCallView(phoneNumber: String, person: SbnPerson?): ActivityHost {
        val activeCallView = ActivityHost(application, getActiveCallType() )
        activeCallView.apply {
            this.phoneNumber = phoneNumber
            this.person = person
            show()
        }
        return activeCallView
    }

    override fun isShowing(): Boolean {
        return activeCallView?.isShowing ?: false
    }


    override fun dismiss() {
        // Switches an already shown view to the incoming call type.
        val type = CallDirection.Incoming
        // Nothing changes when the subclass already reports Incoming or no view exists. The view's
        // type and its view model are updated together so they stay in step.
        if (getActiveCallType() != type) {
            if (activeCallView != null) {
                if (type != getActiveCallType()) {
                    activeCallView?.callType = type
                    activeCallView?.viewModel?.onActiveCallTypeChanged(type)
                }
            }
        }
    }

    /**
     * Clearing the field lets the next non-contact notification create a fresh view.
     */
    override fun reset() {
        Debug.Log.v(TAG, "hideActiveCallView")
        activeCallView?.dismiss()
        activeCallView = null
    }

    protected abstract fun getActiveCallType(): CallDirection
    protected abstract fun isIncomingEnabled(): Boolean
}
