/*
 * Holds one process-wide theme that turns colour tags into colours for SDK views. The first call
 * to the companion's init builds the single instance and writes the light and dark schemes as JSON
 * into the given SharedPreferences, where getColorScheme reads them back. getColorScheme picks the
 * light or dark set from the caller's Context, and getColor resolves a tag against that set
 * through findColor. The companion's getColor, getColorScheme, getMainBackgroundColor, get and
 * require all go through getInstance, which throws until init has run.
 */
package me.sync.callerid.calls.theme

import android.content.Context
import android.content.SharedPreferences
import me.sync.callerid.PrefsEditorHolder
import me.sync.callerid.ViewFactory
import me.sync.callerid.calls.common.isDarkMode
import me.sync.callerid.calls.theme.scheme.CidColor
import me.sync.callerid.sdk.CidColorScheme
import me.sync.callerid.sdk.CidColorSchemeProvider
import me.sync.callerid.sdk.cidDarkColorScheme
import me.sync.callerid.sdk.cidLightColorScheme
import me.sync.callerid.sdk.colorSchemeFromJson
import me.sync.callerid.sdk.toJson

class SdkTheme(
    private val appContext: Context,
    private val prefs: SharedPreferences,
    private val fallbackTheme: Int?,
) {
    /**
     * View factories collected by addDelegates, appended in call order; it is a plain list, so
     * duplicates are kept.
     */
    private val delegates = mutableListOf<ViewFactory>()

    /**
     * The fallbackTheme given to init; null when none.
     */
    val windowStyle: Int?
        get() = fallbackTheme

    /**
     * Resolves the scheme for uiContext's light or dark mode, then maps the tag through findColor.
     * An unknown tag such as "cid_theme_foo" yields null there, and checkNotNull turns that into
     * an IllegalStateException reading "cid_theme_foo required".
     */
    fun getColor(uiContext: Context, colorTag: String): CidColor {
        val colorScheme = getColorScheme(uiContext)
        return checkNotNull(findColor(colorTag, colorScheme)) {
            "$colorTag required"
        }
    }

    fun getThemeColor(uiContext: Context, colorTag: String): CidColor = getColor(uiContext, colorTag)

    /**
     * Dark mode is read from uiContext, or from the application Context when uiContext is null.
     * The built-in light or dark scheme is the starting value. A stored string under the matching
     * key is passed to colorSchemeFromJson with that built-in scheme as its second argument. When
     * the key is absent or holds null, the built-in scheme is returned unchanged.
     */
    fun getColorScheme(uiContext: Context?): CidColorScheme {
        val actual =
            if (!(uiContext ?: appContext).isDarkMode) {
                var actualContext = cidLightColorScheme

                if (prefs.contains(LIGHT_COLOR_SCHEME)) {
                    prefs.getString(LIGHT_COLOR_SCHEME, null)?.let {
                        actualContext = colorSchemeFromJson(it, actualContext)
                    }
                }
                actualContext
            } else {
                var actualContext = cidDarkColorScheme

                if (prefs.contains(DARK_COLOR_SCHEME)) {
                    prefs.getString(DARK_COLOR_SCHEME, null)?.let {
                        actualContext = colorSchemeFromJson(it, actualContext)
                    }
                }

                actualContext
            }
        return actual
    }

    companion object {

        /**
         * Keys under which init stores each scheme and getColorScheme reads it back; renaming them
         * leaves schemes that were already saved unread.
         */
        private const val LIGHT_COLOR_SCHEME = "color_scheme_light"
        private const val DARK_COLOR_SCHEME = "color_scheme_dark"

        /**
         * Null until one of the init overloads has run.
         */
        var instance: SdkTheme? = null
            /**
             * The getter is named peekInstance for Java so it does not clash with getInstance,
             * which throws instead of returning null.
             */
            @JvmName("peekInstance") get
            private set

        val instanceOrNull: SdkTheme?
            get() = instance

        val get: SdkTheme
            get() = getInstance()

        fun require(): SdkTheme = getInstance()

        /**
         * Only the first call creates the instance and runs block against a PrefsEditorHolder
         * before save. Once an instance exists, later calls change nothing, including the stored
         * schemes and the fallback theme.
         */
        @Synchronized
        internal fun init(
            context: Context,
            preferences: SharedPreferences,
            fallbackTheme: Int?,
            block: PrefsEditorHolder.() -> Unit,
        ) {
            if (instance == null) {
                instance = SdkTheme(
                    appContext = context,
                    prefs = preferences,
                    fallbackTheme = fallbackTheme,
                )

                val holder = PrefsEditorHolder(preferences)
                holder.block()
                holder.save()
            }
        }

        /**
         * Serialises both schemes of colorProvider through the internal init, then registers a
         * DefaultViewFactory. Both overloads lock the companion, and the nested call re-enters the
         * same lock.
         */
        @Synchronized
        fun init(
            context: Context,
            preferences: SharedPreferences,
            colorProvider: CidColorSchemeProvider,
            fallbackTheme: Int?,
        ) {
            init(context, preferences, fallbackTheme) {
                editor.putString(
                    LIGHT_COLOR_SCHEME,
                    colorProvider.lightColorScheme.toJson()
                )
                editor.putString(
                    DARK_COLOR_SCHEME,
                    colorProvider.darkColorScheme.toJson()
                )
            }

            addDelegates(DefaultViewFactory())
        }

        /**
         * A pure table from tag strings to scheme fields that needs no instance. For example,
         * "cid_theme_main_bg" gives colorScheme.mainBg, and any tag outside the table gives null.
         */
        fun findColor(colorTag: String, colorScheme: CidColorScheme): CidColor? {
            return when (colorTag) {
                "cid_theme_avatar_bg" -> colorScheme.avatarBg
                "cid_theme_icon" -> colorScheme.iconTint
                "cid_theme_main" -> colorScheme.main
                "cid_theme_text" -> colorScheme.text
                "cid_theme_active" -> colorScheme.active
                "cid_theme_inactive" -> colorScheme.inactive
                "cid_theme_divider" -> colorScheme.divider
                "cid_theme_main_bg" -> colorScheme.mainBg
                "cid_theme_main_progress" -> colorScheme.mainProgress
                "cid_theme_inverse_main" -> colorScheme.inverseMain
                "cid_theme_warning" -> colorScheme.warning
                "cid_theme_warning_bg" -> colorScheme.warningBg
                "cid_theme_avatar_letters" -> colorScheme.avatarLetters
                "cid_theme_blue_gray" -> colorScheme.blueGray
                "cid_theme_message_text" -> colorScheme.messageText
                "cid_theme_message_bg" -> colorScheme.messageBg
                "cid_theme_secondary" -> colorScheme.secondary
                "cid_theme_setup_positive_button_text" -> colorScheme.setupPositiveButtonText
                "cid_theme_setup_positive_button_bg" -> colorScheme.setupPositiveButtonBg
                else -> null
            }
        }

        /**
         * error throws IllegalStateException until init has stored an instance.
         */
        @Synchronized
        fun getInstance(): SdkTheme {
            return instance ?: error("Requires SdkTheme.init")
        }

        @Synchronized
        fun addDelegates(vararg delegates: ViewFactory) {
            getInstance().delegates.addAll(delegates)
        }

        fun getMainBackgroundColor(uiContext: Context): CidColor {
            return getInstance().getColor(uiContext, "cid_theme_main_bg")
        }

        /**
         * The instance getColor; throws until init has run.
         */
        fun getColor(uiContext: Context, colorTag: String): CidColor =
            getInstance().getColor(uiContext, colorTag)

        /**
         * The instance getColorScheme; throws until init has run.
         */
        fun getColorScheme(uiContext: Context?): CidColorScheme =
            getInstance().getColorScheme(uiContext)
    }
}
