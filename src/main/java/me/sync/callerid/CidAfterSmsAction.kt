/*
 * Identifiable after-SMS action whose icon may be null, while text is required.
 */
package me.sync.callerid

data class CidAfterSmsAction(
    override val id: Any,
    val icon: Int?,
    val text: Int,
): Identifiable
