package me.sync.callerid

/**
 * Keeps the downloaded top-spammers list up to date.
 */
interface CidTopSpammersManagerInternal {

    fun init()

    /**
     * Schedules a download of the list; the download itself checks that it may run and that the
     * last one is old enough.
     */
    fun onCheckTopSpammers()
}
