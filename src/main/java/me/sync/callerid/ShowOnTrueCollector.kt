/*
 * Each true value sets the owner's signal to Unit; false values are ignored.
 */
package me.sync.callerid

class ShowOnTrueCollector(private val owner: CallerIdRepository) : suspend (Boolean) -> Unit {
    override suspend fun invoke(enabled: Boolean) {
        if (enabled) {
            owner.signal.value = Unit
        }
    }
}
