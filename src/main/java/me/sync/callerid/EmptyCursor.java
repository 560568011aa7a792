/*
 * A Cursor with no rows and no columns that keeps no state, so the one shared EMPTY instance can
 * serve every caller. Move calls always return false, getCount is 0, and getters return zero, an
 * empty string or an empty array. Observer, extras and notification calls do nothing.
 */
package me.sync.callerid;

import android.content.ContentResolver;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

public final class EmptyCursor implements Cursor {
    public static final EmptyCursor EMPTY = new EmptyCursor();

    @Override
    public void close() {

    }

    /**
     * close does nothing, so isClosed stays false even after close is called.
     */
    @Override
    public boolean isClosed() {
        return false;
    }

    @Override
    public void copyStringToBuffer(int i, CharArrayBuffer charArrayBuffer) {

    }

    @Override
    public void deactivate() {

    }

    @Override
    public byte[] getBlob(int i) {
        return new byte[0];
    }

    @Override
    public int getColumnCount() {
        return 0;
    }

    @Override
    public int getColumnIndex(String s) {
        return -1;
    }

    /**
     * Returns 0 and never throws, while getColumnIndex returns -1 for the same name. Code that
     * relies on the throw to detect a missing column will not get one.
     */
    @Override
    public int getColumnIndexOrThrow(String s) {
        return 0;
    }

    @Override
    public String getColumnName(int i) {
        return "";
    }

    @Override
    public String[] getColumnNames() {
        return new String[0];
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public double getDouble(int i) {
        return 0;
    }

    /**
     * A new Bundle is returned on each call, so anything put into it is not kept; setExtras also
     * ignores its argument.
     */
    @Override
    public Bundle getExtras() {
        return new Bundle();
    }

    @Override
    public float getFloat(int i) {
        return 0;
    }

    @Override
    public int getInt(int i) {
        return 0;
    }

    @Override
    public long getLong(int i) {
        return 0;
    }

    @Override
    public Uri getNotificationUri() {
        return null;
    }

    /**
     * Reports 0 rather than -1, even though isBeforeFirst and isAfterLast both report true.
     */
    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public short getShort(int i) {
        return 0;
    }

    @Override
    public String getString(int i) {
        return "";
    }

    /**
     * Reports FIELD_TYPE_INTEGER for any column index, not FIELD_TYPE_NULL.
     */
    @Override
    public int getType(int i) {
        return Cursor.FIELD_TYPE_INTEGER;
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return false;
    }

    @Override
    public boolean isAfterLast() {
        return true;
    }

    @Override
    public boolean isBeforeFirst() {
        return true;
    }

    @Override
    public boolean isFirst() {
        return false;
    }

    @Override
    public boolean isLast() {
        return false;
    }

    @Override
    public boolean isNull(int i) {
        return false;
    }

    @Override
    public boolean move(int i) {
        return false;
    }

    @Override
    public boolean moveToFirst() {
        return false;
    }

    @Override
    public boolean moveToLast() {
        return false;
    }

    @Override
    public boolean moveToNext() {
        return false;
    }

    @Override
    public boolean moveToPosition(int i) {
        return false;
    }

    @Override
    public boolean moveToPrevious() {
        return false;
    }

    @Override
    public void registerContentObserver(ContentObserver contentObserver) {

    }

    @Override
    public void registerDataSetObserver(DataSetObserver dataSetObserver) {

    }

    @Override
    public boolean requery() {
        return false;
    }

    /**
     * Echoes the given bundle, or a new empty one for null, so the result is never null.
     */
    @Override
    public Bundle respond(Bundle bundle) {
        return bundle == null ? new Bundle() : bundle;
    }

    @Override
    public void setExtras(Bundle bundle) {

    }

    @Override
    public void setNotificationUri(ContentResolver contentResolver, Uri uri) {

    }

    @Override
    public void unregisterContentObserver(ContentObserver contentObserver) {

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver dataSetObserver) {

    }
}
