package me.sync.callerid.sdk

/**
 * The kind of host app; it picks the setup screens (Game gets CidGameSetupActivity) and the
 * built-in remote config.
 */
enum class CidApplicationType {
    CallerId,
    Game,
    General,
}

internal fun CidApplicationType.isGame() = this == CidApplicationType.Game

/**
 * Unlike isGame, General also counts here.
 */
internal fun CidApplicationType.isGameOrGeneral() =
    this == CidApplicationType.Game || this == CidApplicationType.General
