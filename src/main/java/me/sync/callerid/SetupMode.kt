/*
 * Lists the values a setup mode can take. Callers compare them directly, as
 * SpecialOfferDialogController does with the offer modes.
 */
package me.sync.callerid

/**
 * Which setup screen to open. The remote config names each constant with a snake_case string
 * ("default", "loyal_club_dialog", ...), mapped in RemoteConfigResolver.
 */
enum class SetupMode {
    Default,
    LoyalClubDialog,
    SpecialOfferDialog,
    SpecialShipGiftOfferDialog,
    DirectToPermissions,
    DefaultWithPermissionClarification,
    Steps,
}
