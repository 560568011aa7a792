/*
 * Takes an object to watch together with text describing it.
 */
package me.sync.callerid.calls.debug

interface IObjectWatcher {
    fun watch(any: Any, description: String)
}
