package me.sync.callerid

/**
 * A row of the screens' action lists, told apart by its id.
 */
typealias ActionItem = Identifiable
