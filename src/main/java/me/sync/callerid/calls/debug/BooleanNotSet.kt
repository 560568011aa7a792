/*
 * Three-valued flag for a preference that may be unset, true or false.
 */
package me.sync.callerid.calls.debug

enum class BooleanNotSet { NotSet, True, False }
