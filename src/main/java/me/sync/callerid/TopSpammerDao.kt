package me.sync.callerid

internal interface TopSpammerDao {
    fun getAll(): List<TopSpammer>

    fun insert(spammer: TopSpammer): Long

    fun insertAll(spammers: ArrayList<TopSpammer>)

    fun deleteAll(spammers: ArrayList<TopSpammer>)

    fun update(spammer: TopSpammer): Int

    fun findByNumber(number: String): TopSpammer?

    // Updates spammers already cached (matched by number) and adds the new ones.
    fun mergeTopSpammers(
        topSpammers: ArrayList<TopSpammer>
    ) {
        val cachedTopSpammers = getAll()

        if (cachedTopSpammers.isEmpty()) {
            deleteAll(topSpammers)
        } else {
            // Cached rows keyed by number; if a number appears twice, the later row wins.
            val topSpammerMap = HashMap<String, TopSpammer>(cachedTopSpammers.size)
            cachedTopSpammers.forEach { topSpammer ->
                topSpammerMap[topSpammer.number] = topSpammer
            }

            for (topSpammer in topSpammers) {
                val predefinedSpammer = topSpammerMap.get(topSpammer.number)
                if (predefinedSpammer != null) {
                    // Keeps the cached id and userStatus, and takes every other field from the new
                    // data.
                    val updatedSpammer = topSpammer.copy(
                        id = predefinedSpammer.id,
                        userStatus = predefinedSpammer.userStatus
                    )
                    update(updatedSpammer)
                } else {
                    // Numbers not yet cached are inserted as new rows.
                    insert(topSpammer)
                }
            }
        }
    }
}
