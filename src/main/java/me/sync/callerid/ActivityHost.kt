/*
 * Shows the caller view as an overlay dialog that is also its own lifecycle owner. The builder
 * from createCustomView makes ActiveCallView and binds the child views. onCreate then injects the
 * view model and observes its contactInfo and blocked LiveData with this dialog as owner. The
 * lifecycle is driven by hand: CREATED in onCreate and onStop, RESUMED in onStart, DESTROYED in
 * dismiss. So updates arrive only while the dialog is started, and the observers go away on
 * dismiss.
 */
package me.sync.callerid

import android.app.Application
import android.app.Dialog
import android.content.SharedPreferences
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.incomingcall.view.ActiveCallView
import me.sync.callerid.calls.view.CallStateView
import me.sync.callerid.calls.view.CidSwitch
import me.sync.sdkcallerid.R

/**
 * The caller view shown over other apps during a call. It looks the number up through its
 * CallerIdViewModel, which SdkComponent.inject supplies, and lives until dismiss.
 */
class ActivityHost(
    application: Application,
    var callType: CallDirection,
) : CustomViewDialog(application, R.style.CidOverlayDialogTheme), LifecycleOwner2 {

    /**
     * Null until the injection in onCreate; if it stays null, nothing is observed and no lookup
     * starts.
     */
    var viewModel: CallerIdViewModel? = null
    lateinit var preferences: SharedPreferences

    var phoneNumber: String? = null

    /**
     * The confirmation dialog of a pending block, if one is open.
     */
    var dialog: Dialog? = null
    var blockStatusPopup: BlockStatusPopup? = null

    /**
     * These views are bound when the createCustomView builder runs; reading one before that
     * throws.
     */
    lateinit var contactImageView: ImageView
    lateinit var contactImagePlaceholder: View
    lateinit var contactImageProgress: View
    lateinit var callStateView: CallStateView
    lateinit var nameText: TextView
    lateinit var phoneText: TextView
    lateinit var spamCountText: TextView
    lateinit var locationText: TextView
    lateinit var isBlockedSwitch: CidSwitch

    private val lifecycleRegistry by lazy(LifecycleRegistryFactory(this))

    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Returns a builder, so the view is made and the fields are bound only when that function is
     * called.
     */
    override fun createCustomView(): () -> View = {
        ActiveCallView(context).also { view ->
            contactImageView = view.findViewById(R.id.cid_contact_image)
            contactImagePlaceholder = view.findViewById(R.id.caller_image_view)
            contactImageProgress = view.findViewById(R.id.cid_contact_image_progress)
            callStateView = view.findViewById(R.id.cid_call_state)
            nameText = view.findViewById(R.id.cid_contact_name_text)
            phoneText = view.findViewById(R.id.cid_contact_phone_text)
            spamCountText = view.findViewById(R.id.cid_contact_spam_count_text)
            locationText = view.findViewById(R.id.cid_contact_region)
            isBlockedSwitch = view.findViewById(R.id.cid_block_number_switch)
        }
    }

    /**
     * The view model is injected here, so phoneNumber and person must be set before show().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        // Must come before the viewModel read below, which would otherwise always find null.
        SdkDefaults.defaultSdkInstance.inject(this)

        callStateView.setCallType(callType)
        val viewModel = viewModel ?: return
        // One handler serves every contactInfo value, while each blocked value gets a new
        // BlockedSwitchListener.
        val contactInfoHandler = CallerViewStateHandler(this)
        viewModel.contactInfo.observe(this) { contactInfoHandler(it) }
        viewModel.blocked.observe(this) { BlockedSwitchListener(this)(it) }
        phoneNumber?.let { viewModel.loadCallInfo(it, person, callType) }
    }

    override fun onStart() {
        super.onStart()
        // Skips STARTED; from here the observers are active and get the latest contact info and
        // block state.
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun onStop() {
        // The observers go inactive but stay registered, so the next onStart resumes their
        // updates.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        super.onStop()
    }

    /**
     * Also closes the pending block dialog and the status popup, and ends the lookup.
     */
    override fun dismiss() {
        Debug.Log.v(TAG, "dismiss")
        dialog?.dismiss()
        // The fields are cleared so that a second dismiss finds nothing left to close.
        dialog = null
        blockStatusPopup?.dismiss()
        blockStatusPopup = null
        // Removes the observers added in onCreate before the view model is cleared.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        viewModel?.onCleared()
        super.dismiss()
    }

    fun onCallType(callType: CallDirection) {
        this.callType = callType
        callStateView.setCallType(callType)
    }

    /**
     * The block switch, which a cancelled block confirmation turns back off.
     */
    fun getController(): CidSwitch = isBlockedSwitch

    private companion object {
        const val TAG = "ActivityHost"
    }
}
