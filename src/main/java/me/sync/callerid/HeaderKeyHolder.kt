/*
 * Holds a single header key string, exposed to Java as a plain field.
 */
package me.sync.callerid

class HeaderKeyHolder(@JvmField val mHeaderKey: String)
