package me.sync.callerid

import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.None
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.sdk.CidPhoneNumberHelper

private const val TAG = "ContactInfoRepository"

/**
 * The caller info of the numbers in calls: one state flow per number, created when a call starts,
 * which holds None until the lookup it starts answers (and stays None when nobody knows the number
 * or the lookup fails). Numbers are kept in normalized form, so any format of a number finds its
 * flow. The after-call and after-SMS screens read the answer and drop the entry when they close.
 */
class ContactInfoRepository @Inject constructor(
    private val contactProcessor: ContactProcessor,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) : FlowRegistry {

    private class Entry(val flow: MutableStateFlow<Optional<CallerInfo>>) {
        var job: Job? = null
    }

    private val entries = ConcurrentHashMap<String, Entry>()
    private val scope = CallerIdScope.create()

    /**
     * A number no call has registered is looked up as an incoming call.
     */
    override fun getFlow(phoneNumber: String): MutableStateFlow<Optional<CallerInfo>> =
        entries[key(phoneNumber)]?.flow ?: getOrCreateFlow(phoneNumber, CallDirection.Incoming)

    override fun getOrCreateFlow(
        phoneNumber: String,
        direction: CallDirection,
    ): MutableStateFlow<Optional<CallerInfo>> {
        var created: Entry? = null
        val entry = entries.computeIfAbsent(key(phoneNumber)) {
            Entry(MutableStateFlow<Optional<CallerInfo>>(None)).also { created = it }
        }
        created?.let { load(it, phoneNumber, direction) }
        return entry.flow
    }

    /**
     * Null when no flow is kept for the number, or while its lookup still runs: the None it holds
     * then is no answer yet.
     */
    override fun getValue(phoneNumber: String): Optional<CallerInfo>? =
        entries[key(phoneNumber)]?.takeIf { it.job?.isCompleted == true }?.flow?.value

    /**
     * Also stops a lookup still running for the number.
     */
    override fun removeFlow(phoneNumber: String) {
        entries.remove(key(phoneNumber))?.job?.cancel()
    }

    private fun load(entry: Entry, phoneNumber: String, direction: CallDirection) {
        val trigger = when (direction) {
            CallDirection.Incoming -> CallerIdActionTrigger.IncomingCall
            CallDirection.Outgoing -> CallerIdActionTrigger.OutgoingCall
        }
        entry.job = scope.launch {
            try {
                val callerInfo = contactProcessor.loadCallerInfo(phoneNumber, trigger)
                Debug.Log.v(TAG, "load: $phoneNumber :: $callerInfo")
                entry.flow.value = callerInfo.asOptional()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                Debug.Log.e(TAG, "load: $phoneNumber", e)
            }
        }
    }

    private fun key(phoneNumber: String): String = phoneNumberHelper.normalizeNumber(phoneNumber).ifBlank { phoneNumber }
}
