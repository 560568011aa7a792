package me.sync.callerid

/**
 * The block list's storage, as PhoneBlockManager hands it out.
 */
typealias PhoneBlockApi = BlockedNumbersDao
