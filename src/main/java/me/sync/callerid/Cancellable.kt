package me.sync.callerid

/**
 * The "number blocked" popup with its undo button, under the name the after-call presenter knows.
 */
typealias Cancellable = BlockStatusPopup
