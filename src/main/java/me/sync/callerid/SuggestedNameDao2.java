/*
 * Room DAO over the suggestedName table: reads all rows, finds one by normalized phone number,
 * inserts, upserts, and exposes all rows as LiveData. The three read paths map rows the same way:
 * phone number and name may be null, and the integer suggestedAsSpammer becomes null, false for 0,
 * or true for any other value. Writes run inside a transaction that commits only if no exception
 * occurs.
 */
package me.sync.callerid;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import me.sync.callerid.internal.db.SdkDatabase;

public final class SuggestedNameDao2 extends SuggestedNameDao {
    public final RoomDatabase database;
    public final SuggestedNameInsertAdapter insertAdapter;

    public SuggestedNameDao2(SdkDatabase sdkDatabase) {
        this.database = sdkDatabase;
        this.insertAdapter = new SuggestedNameInsertAdapter(sdkDatabase);
    }

    @Override
    public final ArrayList getSuggestedNames() {
        // Taken from Room's shared query pool with no bound arguments; the finally block releases
        // it.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM suggestedName", 0);
        // Room check that this blocking call isn't made inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            // Columns are resolved by name, so column order doesn't matter; a missing column
            // throws IllegalArgumentException.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "normalizedPhoneNumber");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "suggestedName");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "suggestedAsSpammer");
            // Sized to the cursor's row count, so an empty table yields an empty list rather than
            // null.
            ArrayList arrayList = new ArrayList(query.getCount());
            while (query.moveToNext()) {
                long id = query.getLong(columnIndexOrThrow);
                String str = null;
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                if (!query.isNull(columnIndexOrThrow3)) {
                    str = query.getString(columnIndexOrThrow3);
                }
                Integer num = null;
                if (!query.isNull(columnIndexOrThrow4)) {
                    num = Integer.valueOf(query.getInt(columnIndexOrThrow4));
                }
                Boolean bool = null;
                // For example a stored 2 gives true, 0 gives false, and NULL stays null.
                if (num != null) {
                    bool = Boolean.valueOf(num.intValue() != 0);
                }
                arrayList.add(new SuggestedName(id, string, str, bool));
            }
            return arrayList;
        } finally {
            // Runs even if mapping throws, so the cursor is closed and the query object goes back
            // to the pool.
            query.close();
            acquire.release();
        }
    }

    @Override
    public final SuggestedName findByNumber(String str) {
        Boolean bool;
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM suggestedName WHERE normalizedPhoneNumber=?", 1);
        // A null number binds SQL NULL; since "= NULL" never matches in SQLite, the result is then
        // null.
        if (str == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, str);
        }
        this.database.assertNotSuspendingTransaction();
        String str2 = null;
        SuggestedName suggestedName = null;
        Cursor query = DBUtil.query(this.database, acquire, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "normalizedPhoneNumber");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "suggestedName");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "suggestedAsSpammer");
            // Only the first matching row is read; with no match the method returns null.
            if (query.moveToFirst()) {
                long id = query.getLong(columnIndexOrThrow);
                String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                if (!query.isNull(columnIndexOrThrow3)) {
                    str2 = query.getString(columnIndexOrThrow3);
                }
                Integer num = null;
                if (!query.isNull(columnIndexOrThrow4)) {
                    num = Integer.valueOf(query.getInt(columnIndexOrThrow4));
                }
                if (num == null) {
                    bool = null;
                } else {
                    bool = Boolean.valueOf(num.intValue() != 0);
                }
                suggestedName = new SuggestedName(id, string, str2, bool);
            }
            return suggestedName;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public final void insert(SuggestedName suggestedName) {
        this.database.assertNotSuspendingTransaction();
        // endTransaction rolls back unless setTransactionSuccessful was reached, so a failed
        // insert leaves the table unchanged.
        this.database.beginTransaction();
        try {
            // The adapter's statement is INSERT OR REPLACE, so a row with a conflicting key is
            // replaced rather than rejected.
            this.insertAdapter.insert(suggestedName);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public final LiveData<List<SuggestedName>> observeAll() {
        // Acquired once and reused by every recomputation; only finalize releases it, not the
        // finally block.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM suggestedName", 0);
        // Room re-runs the callable whenever the suggestedName table is invalidated, so observers
        // receive a fresh list after each write; false means it isn't run inside a transaction.
        return this.database.getInvalidationTracker().createLiveData(new String[]{"suggestedName"}, false, new Callable<List<SuggestedName>>() {
            @Override
            public final List<SuggestedName> call() throws Exception {
                Boolean bool;
                Cursor query = DBUtil.query(SuggestedNameDao2.this.database, acquire, false, null);
                try {
                    int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(query, "_id");
                    int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(query, "normalizedPhoneNumber");
                    int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(query, "suggestedName");
                    int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(query, "suggestedAsSpammer");
                    ArrayList arrayList = new ArrayList(query.getCount());
                    while (query.moveToNext()) {
                        long id = query.getLong(columnIndexOrThrow);
                        String str = null;
                        String string = query.isNull(columnIndexOrThrow2) ? null : query.getString(columnIndexOrThrow2);
                        if (!query.isNull(columnIndexOrThrow3)) {
                            str = query.getString(columnIndexOrThrow3);
                        }
                        Integer num = null;
                        if (!query.isNull(columnIndexOrThrow4)) {
                            num = Integer.valueOf(query.getInt(columnIndexOrThrow4));
                        }
                        if (num == null) {
                            bool = null;
                        } else {
                            bool = Boolean.valueOf(num.intValue() != 0);
                        }
                        arrayList.add(new SuggestedName(id, string, str, bool));
                    }
                    return arrayList;
                } finally {
                    // Closes the cursor on each run while keeping the query for the next one.
                    query.close();
                }
            }

            @Override
            public final void finalize() {
                // Releases the shared query when the callable is garbage collected.
                acquire.release();
            }
        });
    }

    @Override
    public final void upsert(SuggestedName suggestedName) {
        // Whatever reads and writes the superclass upsert performs commit together or roll back
        // together.
        this.database.beginTransaction();
        try {
            super.upsert(suggestedName);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
