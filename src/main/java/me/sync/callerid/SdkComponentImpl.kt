package me.sync.callerid

/**
 * The graph under the name the activities' components take it by.
 */
internal typealias SdkComponentImpl = AppComponent
