/*
 * Identifies the language of a text with ML Kit and turns the returned language tag into a Locale.
 * The callback form registers success and failure listeners on the ML Kit task. The suspend form
 * wraps it, so the coroutine resumes with the Locale or throws the task's error.
 */
package me.sync.callerid

import com.google.mlkit.nl.languageid.LanguageIdentification
import com.google.mlkit.nl.languageid.LanguageIdentifier
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import me.sync.callerid.sdk.CidLanguageIdentifier

@Singleton
class MlKitLanguageIdentifier @Inject constructor(): CidLanguageIdentifier{

    /**
     * lazy creates the ML Kit client on the first identify call rather than at injection.
     */
    private val client: LanguageIdentifier by lazy { LanguageIdentification.getClient() }

    fun getLocale(languageCode: String?): Locale {
        return when {
            languageCode.isNullOrBlank() -> Locale.US
            // ML Kit reports "und" when it cannot identify the language. That value and a null or
            // blank code all fall back to Locale.US, while a code such as "fr" becomes a French
            // Locale.
            languageCode == "und" -> Locale.US
            else -> Locale.forLanguageTag(languageCode)
        }
    }

    override fun identify(text: String, onError: (Throwable) -> Unit, onSuccess: (Locale) -> Unit) {
        client.identifyLanguage(text)
            .addOnSuccessListener { languageCode ->
                onSuccess(getLocale(languageCode))
            }
            .addOnFailureListener { error ->
                onError(error)
            }
    }

    override suspend fun identify(text: String): Locale = suspendCoroutine { continuation ->
        identify(text, { error -> continuation.resumeWithException(error) }) { locale ->
            continuation.resume(locale)
        }
    }

}
