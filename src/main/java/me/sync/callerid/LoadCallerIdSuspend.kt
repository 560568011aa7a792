package me.sync.callerid

/**
 * Delegates to the block list repository, and the return type follows its toggle.
 */
internal suspend fun CallerIdRepository.toggleBlockList(phoneNumber: String) =
    this.blockListRepository.toggle(phoneNumber)
