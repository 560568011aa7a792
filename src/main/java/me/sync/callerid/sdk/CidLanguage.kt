/*
 * A parcelable pair of language code and display name, with a fixed list of predefined languages.
 * fromCode resolves a code string to one of them and returns null when nothing matches. Lookup is
 * case-insensitive and tries each entry's full code and the result of languageCode for it. The
 * first match in the supported order wins.
 */
package me.sync.callerid.sdk

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CidLanguage(
    val code: String,
    val name: String
) : Parcelable {

    companion object {
        val English = CidLanguage("en", "English")
        val Arabic = CidLanguage("ar", "Arabic")
        val ChineseSimplified = CidLanguage("zh-CN", "Chinese Simplified")
        val ChineseTraditional = CidLanguage("zh-TW", "Chinese Traditional")
        val Dutch = CidLanguage("nl-NL", "Dutch")
        val French = CidLanguage("fr", "French")
        val German = CidLanguage("de", "German")
        val Hebrew = CidLanguage("iw", "Hebrew")
        val Hindi = CidLanguage("hi-IN", "Hindi")
        val Italian = CidLanguage("it", "Italian")
        val Japanese = CidLanguage("ja", "Japanese")
        val Korean = CidLanguage("ko-KR", "Korean")
        val Persian = CidLanguage("fa-IR", "Persian")
        val Portuguese = CidLanguage("pt-PT", "Portuguese")
        val PortugueseBrazil = CidLanguage("pt-BR", "Portuguese (Brazil)")
        val Russian = CidLanguage("ru", "Russian")
        val Spanish = CidLanguage("es", "Spanish")
        val Thai = CidLanguage("th-TH", "Thai")
        val Turkish = CidLanguage("tr-TR", "Turkish")
        val Ukrainian = CidLanguage("uk", "Ukrainian")

        /**
         * Alias that always returns the English instance.
         */
        val EN: CidLanguage get() = English

        /**
         * The order here decides fromCode's result when two entries yield the same languageCode
         * value, because the earlier entry wins.
         */
        val supported = arrayOf(
            English,
            Arabic,
            ChineseSimplified,
                ChineseTraditional,
                Dutch,
                French,
                German,
                Hebrew,
                Hindi,
                Italian,
                Japanese,
                Korean,
                Persian,
                Portuguese,
                PortugueseBrazil,
                Russian,
                Spanish,
                Thai,
                Turkish,
                Ukrainian
            )

        /**
         * Only the code is checked, so CidLanguage("EN", "anything") counts as supported even
         * though its name differs.
         */
        fun isSupported(language: CidLanguage): Boolean = isSupported(language.code)
        fun isSupported(code: String): Boolean = fromCode(code) != null

        fun fromCode(code: String?): CidLanguage? {
            // A null code, like an unmatched one, gives null, so isSupported is false for both.
            if (code == null) return null
            return supported.firstOrNull {
                // For example, "ZH-tw" equals "zh-TW" ignoring case, so it returns
                // ChineseTraditional.
                it.code.equals(code, ignoreCase = true) ||
                        languageCode(it.code).equals(code, ignoreCase = true)
            }
        }
    }
}
