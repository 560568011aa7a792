package me.sync.callerid

/**
 * The block list with the scopes its users run it in, under the name the graph builds it by.
 */
typealias BlockListUseCase = CallerIdScopeHolder
