/*
 * Reads the block API from the holder's provider on every call, rather than caching it.
 */
package me.sync.callerid

class ProviderLambda(
    private val holder: PhoneBlockManager
) : () -> PhoneBlockApi? {

    override fun invoke(): PhoneBlockApi? {
        return holder.provider.get()
    }
}
