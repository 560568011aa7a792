/*
 * Keeps a per-number cache of caller-ID lookups that expires by age and stays bounded in size.
 * Subclasses supply the four storage steps. get reads an entry and deletes it if it is stale. put
 * writes an entry and then trims the cache. Both are open so that a subclass can wrap each pair of
 * steps.
 */
package me.sync.callerid

import java.util.concurrent.TimeUnit

abstract class CallerIdCacheDao {

    abstract fun read(normalizedPhone: String): CachedCallerIdEntity?

    abstract fun write(entity: CachedCallerIdEntity)

    /**
     * Returns how many entries were removed.
     */
    abstract fun deleteNumbers(vararg normalizedPhones: String): Int

    abstract fun trim()

    open fun get(normalizedPhone: String): CachedCallerIdEntity? {
        // A number with no stored row returns null, and no expiry check runs.
        val e = read(normalizedPhone) ?: return null

        val nowMs = System.currentTimeMillis()

        // entries older than seven days are dropped
        if (nowMs > e.timestamp) {
            // The TTL is 604,800,000 ms, and an entry must be older than this to be dropped.
            val ttlMs = TimeUnit.DAYS.toMillis(7L)
            // A 7-day TTL: an entry written 8 days ago is deleted and null returned; future
            // timestamps never expire.
            if (nowMs - e.timestamp > ttlMs) {
                // The stale row is deleted here, so the next get for this number finds nothing
                // instead of checking the age again.
                deleteNumbers(normalizedPhone)
                return null
            }
        }

        return e

    }

    open fun put(cachedCallerIdEntity: CachedCallerIdEntity) {
        write(cachedCallerIdEntity)
        // Trimming after every write keeps the cache bounded.
        trim()
    }
}
