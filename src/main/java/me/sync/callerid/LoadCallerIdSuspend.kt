package me.sync.callerid

/**
 * Delegates to the block list repository, and the return type follows its toggle.
 */
internal suspend fun CallerIdRepository.toggleBlockList(phoneNumber: String) =
    this.blockListRepository.toggle(phoneNumber)

/**
 * Toggles the block state of [phoneNumber]; the answer is whether it is blocked now.
 */
internal class LoadCallerIdSuspend(
    private val phoneNumber: String,
    private val repository: CallerIdRepository,
) : suspend () -> Boolean {
    override suspend fun invoke(): Boolean = repository.toggleBlockList(phoneNumber)
}
