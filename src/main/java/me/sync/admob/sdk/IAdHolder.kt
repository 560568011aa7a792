/*
 * Gives access to a wrapped ad of any type T.
 */
package me.sync.admob.sdk

interface IAdHolder<T> {
    /**
     * The wrapped ad, or null once it has been destroyed.
     */
    val ad: T?
}
