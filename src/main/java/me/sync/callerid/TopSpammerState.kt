package me.sync.callerid

/**
 * The top spammers loaded last; none until a load.
 */
data class TopSpammerState(
    val topSpammers: List<TopSpammer> = emptyList(),
)
