package me.sync.callerid

/**
 * The top-spammers lookup, under the name the graph builds it by.
 */
typealias TopSpammersRepository = CallerRepository
