/*
 * Another name for ActionClickListener, used for the after-call screen's actions.
 */
package me.sync.callerid

typealias AfterCallActionClickListener = ActionClickListener
