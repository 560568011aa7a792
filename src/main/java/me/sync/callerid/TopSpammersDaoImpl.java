/*
 * Room data access for the top_spammers table. Writes go through the insertion and update adapters
 * inside explicit transactions. Reads run a SELECT and map each cursor row to a TopSpammer by
 * column name. Each write begins a transaction, marks it successful and ends it, so an exception
 * before setTransactionSuccessful rolls the change back. Read queries come from Room's query pool
 * and are released after their cursor closes.
 */
package me.sync.callerid;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;

public final class TopSpammersDaoImpl implements TopSpammerDao {
    public final RoomDatabase database;
    /**
     * The adapters are built once per DAO on the same database and reused for every call.
     */
    public final TopSpammerInsertionAdapter insertAdapter;
    public final TopSpammerUpdateAdapter updateAdapter;

    public TopSpammersDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new TopSpammerInsertionAdapter(database);
        this.updateAdapter = new TopSpammerUpdateAdapter(database);
        // Created for its side effects only; the statement is not kept.
        new TopSpammerBlockStatement(database);
    }

    @Override
    public int update(TopSpammer topSpammer) {
        // Room throws here instead of running blocking work inside a coroutine-based transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle binds the entity into the UPDATE keyed by _id and returns the number of
            // changed rows: 1 for an existing id, 0 when none matches.
            int result = this.updateAdapter.handle(topSpammer);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<TopSpammer> getAll() {
        final String sql = "SELECT * FROM top_spammers";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name, so the column order of SELECT * does not matter. A
            // missing column throws before any row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "reported_as_spam");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "is_blocked");
            // Sized from the row count; an empty table yields an empty list, never null.
            List<TopSpammer> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                long id = cursor.getLong(columnIndexOrThrow);
                String name = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                String phone = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                int reported = cursor.getInt(columnIndexOrThrow4);
                int blocked = cursor.getInt(columnIndexOrThrow5);
                // is_blocked is read as an integer, and any nonzero value maps to true.
                result.add(new TopSpammer(id, name, phone, reported, blocked != 0));
            }
            return result;
        } finally {
            // Both steps run even when mapping throws: the cursor is closed first, then the query
            // goes back to Room's pool.
            cursor.close();
            query.release();
        }
    }

    @Override
    public TopSpammer findByNumber(String phoneNumber) {
        final String sql = "SELECT * FROM top_spammers WHERE phone_number= ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        // A null number binds NULL. In SQL, phone_number = NULL is never true, so the method then
        // returns null.
        if (phoneNumber == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, phoneNumber);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "phone_number");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "reported_as_spam");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "is_blocked");
            TopSpammer result = null;
            // Only the first matching row is mapped, and null is returned when none matches. The
            // query has no ORDER BY, so if several rows share the number, SQLite decides which
            // comes first.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(columnIndexOrThrow);
                String name = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                String phone = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                int reported = cursor.getInt(columnIndexOrThrow4);
                int blocked = cursor.getInt(columnIndexOrThrow5);
                result = new TopSpammer(id, name, phone, reported, blocked != 0);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void deleteAll(ArrayList<TopSpammer> topSpammers) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertAdapter.insert(topSpammers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public long insert(TopSpammer topSpammer) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id of the written row; under INSERT OR REPLACE, an existing row with
            // the same id is replaced.
            long result = this.insertAdapter.insertAndReturnId(topSpammer);
            this.database.setTransactionSuccessful();
            return result;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertAll(ArrayList<TopSpammer> topSpammers) {
        this.database.beginTransaction();
        try {
            // Runs the interface's default insertAll inside one transaction, so its writes commit
            // or roll back together.
            TopSpammerDao.DefaultImpls.insertAll(this, topSpammers);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
