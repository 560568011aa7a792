/*
 * Single accessor for the top-spammers DAO, whichever database backs it.
 */
package me.sync.callerid

/**
 * The top-spammers store as the database holder hands it out: the encrypted TopSpammersDatabase,
 * or NoDatabase when it could not be set up.
 */
internal interface SpammersDatabase {

    fun topSpammersDao(): TopSpammerDao
}
