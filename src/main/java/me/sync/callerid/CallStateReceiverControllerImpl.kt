package me.sync.callerid

/**
 * The call-state receiver's fallback controller, under the name the graph builds it by.
 */
typealias CallStateReceiverControllerImpl = ReceiverController
