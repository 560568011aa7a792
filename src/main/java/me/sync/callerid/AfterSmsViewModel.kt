/*
 * Drives the screen shown after an SMS arrives. It loads caller details for the sender into
 * headerState, follows the sender's block state through blockViewModelDelegate, reads the message
 * body aloud with a text-to-speech engine, and turns user choices into calls on a navigation
 * object. Most handlers return early while headerState is still null, so they have no effect until
 * the first load publishes a value. Navigation calls go through the nullable view, which
 * handleEvent sets, so calls made before a view is attached are dropped. Contact changes, newly
 * blocked senders and added messages each cancel the previous smsProcessingJob and start a fresh
 * reload.
 */
package me.sync.callerid

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.SavedStateHandle
import com.garranor.flowext.timer
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds
import me.sync.admob.analytics.IAnalyticsTracker
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidLanguageIdentifier
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.sdkcallerid.R

/**
 * hasSettingsRouter and applicationType decide whether acceptCall offers any dialog actions and
 * which fixed ones it appends.
 */
class AfterSmsViewModel @Inject internal constructor(
    @param:ApplicationContext private val appContext: Context,
    internal val loadInfoUseCase: CallInfoLoader,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val checkPermissionUseCase: PermissionsChecker,
    private val reminderManager: AfterCallEventSink,
    internal val mapper: CallerNotificationFactory,
    internal val blockViewModelDelegate: BlockViewModelDelegate,
    internal val reportSuggestedNameUseCase: SuggestNameUseCase,
    private val hideSpamBlockerRepository: Switchable,
    private val disableSpamBlockerRepository: FlagHolder,
    private val applicationType: CidApplicationType,
    private val analyticsTracker: IAnalyticsTracker,
    @param:Named("hasSettingsRouter")
    private val hasSettingsRouter: Boolean,
    contactsWatcher: ContactsWatcher,
    internal val args: Arguments,
    private val isRegisteredUseCase: PrefsKeyChecker,
    private val ttsController: TextToSpeechEngine,
    private val languageIdentifier: CidLanguageIdentifier,
    internal val savedStateHandle: SavedStateHandle,
    private val afterSmsActions: Optional<SdkDefaults.AfterSmsActions>,
) : BaseCallerIdViewModel(), CallScreenController {

    /**
     * Parcel layout: the message, then an int flag, then the category name only when the flag is
     * 1. writeToParcel and createFromParcel must keep this same order.
     */
    data class Arguments(
        val smsMessage: SmsMessage2,
        val blockReason: CallerCategory?,
    ) : Parcelable {

        override fun writeToParcel(out: Parcel, flags: Int) {
            out.writeParcelable(smsMessage, flags)
            // Example: a null blockReason writes only 0, and the reader maps 0 back to null
            // without reading a string.
            if (blockReason == null) {
                out.writeInt(0)
            } else {
                out.writeInt(1)
                out.writeString(blockReason.name)
            }
        }

        override fun describeContents(): Int = 0

        companion object CREATOR : Parcelable.Creator<Arguments> {
            /**
             * Reads in the written order. The !! throws if the message is missing, and valueOf
             * throws if the stored name matches no CallerCategory constant.
             */
            override fun createFromParcel(parcel: Parcel) = Arguments(
                parcel.readParcelable<SmsMessage2>(Arguments::class.java.classLoader)!!,
                if (parcel.readInt() == 0) null else CallerCategory.valueOf(parcel.readString()!!)
            )
            override fun newArray(size: Int) = arrayOfNulls<Arguments>(size)
        }
    }

    /**
     * Target for every navigation call. It is null until handleEvent attaches one, and calls made
     * through view?. are skipped while it is null.
     */
    var view: AfterCallNavigation? = null
    /**
     * Checked by handleEvent: while true, any newly attached view is closed at once.
     */
    internal var viewClosed = false

    override val callerInfoState = MutableLiveData<Async<AfterSmsViewState>>()
    override val isLoading = MutableLiveData<Boolean>()
    /**
     * Null block states are filtered out, so this stays unset until the state is known.
     * requestPermissions returns early until then.
     */
    override val spamBlockerEnabled: LiveData<Boolean> = blockViewModelDelegate.blockedState.filterNotNull().asLiveData()
    override val hideSpamBlockerEvent = blockViewModelDelegate.signal
    /**
     * Holds the job that starts speaking. hideCallUi cancels it before launching a new one, so
     * only one start request is pending.
     */
    private var speechJob: Job? = null
    override val speechState = MutableLiveData<Boolean>()
    override val spamBlockerNotice = MutableLiveData<Boolean>()
    override val disableCallerIdEvent = MutableLiveData<Boolean>()
    override val suggestNameResult = MutableLiveData<SuggestNameResult?>()
    override val suggestedNameState = SingleLiveEvent<String>()
    override val actionsState = SingleLiveEvent<List<DialogAction>>()

    override val liveCallState = MutableLiveData<CallScreenController.AfterSmsState>()

    /**
     * The latest reload job. setScreeningActive and handleAction cancel it before replacing it, so
     * an older reload cannot finish after a newer one.
     */
    internal var smsProcessingJob: Job? = null

    /**
     * Null until loadCallerInfo publishes the sender's details. Most handlers below read it and
     * return early when it is null.
     */
    internal val headerState = MutableStateFlow<AfterCallData?>(null)

    init {
        val sms = args.smsMessage
        val phoneNumber = sms.phoneNumber
        // The first load runs in its own job and is not stored in smsProcessingJob, so later
        // refreshes do not cancel it.
        scope.launch {
            loadCallerInfo(appContext, phoneNumber, headerState, "AfterSmsViewModel")
        }
        blockViewModelDelegate.setPhoneNumber(phoneNumber)
        // Starts the notice cycle. The notice is cleared now and set to true each time the timer
        // flow emits.
        startAutoHideTimer()
        // Debouncing by 300 ms collapses bursts of contact changes into one reload, e.g. after the
        // sender was saved as a contact.
        observe(contactsWatcher.observeEvents().debounce(300L).doOnNext { contactsEvent ->
            setScreeningActive(false)
        })
        // Blocking the sender re-handles the message and restarts the notice timer. Unblocking
        // only updates the notice.
        observe(blockViewModelDelegate.blockedState.filterNotNull().drop(1).doOnNext { enabled ->
            if (enabled) handleAction(args.smsMessage)
            // Because drop(1) skips the first non-null state, this reacts only to changes made
            // after the screen opened, not to the state already present.
            spamBlockerNotice.value = enabled
            if (enabled) startAutoHideTimer()
        })

        // Initialised here and shut down in onCleared. The speaking observer is attached right
        // after.
        ttsController.init()
        // True while speaking, false in silence. Every change also resets disableCallerIdEvent to
        // false.
        ttsController.observeIsSpeaking().doOnNext { isSpeaking ->
            speechState.value = isSpeaking
            disableCallerIdEvent.value = false
        }.launchIn(scope)
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the engine set up in init once the view model is cleared.
        ttsController.shutdown()
    }

    override fun startCallMonitoring() {
        view?.sendSms(args.smsMessage.phoneNumber)
    }

    override fun stopCallMonitoring() {
        scope.launch { fetchOtpCoroutine(this@AfterSmsViewModel) }
    }

    override fun handleEvent(event: AfterCallNavigation?) {
        view = event
        // Covers a view attached after the screen was already marked closed: it is closed straight
        // away rather than shown.
        if (viewClosed && event != null) {
            event.close()
        }
    }

    override fun requestPermissions() {
        // Does nothing while the block state is unknown. If the sender is not blocked, the flow is
        // confirmation, then any missing permissions, then blocking. If the sender is already
        // blocked, it fires the hide signal.
        val enabled = spamBlockerEnabled.value ?: return
        if (!enabled) {
            view?.requestConfirmation {
                // Wrapped to return Unit so the same lambda can be passed as every permission
                // callback below.
                val onGranted = { scope.launch { blockViewModelDelegate.setBlocked(args.smsMessage.phoneNumber, true) }; Unit }
                // With both permissions missing, one combined request is made. Otherwise only the
                // missing one is requested, and the number is blocked once it is granted.
                if (!checkPermissionUseCase.isContactsGranted() && !checkPermissionUseCase.isPhoneStateGranted()) {
                    // The two requests are chained: the second is asked only from the first one's
                    // callback, and blocking happens only after the second.
                    view?.requestPhoneStatePermission { view?.requestCallLogPermission { onGranted() } }
                } else if (!checkPermissionUseCase.isContactsGranted()) {
                    view?.requestCallLogPermission { onGranted() }
                } else if (!checkPermissionUseCase.isPhoneStateGranted()) {
                    view?.requestPhoneStatePermission { onGranted() }
                } else {
                    onGranted()
                }
            }
        } else {
            // signal is the same object exposed as hideSpamBlockerEvent and getLiveSmsState, so
            // observers of those receive this emission.
            blockViewModelDelegate.signal.value = Unit
        }
    }

    override fun showCallerId(viewContext: Context, suggestedName: String) {
        val state = headerState.value
        // Does nothing until the header is loaded. This check happens before
        // the blank-name check.
        val phoneNumber = state?.callInfo?.phoneNumber ?: return
        Debug.Log.v("Phone", "requirePhone: $phoneNumber")
        if (suggestedName.isBlank()) return
        scope.launch {
            suggestNameCoroutine(phoneNumber, suggestedName)
        }
    }

    override fun hideCallUi() {
        Debug.Log.v("AfterSmsViewModel", "onToggleRead")
        // A message without a body cannot be read aloud, so the toggle does nothing.
        val text = args.smsMessage.body ?: return
        // Acts as a toggle. When silent, it identifies the text's language and starts speaking.
        // When already speaking, it stops.
        if (!ttsController.isSpeaking) {
            speechJob?.cancel()
            speechJob = scope.launch {
                val utterance = TtsUtterance.text(text)
                // The language is identified again on every start, inside the job, before speak is
                // called.
                val lang = languageIdentifier.identify(text)
                ttsController.speak(utterance, lang)
            }
        } else {
            ttsController.stop()
        }
    }

    override fun dismissCallUi() {
        scope.launch {
            // The repository is disabled on the IO context first; the toast and close follow on
            // the main context only after that finishes.
            withIoContext {
                hideSpamBlockerRepository.disable()
            }
            withMainContext {
                appContext.toast(R.string.cid_spam_blocker_will_be_hidden_for_24_hours)
                view?.close()
            }
        }.track()
    }

    override fun unregister() {
        // Shares rejectCall's behaviour: it opens the add-contact flow for the loaded sender.
        rejectCall()
    }

    override fun onViewReady() {}

    override fun reset() {
        // Unblocks the sender. The blockedState observer in init then updates the notice.
        scope.launch { blockViewModelDelegate.setBlocked(args.smsMessage.phoneNumber, false) }
    }

    override fun isShowing(): Boolean {
        Debug.Log.v("AfterSmsViewModel", "needShowLogin ${headerState.value}")
        // Null rather than false when the header is not loaded, which makes needShowLogin false
        // below.
        val existInAddressBook = headerState.value?.let { it.deviceContact != null }
        Debug.Log.v("AfterSmsViewModel", "existInAddressBook $existInAddressBook")
        val addressBookContactLookupKey = headerState.value?.contactInfo?.contactKey
        val hasCallerID = headerState.value?.hasCallerId
        Debug.Log.v("AfterSmsViewModel", "addressBookContactLookupKey $addressBookContactLookupKey")
        Debug.Log.v("AfterSmsViewModel", "hasCallerID $hasCallerID")
        // Example: hasCallerId true, no device contact and no contact key gives true. Any device
        // contact, any key, or an unloaded header gives false.
        val needShowLogin = hasCallerID == true && existInAddressBook == false && addressBookContactLookupKey == null
        return needShowLogin
    }

    override fun onContactInfo() {
        val contact = headerState.value ?: return
        if (contact.deviceContact == null) {
            // Without a device contact, games open the contact of the notification sender
            if (mapper.applicationType == CidApplicationType.Game && !mapper.permissionChecker.canShowOverlay()) {
                val contentUri = args.smsMessage.sbnPerson?.contentUri
                if (contentUri != null) {
                    view?.openAddressBook(contentUri)
                    return
                }
            }
        }
        val deviceContact = contact.deviceContact ?: return
        // The lookup always receives a null id here, so it is given only the contact key.
        val deviceContactId: String? = null
        // The key from contactInfo wins over the device contact's key. With neither key, nothing
        // opens.
        val contactKey = contact.contactInfo.contactKey ?: deviceContact.contactKey ?: return
        Debug.Log.v("AfterSmsViewModel", "onContactInfo: $contactKey:: $contact")
        scope.launch {
            // The lookup runs on the IO context. A null URI leaves the screen unchanged.
            val contactUri = withIoContext { ContactLookup.lookupContactUri(appContext, contactKey, deviceContactId) }
            if (contactUri != null) {
                view?.openAddressBook(contactUri)
            }
        }
    }

    override fun isRegistered(): Boolean {
        return isRegisteredUseCase.hasKey()
    }

    override fun showSmsOption() {
        scope.launch {
            withIoContext {
                // The flag is set and the event is tracked before the view closes on the main
                // context.
                disableSpamBlockerRepository.isVisible = true
                analyticsTracker.trackEvent("sdk_disabled")
            }
            withMainContext {
                view?.close()
            }
        }.track()
    }

    override fun setScreeningActive(blocked: Boolean) {
        if (blocked) {
            // A true value also clears the loaded info. The clear runs in its own launched job,
            // and the reload below does not wait for it.
            scope.launch { loadInfoUseCase.clear() }
        }
        smsProcessingJob?.cancel()
        smsProcessingJob = refreshSmsCall().track()
    }

    override fun isCallActive(): Boolean {
        // Example: CallerId without a settings router gives false. Any other application type, or
        // having the router, gives true.
        return hasSettingsRouter || applicationType != CidApplicationType.CallerId
    }

    override fun afterSmsActionItems(): List<CidAfterSmsAction> {
        // An absent Optional value or null actions list gives an empty list, never null.
        return afterSmsActions.value?.actions?.map { action ->
            CidAfterSmsAction(action.id, action.icon, action.text)
        } ?: emptyList()
    }

    override fun acceptCall() {
        // Example: CallerId with the router yields the custom actions plus Close. Another
        // application type without the router yields the custom actions plus Continue, Cancel and
        // Dismiss.
        if (isCallActive().not()) {
            return
        }
        val actions = buildList<DialogAction> {
            afterSmsActionItems().forEach { action ->
                add(DialogAction.Custom(action))
            }
            if (applicationType != CidApplicationType.CallerId) {
                add(DialogAction.Continue)
                add(DialogAction.Cancel)
                add(DialogAction.Dismiss)
            }
            if (hasSettingsRouter) {
                add(DialogAction.Close)
            }
        }
        actionsState.value = actions
    }

    override fun rejectCall() {
        val state = headerState.value ?: return
        // A blank stored photo URI becomes null before the bitmap is loaded on the IO context.
        val savedUri = state.contactInfo.photoUri.nullIfBlank()
        scope.launch {
            val photoBitmap = withIoContext {
                getPhotoBitmap(appContext, savedUri)
            }
            view?.addContact(
                state.callInfo.phoneNumber,
                state.deviceContact?.displayName or state.contactInfo.name,
                state.deviceContact?.company,
                photoBitmap
            )
        }
    }

    override fun onAfterSmsAction(context: Context, action: Identifiable) {
        // Throws ClassCastException if given any Identifiable that is not a CidAfterSmsAction. It
        // then returns quietly if the header, the actions or their listener is missing.
        val afterSmsAction = action as CidAfterSmsAction
        val state = headerState.value ?: return
        val actions = afterSmsActions.value ?: return
        val listener = actions.listener ?: return
        val actionId = afterSmsAction.id
        val name = state.getDisplayName()
        val phoneNumber = state.phoneNumber()
        // Company fallback order: the call info's company, then the device contact's company (a
        // blank value counts as missing), then the job title.
        val company = state.callInfo.company.nullIfBlank()
            ?: state.deviceContact?.company.nullIfBlank()
            ?: state.deviceContact?.jobTitle
        val photoUri = state.deviceContact?.thumbnail or state.contactInfo.photoUri
        // Email fallback: the first contact-info email, otherwise the first device email whose
        // address is not null.
        val email = state.contactInfo.emailList.firstOrNull()
            ?: state.deviceContact?.emails?.firstOrNull { it.address != null }?.address

        listener.onAction(context, actionId, CallerIdSdk.CallerInfo(
            phoneNumber,
            name,
            company,
            photoUri,
            email,
        ))
    }

    /**
     * Called from init and each time the sender becomes blocked. Each call launches another timer
     * collection in scope.
     */
    private fun startAutoHideTimer() {
        spamBlockerNotice.value = false
        timer(0, 5.seconds).doOnNext {
            spamBlockerNotice.value = true
        }.launchIn(scope)
    }

    fun copyOtpToClipboard(otpCode: String) {
        // The clip's label comes from a string resource and its text is the code. The toast shows
        // the code formatted into a second resource string.
        val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(
            ClipData.newPlainText(appContext.getString(R.string.cid_copied_to_clipboard_create_clip), otpCode)
        )
        val message = appContext.getString(R.string.cid_copiend_co_clipboard_message, otpCode)
        appContext.toast(message)
    }

    override fun handleAction(smsMessage: SmsMessage2) {
        // Appends the message to the list kept in SavedStateHandle under this key, so the list
        // survives process recreation. Example: a saved [a] plus b stores [a, b]. With nothing
        // saved, it stores [b].
        val saved = savedStateHandle.get<SmsMessages>("key_cid_additional_messages")
            ?: SmsMessages(emptyList())
        val result = SmsMessages(saved.smsMessages + smsMessage)
        savedStateHandle.set("key_cid_additional_messages", result)
        smsProcessingJob?.cancel()
        // This is the only refresh that passes showNotification = true. The other paths leave it
        // null.
        smsProcessingJob = refreshSmsCall(showNotification = true).track()
    }

    /**
     * Returns the launched job so callers can store it in smsProcessingJob and cancel it later.
     */
    private fun refreshSmsCall(showNotification: Boolean? = null): Job = scope.launch {
        loadCallerInfo(appContext, args.smsMessage.phoneNumber, headerState, "AfterSmsViewModel", showNotification)
    }

    /**
     * Fires to slide the screen away before it closes.
     */
    private val dismissEvent = UnitResult()

    // The screen contract of CallScreenController, served by the state above.
    override fun getLiveDuration(): MutableLiveData<Boolean> = spamBlockerNotice
    /**
     * Each getter returns one of the fields above, so getters and fields share the same LiveData
     * instances.
     */
    override fun getLiveScreeningResult(): LiveData<Boolean> = spamBlockerEnabled
    override fun getLiveState(): MutableLiveData<Boolean> = disableCallerIdEvent
    override fun getLiveSmsState(): LiveData<Unit> = hideSpamBlockerEvent
    override fun getLiveCallerInfo(): MutableLiveData<Boolean> = speechState
    override fun getLiveError(): MutableLiveData<SuggestNameResult?> = suggestNameResult
    override fun getCallerNameState(): SingleLiveEvent<String> = suggestedNameState
    override fun getContactsFlow(): SingleLiveEvent<List<DialogAction>> = actionsState
    override fun getLiveContactState(): MutableLiveData<Async<AfterSmsViewState>> = callerInfoState
    override fun getCallInfo(): UnitResult = dismissEvent

    override fun startRinging() {
        // Both navigation methods forward directly to the view: this one opens the features page,
        // stopRinging opens settings.
        view?.openFeaturesPage()
    }

    override fun stopRinging() {
        view?.openSettings()
    }

    companion object {
        const val DEFAULT_COUNT: Int = 0
    }
}
