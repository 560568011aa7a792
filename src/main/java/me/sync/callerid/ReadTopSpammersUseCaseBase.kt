/*
 * One suspend call takes the whole server answer and returns the spammers read, so callers must be
 * in a coroutine.
 */
package me.sync.callerid

import me.sync.callerid.internal.api.data.result.GetTopSpammersResponseV2

/**
 * Reads the top-spammers file a get_top_numbers answer points at into the top-spammers database.
 */
interface ReadTopSpammersUseCaseBase {

    suspend fun fetchTopSpammers(v: GetTopSpammersResponseV2): List<TopSpammer>
}
