package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.notificationlistener.SbnNotification
import me.sync.callerid.calls.notificationlistener.NotificationPhoneResolver

class CallerInfoCollector(
    private val collector: FlowCollector<SbnNotification>,
    private val helper: NotificationListenerDelegate,
) : FlowCollector<List<SbnNotification>>{
    /**
     * Emits at most one notification per list; an empty list, or one where no candidate has a
     * phone, emits nothing.
     */
    override suspend fun emit(candidates: List<SbnNotification>) {

        val helper = NotificationSelector
        Debug.Log.v("CidNotificationCallerInfoHelper", "findNotificationWithCallerInfo: ${candidates.size}")

        // 1) Base notification: the first candidate that has a phone number
        val base = candidates.firstOrNull { it.phone != null } ?: return
        val phone = base.phone ?: return

        // 2) Select a person notification:
        //    - prefer one among the candidates with the same phone
        //    - fallback to one among all candidates
        //    - fallback to the last candidate with a person, then to the last candidate
        val sameCall = candidates.filter { it.phone == phone }
        // Null when no same-phone candidate qualifies, which triggers the wider search below.
        val pickFrom = helper.selectPersonNotification(sameCall)
        // 3) Build merged result: start from base, then enrich SbnPerson if found
        var result = base

        result = when {
            // The result keeps every field of base, including its phone; only the person comes
            // from the same-call pick.
            pickFrom != null -> result.copy(sbnPerson = pickFrom.sbnPerson)
            else -> {
                val pickAny = helper
                    .selectPersonNotification(candidates)
                    ?: candidates.lastOrNull { it.sbnPerson != null }
                    ?: candidates.lastOrNull()
                if (pickAny != null) {
                    val r = pickAny.let { r ->
                        if (r.phone == null) {
                            val withPhone = r.copy(phone = phone)
                            val person = withPhone.sbnPerson
                            // Fill in a missing person name from the notification title
                            if (person != null && person.name == null) {
                                // Reading the title extra may throw; the error is logged and the
                                // name is then normalized from a null title.
                                val title = try {
                                    with(NotificationPhoneResolver) { withPhone.sbn.getNotificationString("android.title") }
                                } catch (e: Throwable) {
                                    logError(e)
                                    null
                                }
                                withPhone.copy(sbnPerson = person.copy(name = title.normalizeDisplayName()))
                            } else withPhone
                        } else r
                    }
                    // Only the person is taken from the fallback pick and may be null; every other
                    // field stays that of base.
                    result.copy(sbnPerson = r.sbnPerson)
                } else result
            }
        }
        collector.emit(result)
    }


}
