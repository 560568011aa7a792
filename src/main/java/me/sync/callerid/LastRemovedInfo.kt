/*
 * Records a removed key and the timestamp of its removal.
 */
package me.sync.callerid

data class LastRemovedInfo(val key: String, val timeStamp: Long) {
    override fun toString(): String = "LastRemoved(key=$key, timeStamp=$timeStamp)"
}
