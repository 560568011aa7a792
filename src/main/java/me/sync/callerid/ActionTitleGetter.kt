/*
 * Wraps the NotificationCompat.Action title getter as a reusable function value.
 */
package me.sync.callerid

import androidx.core.app.NotificationCompat

val ActionTitleGetter: (NotificationCompat.Action) -> CharSequence? =
    NotificationCompat.Action::getTitle
