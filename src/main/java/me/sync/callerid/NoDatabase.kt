/*
 * Lets callers use the spammers database without null checks when no real database exists.
 */
package me.sync.callerid

/**
 * Stands for a top-spammers database that could not be set up (no telephony, a forbidden model,
 * no password or no SQLCipher). Its DAO stores nothing and finds nothing.
 */
internal object NoDatabase : SpammersDatabase {

    private val dao = object : TopSpammerDao {
        override fun getAll(): List<TopSpammer> = emptyList()

        // -1 is the row id that SQLite's insert reports when nothing was inserted.
        override fun insert(spammer: TopSpammer): Long = -1L

        override fun deleteAll(spammers: ArrayList<TopSpammer>) {}

        // Always 0 rows updated; deleteAll ignores its list.
        override fun update(spammer: TopSpammer): Int = 0

        override fun findByNumber(number: String): TopSpammer? = null
    }

    override fun topSpammersDao(): TopSpammerDao = dao
}
