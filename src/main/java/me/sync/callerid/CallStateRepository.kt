/*
 * Declares a state holder for a caller-ID screen: observable fields for registration, call,
 * spam-name, contact, blocked and error state, controls for registering and listening, one handler
 * per screen action, and call-lifecycle callbacks. Most fields are typed as MutableLiveData, so
 * any holder of this interface can post values, not only the implementation. It also extends
 * ActionClickListener, so implementations must serve that interface's callbacks too.
 */
package me.sync.callerid

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.sdk.result.SuggestNameResult

interface CallStateRepository: ActionClickListener {
    val registrationLiveData: MutableLiveData<Boolean>
    val callStateLiveData: MutableLiveData<Boolean>
    val callInfo: UnitResult
    val spamLiveData: MutableLiveData<SuggestNameResult>
    val contactLiveData: MutableLiveData<CallState>
    val blockedLiveData: MutableLiveData<Boolean>
    val errorLiveData: MutableLiveData<Async<AfterCallCallerInfo>>
    val phoneNumber: SingleLiveEvent<String>

    fun register(context: Context, name: String)

    fun startListening()

    fun stopListening()

    fun unregister()

    fun isRegistered(): Boolean

    fun clearRegistration()

    /**
     * Value type carried by contactLiveData; as a data class, two states with the same call type,
     * timestamp and blocked flag compare equal.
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

    val isCallActive: Boolean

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

    val actions: List<AfterCallAction>

    /**
     * Unlike the fields above, this hands out a read-only LiveData, so callers cannot post to it.
     */
    fun getCallTypeLiveData(): LiveData<Boolean>

    fun onCallStarted()

    fun onCallEvent()

    fun onCallResume()

    fun onCallMute()

    fun onCallAnswered()

    fun onLoginViewBound()

    fun onViewClicked()

    fun saveContact(context: Context)

    fun suggestName(name: String)

    fun hideSpamBlocker()
}
