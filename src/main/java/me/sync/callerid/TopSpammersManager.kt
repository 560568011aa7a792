package me.sync.callerid

/**
 * The top-spammers manager, under the name the setup screens know it by.
 */
typealias TopSpammersManager = SpamBlockerStateHolder
