/*
 * The empty Optional; its value is always null.
 */
package me.sync.callerid.calls.flow

data object None : Optional<Nothing>() {
    override val value: Nothing?
        get() = null
}
