/*
 * Maps a phone string through HashUtils2.sha256Base64 and returns the input itself when that call
 * returns null.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PhoneNormalizer @Inject constructor() : StringTransformer {
    override fun invoke(phone: String): String {
        return HashUtils2.sha256Base64(phone) ?: phone
    }
}
