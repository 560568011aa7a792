/*
 * Gives the settings repository is-prefixed property aliases that forward each get and set to the
 * matching member, plus one derived read-only flag. The JvmName fixes the class name that Java
 * callers see.
 */
@file:JvmName("CidSettingsRepositoryKt")

package me.sync.callerid.sdk.settings

import me.sync.callerid.sdk.CallerIdSdk

// ----------------------------------------------------------------------
//  Extensions
// ----------------------------------------------------------------------

var CidSettingsRepository.isBlockForeignNumbers: Boolean
    get() = blockForeignNumbers
    set(value) {
        blockForeignNumbers = value
    }

var CidSettingsRepository.isBlockTopSpammers: Boolean
    get() = blockTopSpammers
    set(value) {
        blockTopSpammers = value
    }

var CidSettingsRepository.isBlockContactsNotInAddressBook: Boolean
    get() = blockContactsNotInAddressBook
    set(value) {
        blockContactsNotInAddressBook = value
    }

var CidSettingsRepository.isBlockPrivateNumbers: Boolean
    get() = blockPrivateNumbers
    set(value) {
        // The setter goes through setBlockPrivateNumber because blockPrivateNumbers is declared
        // val.
        setBlockPrivateNumber(value)
    }

/**
 * Needs both conditions. For example, afterCallEnabled true with any mode other than AfterCall
 * yields false.
 */
val CidSettingsRepository.isAfterCallForBlockedContactEnabled: Boolean
    get() = afterCallEnabled &&
            blockerContactsAfterCallMode == CallerIdSdk.CidBlockerContactsAfterCallMode.AfterCall
