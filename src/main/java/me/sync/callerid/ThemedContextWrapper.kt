package me.sync.callerid

/**
 * Another name under which callers build the SDK's themed dialog context.
 */
typealias ThemedContextWrapper = DialogContext
