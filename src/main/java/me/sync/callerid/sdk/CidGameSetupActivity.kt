package me.sync.callerid.sdk

/**
 * The setup activity of a game (CidApplicationType.Game): the same flow, declared apart so a game
 * can give it its own theme, orientation and launch mode in the manifest.
 */
class CidGameSetupActivity : CidSetupActivity()
