package me.sync.callerid

/**
 * The block-state delegate of the caller screens' view models.
 */
typealias BlockViewModelDelegate = CallerIdRepository
