/*
 * A ContentProvider registered under ContactsContract.AUTHORITY that answers contact queries from
 * one in-memory SQLite table shaped like ContactsContract.Data. Tests call install() and then
 * add() to put rows in. Queries run whatever projection and selection the code under test passes
 * against that table, while update and delete change nothing.
 */
package me.sync.callerid

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.Data
import org.robolectric.Robolectric

/**
 * The device's contacts provider, with entries: data rows in a table that answers the provider's queries.
 */
class TestContactsProvider : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // create(null) opens an in-memory database, so every installed provider starts empty.
        db = SQLiteDatabase.create(null)
        // The columns carry no types, which SQLite allows; the joined part expands to data1, data2
        // and so on up to data15.
        db.execSQL("CREATE TABLE data (${Data.CONTACT_ID}, ${Data.LOOKUP_KEY}, ${Data.DISPLAY_NAME_PRIMARY}, " +
            "${Data.PHOTO_THUMBNAIL_URI}, ${Data.MIMETYPE}, ${(1..15).joinToString { "data$it" }})")
        return true
    }

    /**
     * The uri is ignored: every query, whatever table it names, reads the one data table.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor =
        db.query("data", projection, selection, selectionArgs, null, null, sortOrder)

    /**
     * Returns the uri it was given, not one for the new row.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = uri.also { db.insert("data", null, values) }
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null

    /** Adds a data row of one kind (a number, an email, a website...) to contact [id]. */
    fun add(id: Long, name: String, kind: String, value: String) = apply {
        insert(Data.CONTENT_URI, ContentValues().apply {
            put(Data.CONTACT_ID, id)
            // Contact 1 gets the lookup key lookup-1.
            put(Data.LOOKUP_KEY, "lookup-$id")
            put(Data.DISPLAY_NAME_PRIMARY, name)
            put(Data.MIMETYPE, kind)
            put(Data.DATA1, value)
        })
    }

    companion object {
        fun install(): TestContactsProvider = Robolectric.setupContentProvider(TestContactsProvider::class.java, ContactsContract.AUTHORITY)
    }
}
