/*
 * A shared SupportSQLiteOpenHelper that opens no real database: both getters hand out the same
 * NoOpSupportSQLiteDatabase INSTANCE, while close and write-ahead-logging changes do nothing.
 */
package me.sync.callerid;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class NoOpOpenHelper implements SupportSQLiteOpenHelper {
    public static final NoOpOpenHelper INSTANCE = new NoOpOpenHelper();

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper, java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper
    public final String getDatabaseName() {
        // Fixed name returned instead of a real file name, independent of any state.
        return "SupportSQLiteOpenHelperStub";
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper
    public final SupportSQLiteDatabase getReadableDatabase() {
        // Readable and writable requests get the same object, so callers can't tell them apart.
        return NoOpSupportSQLiteDatabase.INSTANCE;
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper
    public final SupportSQLiteDatabase getWritableDatabase() {
        return NoOpSupportSQLiteDatabase.INSTANCE;
    }

    @Override // androidx.sqlite.db.SupportSQLiteOpenHelper
    public final void setWriteAheadLoggingEnabled(boolean enabled) {
    }
}
