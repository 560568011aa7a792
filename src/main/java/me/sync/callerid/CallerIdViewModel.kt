/*
 * Builds the caller-ID screen state for one phone number and exposes it as LiveData. loadCallInfo
 * combines the number's caller-info flow, a constant contact flag and call-type events into
 * Triples. ContactInfoFlow maps these on the IO dispatcher into Loading or Success ContactInfo,
 * which is posted on the main thread. Blocking goes through blockDelegate. When contacts or
 * call-log permission is missing, onBlockContact opens the permission activity and waits for
 * permissionWatcher's next state. permissionWatcher's busy and pendingPhone are set under its own
 * lock while a number loads, and busy is cleared in onCleared.
 */
package me.sync.callerid

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.garranor.flowext.startWith
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import androidx.lifecycle.asLiveData
import me.sync.callerid.calls.common.ActiveActivity
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.None
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.Success
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.flow.flowOnIo
import me.sync.callerid.calls.flow.flowOnMain
import me.sync.callerid.calls.flow.throttleLast
import me.sync.callerid.calls.notificationlistener.SbnPerson
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidPermissionActivity

class CallerIdViewModel @Inject constructor(
    @ApplicationContext val context: Context,
    val infoLoader: FlowRegistry,
    val blockDelegate: BlockViewModelDelegate,
    val permissionUseCase: CheckPermissionUseCase,
    val permissionWatcher: PermissionWatcher,
    val mapper: DisplayUtilsProvider,
    val applicationType: CidApplicationType,
    val activeActivity: ActiveActivity,
) : BaseCallerIdViewModel() {

    /**
     * Latest screen state, written only by the doOnNext in loadCallInfo after the switch to the
     * main dispatcher.
     */
    val contactInfo = MutableLiveData<Async<ContactInfo>>()
    val callType = MutableLiveData<CallType>()
    /**
     * Null states are filtered out, yet value is still null before the first emission, which
     * onBlockContact counts as a change.
     */
    val blocked = blockDelegate.blockedState.filterNotNull().asLiveData()
    val blockEvents = blockDelegate.refreshEvent

    /**
     * Feeds type changes into the running combine in loadCallInfo, so a published type re-maps the
     * current contact.
     */
    val callTypeEvents = EventBus<CallType>()

    /**
     * Set by loadCallInfo; setBlocked does nothing while it is still null.
     */
    var phoneNumber: String? = null
    /**
     * The current permission-wait collection; it is cancelled before a new one starts so only one
     * waits at a time.
     */
    var activeJob: Job? = null

    /**
     * Wraps every upstream Optional, None included, into ActiveCallCallerInfo as its contact.
     */
    class StateFlowMapper(
        private val upstream: Flow<Optional<CallerInfo>>
    ) : Flow<ActiveCallCallerInfo> {
        override suspend fun collect(collector: FlowCollector<ActiveCallCallerInfo>) {
            upstream.collect(StateMapCollector(collector))
        }

        class StateMapCollector(
            private val collector: FlowCollector<ActiveCallCallerInfo>
        ) : FlowCollector<Optional<CallerInfo>> {
            override suspend fun emit(value: Optional<CallerInfo>) {
                collector.emit(
                    ActiveCallCallerInfo(
                        contact = value
                    )
                )
            }
        }
    }

    /**
     * Maps each Triple into an Async ContactInfo paired with the call type; the number and person
     * are fixed per load.
     */
    class ContactInfoFlow(
        private val upstream: Flow<Triple<ActiveCallCallerInfo, Boolean, CallType>>,
        private val viewModel: CallerIdViewModel,
        private val phoneNumber: String,
        private val person: SbnPerson?
    ) : Flow<Pair<Async<ContactInfo>, CallType>> {
        override suspend fun collect(
            collector: FlowCollector<Pair<Async<ContactInfo>, CallType>>
        ) {
            upstream.collect(
                ContactInfoCollector(
                    collector = collector,
                    viewModel = viewModel,
                    phoneNumber = phoneNumber,
                    person = person
                )
            )
        }

        class ContactInfoCollector(
            private val collector: FlowCollector<Pair<Async<ContactInfo>, CallType>>,
            private val viewModel: CallerIdViewModel,
            private val phoneNumber: String,
            private val person: SbnPerson?
        ) : FlowCollector<Triple<ActiveCallCallerInfo, Boolean, CallType>> {

            override suspend fun emit(value: Triple<ActiveCallCallerInfo, Boolean, CallType>) {
                val (activeInfo, isLocalContact, type) = value
                val mapper = viewModel.mapper

                // The display lookups below are meant to run off the main thread, which flowOnIo
                // in loadCallInfo provides.
                ErrorLogger.verifyNotMain()

                val contactInfo = when {
                    // While loading, only a name built from the number with a null contact is
                    // shown, with the incoming flag true for Incoming calls.
                    activeInfo.isLoading -> Loading(
                        LoadingPayload(
                            mapper.displayUtils.getContactName(
                                null, phoneNumber, type == CallType.Incoming
                            ),
                            type
                        )
                    )

                    else -> {
                        val contact = activeInfo.contact.value
                        val contactName = mapper.displayUtils.getContactName(contact, phoneNumber, type == CallType.Incoming)
                        val nameColor = mapper.displayUtils.getNameColor(contact)
                        val icon = mapper.displayUtils.getContactIcon(contact, isLocalContact)
                        val phone = mapper.displayUtils.getPhone(contact, phoneNumber)
                        val countryName = mapper.displayUtils.getLocation(contact, phoneNumber)
                        // A null contact or missing spamCount gives 0 reports.
                        val spamReportsCount = contact?.spamCount ?: 0
                        val bottomLineColor = mapper.displayUtils.getBottomLineColor(contact)
                        // A non-null person's name overrides the looked-up contact name.
                        Success(
                            ContactInfo(
                                type = type,
                                name = person?.name ?: contactName,
                                nameColor = nameColor,
                                icon = icon,
                                phone = phone,
                                countryName = countryName,
                                spamReportsCount = spamReportsCount,
                                bottomLineColor = bottomLineColor
                            )
                        )
                    }
                }

                collector.emit(contactInfo to type)
            }
        }
    }

    fun loadCallInfo(phoneNumber: String, sbnPerson: SbnPerson?, initialCallType: CallType) {
        this.phoneNumber = phoneNumber

        // Same monitor as onCleared, so busy and pendingPhone change together.
        synchronized(permissionWatcher) {
            permissionWatcher.busy = true
            permissionWatcher.pendingPhone = phoneNumber
        }

        // Example: a Game app without overlay permission keeps the notification person; any other
        // case passes null, so the name comes from the lookup.
        val actualSbnPerson = if (applicationType == CidApplicationType.Game &&
            !permissionUseCase.canShowOverlay()
        ) {
            sbnPerson
        } else {
            null
        }

        // Errors in the lookup become None, so the screen shows an empty contact instead of the
        // flow failing; the loading value comes first, and updates are rate-limited to 400 ms.
        val contactInfoFlow = infoLoader.getFlow(phoneNumber)
            .catch { emit(None) }
            .run {
                StateFlowMapper(this).startWith(ActiveCallCallerInfo(isLoading = true))
            }
            .throttleLast(400L)

        // combine waits until every source has emitted once; startWith lets the type source emit
        // at once, and distinctUntilChanged drops a repeated type.
        combine(
            contactInfoFlow,
            // The block delegate does not tell device contacts apart, so none counts as one.
            flowOf(false),
            callTypeEvents.events.startWith(initialCallType).distinctUntilChanged()
        ) { contact, isLocalContact, type ->
            Triple(contact, isLocalContact, type)
        }
            .let {
                ContactInfoFlow(
                    upstream = it,
                    viewModel = this,
                    phoneNumber = phoneNumber,
                    person = actualSbnPerson
                )
            }
            .flowOnIo()
            .doOnNext { (contact, type) ->
                contactInfo.value = contact
                callType.value = type
            }
            .flowOnMain()
            .let { it.collectIn() }

        // The delegate gets the number before the refresh is launched, and the launched job is
        // tracked.
        blockDelegate.setPhoneNumber(phoneNumber)
        scope.launch { blockDelegate.refreshBlockedState(phoneNumber) }.track()
    }

    fun onBlockContact(block: Boolean, onBlockCanceled: () -> Unit) {
        // Example: blocked.value null and block true counts as a change and opens the dialog.
        val isBlockingChange = blocked.value != block

        Debug.Log.v("Sdk", "onBlockContact: $block :: isChanged = $isBlockingChange")

        // Only a new block request is confirmed by dialog; unblocking or repeating the current
        // state goes straight to setBlocked.
        if (block && isBlockingChange) {
            createBlockNumberDialog(
                context,
                true,
                BlockConfirmListener {
                    onBlockCanceled()
                },
                UnitActionAdapter {
                    val blocked = BlockedCallback(onBlockCanceled)

                    val setTrueAction = SetTrueAction(this)

                    // With both permissions already granted, the block is applied at once;
                    // otherwise permissions are requested and the result awaited.
                    if (permissionUseCase.isContactsGranted() &&
                        permissionUseCase.isCallLogGranted()
                    ) {
                        setTrueAction.invoke()
                    } else {
                        val wrapper = UnitActionWrapper(setTrueAction)
                        activeJob?.cancel()

                        val extras = Bundle()
                        extras.putString("phone", phoneNumber)

                        // The last argument is true when no activity is in the foreground.
                        CidPermissionActivity.askAnswerCallsAndPostNotificationPermission(
                            context,
                            extras,
                            !activeActivity.isForeground
                        )

                        // drop(1) skips the state delivered on subscription, so only a change
                        // after the request reaches PermissionResultHandler.
                        activeJob = permissionWatcher.stateFlow
                            .drop(1)
                            .let(::PermissionChangeFlow)
                            .doOnNext(PermissionResultHandler(wrapper, blocked, null))
                            .let { it.collectIn() }
                    }
                }
            ).show()
        } else {
            setBlocked(block)
        }
    }

    /**
     * Puts the number on the block list or takes it off.
     */
    fun setBlocked(block: Boolean) {
        // Without a loaded number nothing is launched.
        val phoneNumber = phoneNumber ?: return
        scope.launch { blockDelegate.setBlocked(phoneNumber, block) }.track()
    }

    /**
     * The call changed direction (an outgoing view turned out to be an incoming call).
     */
    fun onActiveCallTypeChanged(type: CallType) {
        callTypeEvents.publish(type)
    }

    /**
     * Releases the watcher's busy flag once this view model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        synchronized(permissionWatcher) {
            permissionWatcher.busy = false
        }
    }
}
