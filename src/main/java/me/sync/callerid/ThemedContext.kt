package me.sync.callerid

/**
 * The SDK's themed context for dialogs and popups is DialogContext.
 */
typealias ThemedContext = DialogContext
