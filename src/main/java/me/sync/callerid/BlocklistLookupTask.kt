/*
 * A suspend function object that answers the block-list question through the blocker's repository;
 * it ignores the scope it is handed.
 */
package me.sync.callerid

import kotlinx.coroutines.CoroutineScope

/**
 * Whether the number is on the user's block list; a null number never is.
 */
internal class BlocklistLookupTask(
    private val phoneNumber: String?,
    private val blocker: CallerIdBlocker,
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val phone = phoneNumber ?: return false
        return blocker.blockListRepository.isBlocked(phone)
    }
}
