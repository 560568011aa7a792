package me.sync.callerid

/**
 * The presenter of the regular (not missed) after-call screen.
 */
internal typealias AfterCallPresenter2 = CallController
