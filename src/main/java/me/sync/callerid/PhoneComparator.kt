/*
 * Matches phone strings only by exact equality; two empty strings give false.
 */
package me.sync.callerid

object PhoneComparator {
    fun comparePhones(localPhone: String, contactPhone: String): Boolean = when {
        localPhone.isNotEmpty() && contactPhone.isNotEmpty() -> {
            localPhone == contactPhone
        }
        else -> false
    }
}
