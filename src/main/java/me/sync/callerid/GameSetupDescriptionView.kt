package me.sync.callerid

/**
 * The title, description, policy text and logo at the top of a game's setup screen.
 */
interface GameSetupDescriptionView : BrandingViews
