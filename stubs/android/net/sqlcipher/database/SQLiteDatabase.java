/*
 * Plain stand-in for SQLCipher's net.sqlcipher.database.SQLiteDatabase, called members only. SQLCipher's
 * native library cannot load in a JVM (Robolectric); with the plain SQLite stand-in SupportFactory there
 * is nothing to load, so loadLibs does nothing.
 */
package net.sqlcipher.database;

import android.content.Context;

public class SQLiteDatabase {
    public static synchronized void loadLibs(Context context) {
    }
}
