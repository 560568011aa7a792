package me.sync.callerid

/**
 * The call-state receiver's fallback controller, under the name the graph binds it by.
 */
typealias CallStateReceiverController = CallActionDispatcher
