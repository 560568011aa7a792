/*
 * Declares storage operations for top spammer records, keyed by phone number. It also merges an
 * incoming list into the records when some are already cached.
 */
package me.sync.callerid

internal interface TopSpammerDao {
    fun getAll(): List<TopSpammer>

    fun insert(spammer: TopSpammer): Long

    fun deleteAll(spammers: ArrayList<TopSpammer>)

    fun update(spammer: TopSpammer): Int

    fun findByNumber(number: String): TopSpammer?

    // Updates spammers already cached (matched by number) and adds the new ones.
    fun insertAll(
        topSpammers: ArrayList<TopSpammer>
    ) {
        val cachedTopSpammers = getAll()

        if (cachedTopSpammers.isEmpty()) {
            deleteAll(topSpammers)
        } else {
            // Cached rows are indexed by phone number, so each incoming spammer is matched with
            // one lookup; if two cached rows share a number, the later one wins.
            val topSpammerMap = HashMap<String, TopSpammer>(cachedTopSpammers.size)
            cachedTopSpammers.forEach { topSpammer ->
                topSpammerMap[topSpammer.phoneNumber] = topSpammer
            }

            for (topSpammer in topSpammers) {
                val predefinedSpammer = topSpammerMap.get(topSpammer.phoneNumber)
                if (predefinedSpammer != null) {
                    // The copy keeps the stored id and isBlocked flag, so update targets the
                    // existing row and keeps its block state. For example, a cached id 7 with
                    // isBlocked true stays id 7 and blocked.
                    val updatedSpammer = topSpammer.copy(
                        id = predefinedSpammer.id,
                        isBlocked = predefinedSpammer.isBlocked
                    )
                    update(updatedSpammer)
                } else {
                    insert(topSpammer)
                }
            }
        }
    }
}
