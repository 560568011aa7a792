package me.sync.callerid

/**
 * Resuming contact sync here means reloading the device contact repository's cache.
 */
suspend fun SendContactsScheduler.resumeContactSync() {
    deviceContactRepository.reloadCache()
}
