package me.sync.callerid

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What is known about a caller, from the caller-ID backend merged with the address book (see
 * [ContactSyncer]). [name] is the name to show (the address book's first, then the user's
 * suggestion, then the server's); [placeId] is the number's region; [spamCount] the number of spam
 * reports and [isSpam] whether the number counts as spam (a big spammer, or reported as spam by the
 * user); [isBlocked] whether the backend counts it among the big spammers. [contactKey] and
 * [emailList] come from the address book only.
 */
@Parcelize
data class CallerInfo(
    val phoneNumber: String,
    val name: String,
    val thumbnail: String,
    val photoUri: String,
    val country: String,
    val placeId: String,
    val isSpam: Boolean,
    val spamCount: Int,
    val isBlocked: Boolean,
    val names: CallerNames,
    val contactKey: String?,
    val emailList: List<String>,
) : Parcelable
