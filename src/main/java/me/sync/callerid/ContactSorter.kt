package me.sync.callerid

/**
 * Orders caller infos by how far their names and photos are trusted: an address-book entry (one
 * with a contact key) before what the backend knows.
 */
class ContactSorter : Comparator<CallerInfo> {

    override fun compare(first: CallerInfo, second: CallerInfo): Int =
        rank(first).compareTo(rank(second))

    private fun rank(info: CallerInfo): Int = if (info.contactKey != null) 0 else 1
}
