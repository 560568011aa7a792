/*
 * Default selects the regular screens, Textual the text-based ones.
 */
package me.sync.callerid

/**
 * How the permission screens are drawn (CallerIdSdk.Builder.withPermissionSetupUiMode).
 */
enum class DialogStyle {
    Default,
    Textual
}
