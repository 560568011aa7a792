package me.sync.callerid

import android.content.Context
import androidx.lifecycle.MutableLiveData
import me.sync.callerid.contacts.base.legacy.model.DeviceContact

/**
 * Holds call state for the caller ID UI as LiveData, and receives the UI's action clicks through
 * ActionClickListener.
 */
interface CallStateRepository: ActionClickListener {
    val registrationLiveData: MutableLiveData<Boolean>
    val callStateLiveData: MutableLiveData<CallState>
    val callInfo: UnitResult
    val spamLiveData: MutableLiveData<SpamApiResponse>
    val contactLiveData: MutableLiveData<DeviceContact?>
    val blockedLiveData: MutableLiveData<Boolean>
    val errorLiveData: MutableLiveData<String>
    val phoneNumber: SingleLiveEvent<String?>

    fun register(owner: Context, callerIdUi: String)

    fun startListening()

    fun stopListening()

    fun unregister()

    fun isRegistered(): Boolean

    fun clearRegistration()

    /**
     * A snapshot of one call: its type, its timestamp and whether the contact is blocked.
     */
    data class CallState(
        val callType: CallLogType,
        val callTimeStamp: Long,
        val isBlockedContact: Boolean,
    )

    val isBlockedContact: Boolean
    val phoneNumbers: SingleLiveEvent<List<MenuItemType>>

    fun setBlocked(isBlocked: Boolean)

    fun setCallEventListener(listener: CallerIdUi?)

    fun isCallActive(): Boolean

    fun refreshState()

    fun resetState()

    fun onCallBackClick()

    fun onMessageClick()

    fun onBlockClick()

    fun onUnblockClick()

    fun onReportSpamClick()

    fun onSaveContactClick()

    fun onEditContactClick()

    fun onCloseClick()

    fun onExpandClick()

    fun onCollapseClick()

    fun onSettingsClick()
}
