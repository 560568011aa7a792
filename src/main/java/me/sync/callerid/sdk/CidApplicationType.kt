package me.sync.callerid.sdk

internal fun CidApplicationType.isGame() = this == CidApplicationType.Game

/**
 * Unlike isGame, General also counts here.
 */
internal fun CidApplicationType.isGameOrGeneral() =
    this == CidApplicationType.Game || this == CidApplicationType.General
