/*
 * Unblocks through the repository that the use case holds, and suspends until the repository's
 * unblock returns.
 */
package me.sync.callerid.sdk

import me.sync.callerid.BlockListUseCase

/**
 * Takes [phoneNumber] off the block list; the block list then tells its listeners.
 */
internal suspend fun unblockCaller(blockListUseCase: BlockListUseCase, phoneNumber: String) {
    blockListUseCase.blockListRepository.unblock(phoneNumber)
}
