/*
 * Declares the persisted caller-ID settings: blocking switches, call-screen toggles, SIM card
 * states and the after-SMS flag. It offers two ways to write them: directly through mutable
 * properties, or through a chained editor.
 */
package me.sync.callerid.sdk.settings

import kotlinx.coroutines.flow.Flow

import me.sync.callerid.calls.sim.SimCardState
import me.sync.callerid.sdk.CallerIdSdk

interface CidSettingsRepository {
    var blockForeignNumbers: Boolean
    /**
     * This is read-only as a property, so writes go through setBlockPrivateNumber or the editor.
     */
    val blockPrivateNumbers: Boolean
    var blockContactsNotInAddressBook: Boolean
    var blockTopSpammers: Boolean

    fun setBlockPrivateNumber(block: Boolean)

    var blockerContactsAfterCallMode: CallerIdSdk.CidBlockerContactsAfterCallMode
    var outgoingCallEnabled: Boolean
    var incomingCallEnabled: Boolean
    var afterCallEnabled: Boolean
    var simCards: List<SimCardState>
    var afterSmsEnabled: Boolean

    /**
     * Emits Unit only as a signal that something changed, so collectors re-read the values they
     * need.
     */
    fun observeChanges(): Flow<Unit>

    fun editor(): Editor

    /**
     * Each setter returns an Editor so calls can chain, ending with edit().
     */
    interface Editor {
        fun setBlockForeignNumbers(block: Boolean): Editor
        fun setBlockTopSpammers(block: Boolean): Editor
        fun setBlockPrivateNumber(block: Boolean): Editor
        fun setBlockContactsNotInAddressBook(block: Boolean): Editor

        fun setBlockerContactsAfterCallMode(mode: CallerIdSdk.CidBlockerContactsAfterCallMode): Editor
        fun setOutgoingCallEnabled(isEnabled: Boolean): Editor
        fun setIncomingCallEnabled(isEnabled: Boolean): Editor
        fun setSimCards(cards: List<SimCardState>): Editor
        fun setAfterCallEnabled(isEnabled: Boolean): Editor

        fun edit()
    }
}
