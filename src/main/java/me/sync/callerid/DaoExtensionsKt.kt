/*
 * Inserts an object and updates it instead when insert returns -1.
 */
@file:JvmName("DaoExtensionsKt")

package me.sync.callerid

fun <T> Dao<T>.upsertObj(obj: T): Long {
    val id = insert(obj)
    if (id == -1L) {
        update(obj)
    }
    return id
}
