package me.sync.callerid

import javax.inject.Inject
import me.sync.callerid.calls.notificationlistener.SbnNotification

class NotificationSelector @Inject constructor(
    private val notificationMapper: NotificationMapper
) {
    companion object {

        // Prefers the latest notification whose person has both a name and a uri, then a name only, then a uri only
        fun selectPersonNotification(
            notifications: List<SbnNotification>
        ): SbnNotification? {
            return notifications.reversed().firstOrNull {
                val person = it.sbnPerson
                person != null && person.hasName && person.hasUri
            } ?: notifications.reversed().firstOrNull {
                val person = it.sbnPerson
                person != null && person.hasName
            } ?: notifications.reversed().firstOrNull {
                val person = it.sbnPerson
                person != null && person.hasUri
            }
        }
    }
}
