/*
 * FragmentCallerActions under the name used for after-call navigation.
 */
package me.sync.callerid

typealias AfterCallNavigationImpl = FragmentCallerActions
