package me.sync.callerid

/**
 * The call screening delegate, under the name the graph builds it by.
 */
internal typealias CallScreeningDelegate = CidAfterCallState
