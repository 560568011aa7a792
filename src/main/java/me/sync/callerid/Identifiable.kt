/*
 * Declares the single id member for items that are told apart by id.
 */
package me.sync.callerid

interface Identifiable {

    /**
     * The id is typed Any, so compare ids with equals, not ===.
     */
    val id: Any
}
