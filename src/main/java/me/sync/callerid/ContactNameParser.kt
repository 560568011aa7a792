package me.sync.callerid

/**
 * Splits a contact's display name into name parts.
 */
object ContactNameParser {

    data class ContactName(
        val firstName: String?,
        val middleName: String?,
        val lastName: String?,
    ) {
        companion object {
            /**
             * One word is the first name; with more, the last word is the last name and the words
             * between form the middle name. Null for a missing or blank name.
             */
            fun generateContactName(displayName: String?): ContactName? {
                val words = displayName?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() }
                if (words.isNullOrEmpty()) return null
                if (words.size == 1) return ContactName(words[0], null, null)
                return ContactName(
                    firstName = words.first(),
                    middleName = words.subList(1, words.size - 1).joinToString(" ").ifEmpty { null },
                    lastName = words.last(),
                )
            }
        }
    }
}
