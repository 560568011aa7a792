package me.sync.callerid

/**
 * The navigation the after-call and after-SMS view models drive.
 */
typealias AfterCallNavigation = CallerIdUi
