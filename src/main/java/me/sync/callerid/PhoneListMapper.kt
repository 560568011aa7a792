/*
 * Pairs each phone number with the resolver's result for it, keeping input order and duplicates.
 */
package me.sync.callerid

internal class PhoneListMapper(
    private val resolver: PhoneNumberResolver,
) : (List<String>) -> List<Pair<String, Any?>> {

    override fun invoke(phones: List<String>): List<Pair<String, Any?>> {
        return phones.map { number ->
            number to resolver.resolve(number, false)
        }
    }
}
