package me.sync.callerid

/**
 * Shows a game's special-offer dialog at the start of setup.
 */
interface SpecialOfferDialogDelegate : Controller
