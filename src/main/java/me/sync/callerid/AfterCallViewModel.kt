/*
 * Holds the after-call screen's state for one call and turns the screen's clicks into block, name,
 * reminder, messaging and contact actions. Construction records the call state, reads the block
 * state and loads caller data in scope coroutines. Loaded data lands in contactInfoFlow, which
 * most later actions read, so they see the data loaded last, or null before the first load.
 * Results reach the screen through inherited LiveData fields whose names do not match their use
 * here, such as callStateLiveData for the block state and callInfo for closing. All navigation
 * goes through router.
 */
package me.sync.callerid

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Fail
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.Success
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

/**
 * State and actions of the after-call screen for one call. The screen's navigation ([router]) is
 * attached only while the fragment is started; actions that need it do nothing without it.
 */
class AfterCallViewModel @Inject internal constructor(
    @param:ApplicationContext val context: Context,
    private val callInfoLoader: CallInfoLoader,
    val phoneNumberHelper: CidPhoneNumberHelper,
    val reminderManager: AfterCallEventSink,
    private val mapper: CallDisplayStateBuilder,
    val blockViewModelDelegate: BlockViewModelDelegate,
    private val suggestNameUseCase: SuggestNameUseCase,
    private val hideSpamBlockerRepository: Switchable,
    private val disableSpamBlockerRepository: FlagHolder,
    private val applicationType: CidApplicationType,
    private val analyticsTracker: IAnalyticsTracker,
    @param:Named("hasSettingsRouter")
    private val hasSettingsRouter: Boolean,
    private val isRegisteredUseCase: PrefsKeyChecker,
    private val afterCallActions: Optional<SdkDefaults.AfterCallActions>,
    val args: Arguments,
) : BaseCallerIdViewModel(), CallStateRepository {

    /**
     * What the activity's intent says about the call. A call from the blocker carries the time it
     * was blocked, in epoch seconds, and why.
     */
    data class Arguments(
        val phoneNumber: String?,
        val sbnPerson: SbnPerson?,
        val callType: CallLogType,
        val callTimeStamp: Long,
        val blockTimestamp: Long?,
        val blockReason: CallExtras?,
        val enablePermission: Boolean,
    ) {
        val isEnablePermissionMode: Boolean get() = enablePermission

        val isMissedCall: Boolean get() = callType == CallLogType.MISSED

        /**
         * A call counts as blocked exactly when a block time is present; blockReason plays no
         * part.
         */
        val isCallBlocked: Boolean get() = blockTimestamp != null

        val callBlockedTimeStamp: Long? get() = blockTimestamp
    }

    /**
     * Only setCallEventListener writes it, and every use goes through a safe call, so actions that
     * need navigation are dropped silently while it is null.
     */
    var router: CallerIdUi? = null
        private set

    /**
     * Set once the screen asked to close, so a navigation attached later closes it at once.
     */
    private var closed = false

    /**
     * Makes the login-view analytics event fire at most once per view model.
     */
    private var loginViewTracked = false

    /**
     * The caller data behind the screen, once loaded.
     */
    val contactInfoFlow = MutableStateFlow<AfterCallData?>(null)

    /**
     * The same instance as contactInfoState; both names refer to one LiveData.
     */
    override val errorLiveData = MutableLiveData<Async<AfterCallCallerInfo>>()

    /**
     * The displayed caller state: loading (with a placeholder), loaded or failed.
     */
    val contactInfoState: MutableLiveData<Async<AfterCallCallerInfo>> get() = errorLiveData

    /**
     * Fires true after a block succeeds.
     */
    override val registrationLiveData = SingleLiveEvent<Boolean>()
    /**
     * The number's block state as returned by the delegate: true when blocked.
     */
    override val callStateLiveData = MutableLiveData<Boolean>()
    /**
     * Set to Unit by close to tell the screen to finish.
     */
    override val callInfo = UnitResult()
    /**
     * The result of a name suggestion.
     */
    override val spamLiveData = SingleLiveEvent<SuggestNameResult>()
    override val contactLiveData = MutableLiveData<CallStateRepository.CallState>()
    /**
     * True while a name suggestion is in flight, false once it returns.
     */
    override val blockedLiveData = MutableLiveData<Boolean>()
    /**
     * The number to call back.
     */
    override val phoneNumber = SingleLiveEvent<String>()
    /**
     * The menu entries to show; an empty list collapses the menu.
     */
    override val phoneNumbers = SingleLiveEvent<List<MenuItemType>>()

    /**
     * Starts true and is never changed in this class; getCallTypeLiveData exposes it.
     */
    private val backgroundClickable = MutableLiveData(true)

    /**
     * Built once from the host's actions; an absent host config or action list gives an empty
     * list.
     */
    override val actions: List<AfterCallAction> =
        afterCallActions.value?.actions?.map { AfterCallAction(it.id, it.icon, it.text) } ?: emptyList()

    /**
     * contactLiveData is set synchronously, before the two launched loads; without a phone number
     * only the caller data load runs.
     */
    init {
        contactLiveData.value = CallStateRepository.CallState(args.callType, args.callTimeStamp, args.isCallBlocked)
        args.phoneNumber?.let { phone ->
            blockViewModelDelegate.setPhoneNumber(phone)
            scope.launch { refreshBlocked(phone) }.track()
        }
        scope.launch { updateCallInfo(false) }.track()
    }

    private suspend fun refreshBlocked(phone: String) {
        callStateLiveData.value = blockViewModelDelegate.refreshBlockedState(phone)
    }

    /**
     * Loads the caller data of [phoneNumber] and builds its display state; a failure is logged and
     * returned as [Fail]. With [ignoreCache] true the cached caller info is dropped first.
     */
    suspend fun loadCallInfo(ignoreCache: Boolean?, phoneNumber: String): Async<AfterCallCallerInfo> =
        try {
            // Only an explicit true clears the cache; null and false keep it.
            if (ignoreCache == true) callInfoLoader.clear()
            val data = callInfoLoader.loadCallInfo()
            // Published before the display state is built, so if the mapper throws, the new data
            // stays in contactInfoFlow while Fail is returned.
            contactInfoFlow.value = data
            Success(mapper.buildDisplayState(args, data, data.deviceContact != null))
        } catch (e: Exception) {
            Debug.Log.e(TAG, "loadCallInfo: $phoneNumber", e)
            Fail(e)
        }

    fun handleAction(action: () -> Unit) {
        action()
    }

    private fun requirePhone(): String? = args.phoneNumber

    /**
     * Both steps matter: callInfo closes a screen that is listening now, and closed covers a
     * router attached later.
     */
    private fun close() {
        closed = true
        callInfo.value = Unit
    }

    /**
     * A null listener detaches navigation and leaves closed as it is.
     */
    override fun setCallEventListener(listener: CallerIdUi?) {
        router = listener
        if (closed && listener != null) listener.close()
    }

    /**
     * True only when the backend has caller ID, there is no address-book match and the backend
     * info has no contact key; before any data loads it is false.
     */
    override val isBlockedContact: Boolean
        get() {
            val data = contactInfoFlow.value ?: return false
            return data.hasCallerId == true && data.deviceContact == null && data.contactInfo.contactKey == null
        }

    override fun isRegistered(): Boolean = isRegisteredUseCase.hasKey()

    /**
     * The "more" menu exists when it has entries: the spam blocker entries outside plain caller-ID
     * apps, and the settings entry when the host routes to its settings.
     */
    override val isCallActive: Boolean
        get() = hasSettingsRouter || applicationType != CidApplicationType.CallerId

    override fun getCallTypeLiveData(): LiveData<Boolean> = backgroundClickable

    /**
     * Registering here is the same as suggesting the name.
     */
    override fun register(context: Context, name: String) = suggestName(name)

    /**
     * Does nothing without a number or with a blank name; the caller data is reloaded with true
     * only when the suggestion succeeded.
     */
    override fun suggestName(name: String) {
        val phone = requirePhone() ?: return
        if (name.isBlank()) return
        scope.launch {
            blockedLiveData.value = true
            val result = suggestNameUseCase.suggestName(phone, name)
            blockedLiveData.value = false
            spamLiveData.value = result
            if (result == SuggestNameResult.Success) updateCallInfo(true)
        }.track()
    }

    /**
     * After the setup finished, the caller data is loaded again, this time as a registered user.
     */
    override fun startListening() {
        scope.launch { updateCallInfo(true) }.track()
    }

    /**
     * A failed setup still reloads the caller data, with false as before.
     */
    override fun onCallMute() {
        Debug.Log.v(TAG, "setup failed")
        scope.launch { updateCallInfo(false) }.track()
    }

    /**
     * Call back.
     */
    override fun stopListening() {
        // Without a number nothing is emitted.
        phoneNumber.value = requirePhone() ?: return
    }

    override fun unregister() = onViewClicked()

    override fun clearRegistration() {
        callInfoLoader.clear()
    }

    /**
     * Re-reads the block state of the number each time the screen comes back.
     */
    override fun setBlocked(isBlocked: Boolean) {
        // Only a true argument with a known number triggers the re-read.
        if (!isBlocked) return
        val phone = requirePhone() ?: return
        scope.launch { refreshBlocked(phone) }.track()
    }

    /**
     * The block tab and the undo of the block popup: unblocks a blocked number, and blocks
     * another one (an address-book contact only after the user confirms).
     */
    override fun refreshState() {
        val phone = requirePhone() ?: return
        // The current block state picks the direction. True unblocks. Otherwise, an address-book
        // contact is blocked only inside the router's confirmation, so without a router nothing
        // happens.
        if (callStateLiveData.value == true) {
            scope.launch { setBlocked(phone, false) }.track()
        } else if (contactInfoFlow.value?.deviceContact != null) {
            router?.requestConfirmation { scope.launch { setBlocked(phone, true) }.track() }
        } else {
            scope.launch { setBlocked(phone, true) }.track()
        }
    }

    /**
     * Failures are logged and swallowed, so the block state shown before stays.
     */
    private suspend fun setBlocked(phone: String, block: Boolean) {
        try {
            // Shows the state the delegate returns, not the one requested.
            callStateLiveData.value = blockViewModelDelegate.setBlocked(phone, block)
            if (block) registrationLiveData.value = true
        } catch (e: Exception) {
            Debug.Log.e(TAG, "setBlocked: $block", e)
        }
    }

    /**
     * The reminder tab.
     */
    override fun resetState() {
        router?.showReminderDialog(ReminderHandler(this))
    }

    /**
     * The "more" button: asks the screen to show the menu entries that apply.
     */
    override fun onCallStarted() {
        // Example: a CallerId app with a settings router gets only MoreItemType, while any other
        // app type without one gets report, settings and block.
        if (!isCallActive) return
        phoneNumbers.value = buildList {
            if (applicationType != CidApplicationType.CallerId) {
                add(MenuItemType.ReportItemType)
                add(MenuItemType.SettingsItemType)
                add(MenuItemType.BlockItemType)
            }
            if (hasSettingsRouter) add(MenuItemType.MoreItemType)
        }
    }

    /**
     * Both messenger actions take their number from messengerNumber, so nothing opens without a
     * router or a number.
     */
    override fun onCallEvent() {
        router?.openWhatsApp(messengerNumber() ?: return)
    }

    override fun onCallResume() {
        router?.openTelegram(messengerNumber() ?: return)
    }

    /**
     * The number in international form without the plus, as messenger links take it.
     */
    private fun messengerNumber(): String? =
        requirePhone()?.let { phoneNumberHelper.e164(it).removePrefix("+") }

    /**
     * The user confirmed removing the spam blocker: the SDK stops blocking and the screen closes.
     */
    override fun onCallAnswered() {
        // The disable and the tracking run in the IO context before close, so the screen closes
        // only after both have finished.
        scope.launch {
            withIoContext {
                disableSpamBlockerRepository.setVisible(true)
                analyticsTracker.trackEvent("sdk_disabled")
            }
            close()
        }.track()
    }

    override fun hideSpamBlocker() {
        scope.launch {
            // The toast and close wait until the hide has finished.
            withIoContext { hideSpamBlockerRepository.disable() }
            context.toast(R.string.cid_spam_blocker_will_be_hidden_for_24_hours)
            close()
        }.track()
    }

    /**
     * A bind before the caller data loads does not count, so a later bind can still send the
     * event.
     */
    override fun onLoginViewBound() {
        if (isBlockedContact && !loginViewTracked) {
            loginViewTracked = true
            analyticsTracker.trackEvent("after_call_login_view")
        }
    }

    /**
     * Opens the caller's entry in the address book.
     */
    override fun onViewClicked() {
        // Only an address-book contact with a lookup key opens; the key is appended to the
        // contacts lookup URI.
        val contactKey = contactInfoFlow.value?.deviceContact?.contactKey ?: return
        router?.openAddressBook(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, contactKey))
    }

    override fun saveContact(context: Context) {
        val phone = requirePhone() ?: return
        val data = contactInfoFlow.value
        // The name comes from the backend info and the job title from the address book; the last
        // argument is always null.
        router?.addContact(phone, data?.contactInfo?.name.nullIfBlank(), data?.deviceContact?.jobTitle, null)
    }

    /**
     * The known actions are handled here and all need a number; any other action goes to
     * onHostAction.
     */
    override fun onActionClicked(context: Context, action: ActionItem) {
        val phone = requirePhone() ?: return
        when (action) {
            AfterCallAction.WHATSAPP -> onCallEvent()
            AfterCallAction.TELEGRAM -> onCallResume()
            AfterCallAction.TEXT_MESSAGE, AfterCallAction.CUSTOM_MESSAGE -> router?.sendSms(phone)
            AfterCallAction.CALL_ME_BACK ->
                router?.sendSmsWithText(phone, context.getString(R.string.cid_call_me_back))
            AfterCallAction.BUSY ->
                router?.sendSmsWithText(phone, context.getString(R.string.cid_sorry_i_m_busy))
            AfterCallAction.QUICK_REPLY -> {
                // One request object is given to both the dialog and its callback, so the two
                // refer to the same reply.
                val request = CallRequest(phone)
                router?.showQuickReplyDialog(request, PhoneActionCallback(this, phone, request), MessageSendLambda(this, phone))
            }
            else -> onHostAction(context, action, phone)
        }
    }

    /**
     * A host action: the host's listener gets its id and what is known about the caller.
     */
    private fun onHostAction(context: Context, action: ActionItem, phone: String) {
        // Without a host listener, host actions are dropped.
        val listener = afterCallActions.value?.listener ?: return
        val data = contactInfoFlow.value
        val deviceContact = data?.deviceContact
        // The photo prefers the address-book thumbnail, while the email prefers the backend list,
        // so the two fields check their sources in opposite orders.
        listener.onAction(
            context,
            action.id,
            CallerIdSdk.CallerInfo(
                phone = phone,
                contactName = data?.getDisplayName(),
                jobTitle = deviceContact?.jobTitle,
                photoUri = deviceContact?.thumbnail.nullIfBlank() ?: data?.contactInfo?.photoUri.nullIfBlank(),
                email = data?.contactInfo?.emailList?.firstOrNull() ?: deviceContact?.emails?.firstOrNull()?.address,
            ),
        )
    }

    override fun onCallBackClick() = stopListening()

    override fun onMessageClick() {
        router?.sendSms(requirePhone() ?: return)
    }

    override fun onBlockClick() {
        val phone = requirePhone() ?: return
        scope.launch { setBlocked(phone, true) }.track()
    }

    override fun onUnblockClick() {
        val phone = requirePhone() ?: return
        scope.launch { setBlocked(phone, false) }.track()
    }

    /**
     * Reporting spam does the same as blocking the number here.
     */
    override fun onReportSpamClick() = onBlockClick()

    override fun onSaveContactClick() = saveContact(context)

    override fun onEditContactClick() = onViewClicked()

    override fun onCloseClick() = close()

    override fun onExpandClick() = onCallStarted()

    /**
     * An empty list tells the screen to hide the menu entries.
     */
    override fun onCollapseClick() {
        phoneNumbers.value = emptyList()
    }

    override fun onSettingsClick() {
        router?.openSettings()
    }

    override fun onCleared() {
        super.onCleared()
        // The loader's cached caller info is dropped when the view model goes away.
        callInfoLoader.clear()
    }

    private companion object {
        const val TAG = "AfterCallViewModel"
    }
}
