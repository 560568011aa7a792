/*
 * Keeps the caller-id user settings in an injected SharedPreferences. Each property reads its key
 * with a fixed default, and each setter logs and then writes asynchronously with apply. EditorImpl
 * collects several puts in one editor that is written only when edit() is called. observeChanges
 * turns a shared, eagerly started stream of preference changes into Unit ticks, with a Unit first
 * so collectors react at once. SIM cards are stored as a string through the converter, and a
 * conversion failure removes the stored value. close() closes the scope that keeps the shared
 * stream alive.
 */
package me.sync.callerid

import android.content.Context
import android.content.SharedPreferences
import com.garranor.flowext.startWith
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.Closeable
import javax.inject.Inject
import javax.inject.Named
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.SharedPrefsFlow
import me.sync.callerid.calls.flow.doOnNext
import me.sync.callerid.calls.sim.SimCardState
import me.sync.callerid.calls.sim.SimCardStateConverter
import me.sync.callerid.sdk.CallerIdSdk
import me.sync.callerid.sdk.settings.CidSettingsRepository

@Singleton
internal class UserSettingsRepositoryImpl @Inject constructor(
    @ApplicationContext context: Context,
    private val simCardIdConverter: SimCardStateConverter,
    @Named("cid") private val pref: SharedPreferences,
) : CidSettingsRepository, Closeable {

    /**
     * Coroutine scope in which shareIn collects preference changes for sharedChanges; closing it
     * ends that sharing.
     */
    private val settingsScope = CallerIdScope.create()
    /**
     * Lazy, so nothing is shared until observeChanges first reads it. After that it is started
     * eagerly with replay 1, so later collectors get the latest change at once.
     */
    private val sharedChanges by lazy {
        SharedPrefsFlow.observeChanges(pref)
            .shareIn(
                scope = settingsScope,
                started = SharingStarted.Eagerly,
                replay = 1,
            )
    }

    override fun close() {
        settingsScope.close()
    }

    /**
     * When unset, after-call, after-SMS, top-spammer blocking, incoming and outgoing default to
     * on. Foreign, private and not-in-address-book blocking default to off.
     */
    override var afterCallEnabled: Boolean
        get() = pref.getBoolean(PrefKeys.AFTER_CALL_ENABLED, true)
        set(enabled) {
            Debug.Log.v("UserSettingsRepository", "setAfterCallEnabled: $enabled")
            // apply() updates memory at once and disk in the background, so a read right after
            // sees the new value.
            pref.edit().putBoolean(PrefKeys.AFTER_CALL_ENABLED, enabled).apply()
        }

    override var afterSmsEnabled: Boolean
        get() = pref.getBoolean(PrefKeys.AFTER_SMS_ENABLED, true)
        set(enabled) {
            Debug.Log.v("UserSettingsRepository", "setAfterSmsEnabled: $enabled")
            pref.edit().putBoolean(PrefKeys.AFTER_SMS_ENABLED, enabled).apply()
        }

    override var blockForeignNumbers: Boolean
        get() = pref.getBoolean(PrefKeys.BLOCK_FOREIGN_NUMBERS, false)
        set(enabled) {
            Debug.Log.v("UserSettingsRepository", "setBlockForeignNumbers: $enabled")
            pref.edit().putBoolean(PrefKeys.BLOCK_FOREIGN_NUMBERS, enabled).apply()
        }

    /**
     * Writes the same key that blockPrivateNumbers reads below.
     */
    override fun setBlockPrivateNumber(enabled: Boolean) {
        Debug.Log.v("UserSettingsRepository", "setBlockPrivateNumber: $enabled")
        pref.edit().putBoolean(PrefKeys.BLOCK_PRIVATE_NUMBERS, enabled).apply()
    }

    override val blockPrivateNumbers: Boolean
        get() = pref.getBoolean(PrefKeys.BLOCK_PRIVATE_NUMBERS, false)

    override var blockTopSpammers: Boolean
        get() = pref.getBoolean(PrefKeys.BLOCK_TOP_SPAMMERS, true)
        set(enabled) {
            Debug.Log.v("UserSettingsRepository", "setBlockTopSpammers: $enabled")
            pref.edit().putBoolean(PrefKeys.BLOCK_TOP_SPAMMERS, enabled).apply()
        }

    override var blockContactsNotInAddressBook: Boolean
        get() = pref.getBoolean(PrefKeys.BLOCK_CONTACTS_NOT_IN_ADDRESS_BOOK, false)
        set(enabled) {
            Debug.Log.v("UserSettingsRepository", "setBlockContactsNotInAddressBook: $enabled")
            pref.edit().putBoolean(PrefKeys.BLOCK_CONTACTS_NOT_IN_ADDRESS_BOOK, enabled).apply()
        }

    override var incomingCallEnabled: Boolean
        get() = pref.getBoolean(PrefKeys.INCOMING_CALL_ENABLED, true)
        set(enabled) {
            Debug.Log.v("UserSettingsRepository", "setIncomingCallEnabled: $enabled")
            pref.edit().putBoolean(PrefKeys.INCOMING_CALL_ENABLED, enabled).apply()
        }

    override var outgoingCallEnabled: Boolean
        get() = pref.getBoolean(PrefKeys.OUTGOING_CALL_ENABLED, true)
        set(enabled) {
            Debug.Log.v("UserSettingsRepository", "setOutgoingCallEnabled: $enabled")
            pref.edit().putBoolean(PrefKeys.OUTGOING_CALL_ENABLED, enabled).apply()
        }

    /**
     * Stored as the enum name. The ?: fallback covers only null; valueOf throws
     * IllegalArgumentException when the stored string is not a name in the enum.
     */
    override var blockerContactsAfterCallMode: CallerIdSdk.CidBlockerContactsAfterCallMode
        get() = CallerIdSdk.CidBlockerContactsAfterCallMode.valueOf(
            pref.getString(
                PrefKeys.BLOCKER_CONTACTS_AFTER_CALL_MODE,
                CallerIdSdk.CidBlockerContactsAfterCallMode.defaultValue.name
            )
                ?: CallerIdSdk.CidBlockerContactsAfterCallMode.defaultValue.name
        )
        set(mode) {
            Debug.Log.v("UserSettingsRepository", "setBlockerContactsAfterCallMode: $mode")
            pref.edit().putString(PrefKeys.BLOCKER_CONTACTS_AFTER_CALL_MODE, mode.name).apply()
        }

    /**
     * startWith emits Unit at once, then one Unit per change replayed or received from
     * sharedChanges. Because of replay 1, a new collector can get both the start value and the
     * last cached change.
     */
    override fun observeChanges(): Flow<Unit> = sharedChanges
        .map { Unit }
        .doOnNext { Debug.Log.v("UserSettingsRepository", "observeChanges: NEXT") }
        .startWith(Unit)

    /**
     * Each call returns a fresh editor, and puts on one are not seen by another until its edit()
     * runs.
     */
    override fun editor(): CidSettingsRepository.Editor = EditorImpl()

    /**
     * Builder whose setters return this for chaining. Every put goes to one
     * SharedPreferences.Editor and takes effect only when edit() applies it, so a chain that never
     * calls edit() changes nothing.
     */
    inner class EditorImpl : CidSettingsRepository.Editor {

        // Created by the first setter or edit() call, so calling edit() with no setters applies an
        // empty edit.
        private val lazyEditor by lazy { pref.edit() }

        override fun edit() {
            Debug.Log.v("UserSettingsRepository", "edit")
            lazyEditor.apply()
        }

        override fun setAfterCallEnabled(enabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setAfterCallEnabled: $enabled")
            return apply {
                lazyEditor.putBoolean(PrefKeys.AFTER_CALL_ENABLED, enabled)
            }
        }

        override fun setBlockContactsNotInAddressBook(enabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setBlockContactsNotInAddressBook: $enabled")
            return apply {
                lazyEditor.putBoolean(PrefKeys.BLOCK_CONTACTS_NOT_IN_ADDRESS_BOOK, enabled)
            }
        }

        override fun setBlockForeignNumbers(enabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setBlockForeignNumbers: $enabled")
            return apply {
                lazyEditor.putBoolean(PrefKeys.BLOCK_FOREIGN_NUMBERS, enabled)
            }
        }

        override fun setBlockPrivateNumber(enabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setBlockPrivateNumber: $enabled")
            return apply {
                lazyEditor.putBoolean(PrefKeys.BLOCK_PRIVATE_NUMBERS, enabled)
            }
        }

        override fun setBlockTopSpammers(enabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setBlockTopSpammers: $enabled")
            return apply {
                lazyEditor.putBoolean(PrefKeys.BLOCK_TOP_SPAMMERS, enabled)
            }
        }

        override fun setBlockerContactsAfterCallMode(mode: CallerIdSdk.CidBlockerContactsAfterCallMode): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setBlockerContactsAfterCallMode: $mode")
            return apply {
                lazyEditor.putString(PrefKeys.BLOCKER_CONTACTS_AFTER_CALL_MODE, mode.name)
            }
        }

        override fun setIncomingCallEnabled(enabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setIncomingCallEnabled: $enabled")
            return apply {
                lazyEditor.putBoolean(PrefKeys.INCOMING_CALL_ENABLED, enabled)
            }
        }

        override fun setOutgoingCallEnabled(enabled: Boolean): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setOutgoingCallEnabled: $enabled")
            return apply {
                lazyEditor.putBoolean(PrefKeys.OUTGOING_CALL_ENABLED, enabled)
            }
        }

        // Unlike the simCards setter, a conversion error here is not caught and reaches the
        // caller.
        override fun setSimCards(cards: List<SimCardState>): CidSettingsRepository.Editor {
            Debug.Log.v("UserSettingsRepository", "Editor: setSimCards: $cards")
            return apply {
                lazyEditor.putString(PrefKeys.SIM_CARDS, simCardIdConverter.toString(cards))
            }
        }
    }

    override var simCards: List<SimCardState>
        get() = try {
            // A missing key passes null to the converter, and a null result becomes an empty list.
            simCardIdConverter.fromString(pref.getString(PrefKeys.SIM_CARDS, null)) ?: emptyList()
        } catch (exception: Exception) {
            ErrorLogger.logError(exception)

            // if there are any issues with serialization, we need to clear the settings
            pref.edit().remove(PrefKeys.SIM_CARDS).apply()
            emptyList()
        }
        set(cards) {
            Debug.Log.v("UserSettingsRepository", "setSimCards: $cards")
            // Both the serialization and the write are inside the try. On failure the key is
            // removed, so the previously stored list is lost rather than kept.
            try {
                pref.edit().putString(PrefKeys.SIM_CARDS, simCardIdConverter.toString(cards)).apply()
            } catch (e: Exception) {
                // if there are any issues with serialization, we need to clear the settings
                pref.edit().remove(PrefKeys.SIM_CARDS).apply()
                ErrorLogger.logError(e)
            }
        }
}
