/*
 * Chooses the language for the SDK's texts and rebuilds [localizedContext] for it. init runs once
 * and picks the game variant's code. setLanguageCode maps any code to a supported one, and load
 * applies it. Both published fields are volatile, so readers on other threads see the most recent
 * load.
 */
package me.sync.callerid

import android.content.Context
import android.content.res.Configuration
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Locale
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidApplicationType
import me.sync.callerid.sdk.CidGameSetupConfigProvider
import me.sync.callerid.sdk.CidLanguage

/**
 * Keeps the SDK's texts in the chosen language: [localizedContext] reads the SDK resources in
 * the locale of the code last loaded.
 */
internal class CallerIdConfigProviderImpl @Inject constructor(
    @ApplicationContext private val context: Context,
    private val languageRepository: CallerIdCallbacks,
    private val gameSetupConfigProvider: CidGameSetupConfigProvider,
    private val applicationType: CidApplicationType,
) : CallerIdConfigProvider {

    /**
     * Stays null until the first load, so for the caller-ID variant it stays null unless
     * setLanguageCode or load is called.
     */
    @Volatile
    var languageCode: String? = null
        private set

    /**
     * Starts as the application context itself, so texts follow the device locale until load runs.
     */
    @Volatile
    var localizedContext: Context = context
        private set

    /**
     * Only the game variant has a language of its own: the one in its setup config, else the one
     * stored by setGameLanguage. The caller-ID variant follows the device's locale.
     */
    override fun init() {
        // Non-game variants return without loading anything.
        if (applicationType != CidApplicationType.Game) return
        // The setup config's code wins. A stored empty name counts as no choice, and a null code
        // then falls back to English in setLanguageCode.
        val code = gameSetupConfigProvider.gameSetupConfig.languageCode
            ?: languageRepository.name?.takeIf { it.isNotEmpty() }
        setLanguageCode(code)
    }

    override fun setLanguageCode(code: String?) {
        // For example, an unrecognized code such as "xx" or a null code loads CidLanguage.EN.code.
        load(CidLanguage.fromCode(code)?.code ?: CidLanguage.EN.code)
    }

    override fun load(code: String) {
        Debug.Log.d(TAG, "load: $code")
        // The configuration is copied, so the application context's own configuration is not
        // modified.
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(Locale.forLanguageTag(code))
        // localizedContext is written before languageCode. Both are volatile, so a reader that
        // sees the new code also sees the matching context.
        localizedContext = context.createConfigurationContext(configuration)
        languageCode = code
    }

    companion object {
        private const val TAG = "CallerIdConfigProvider"
    }
}
