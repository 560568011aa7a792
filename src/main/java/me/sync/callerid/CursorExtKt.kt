/*
 * Name-based Cursor readers that return a default instead of failing when a column is absent.
 */
package me.sync.callerid

import android.database.Cursor

fun Cursor.getString(columnName: String): String? =
    getStringInternal(columnName, null)

fun Cursor.getString(columnName: String, defaultValue: String) =
    getStringInternal(columnName, defaultValue) ?: defaultValue

fun Cursor.getLong(columnName: String, defaultValue: Long): Long =
    getLongInternal(columnName, defaultValue)

private fun Cursor.getLongInternal(columnName: String, defaultValue: Long): Long {
    // getColumnIndex returns -1 for an unknown column; only a negative index selects the default.
    val index = getColumnIndex(columnName)
    return if (index >= 0) getLong(index) else defaultValue
}

// Falls back to the default when the column is missing or holds null.
private fun Cursor.getStringInternal(columnName: String, defaultValue: String?) =
    getColumnIndex(columnName).takeIf { it >= 0 }?.let {
        getString(it)
    } ?: defaultValue
