/*
 * Room reuses one compiled statement across calls; the caller binds the number to the single
 * placeholder before each execution.
 */
package me.sync.callerid;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * A shared statement deleting the block-list row of one phone number (the only parameter).
 */
public final class DeleteByNumberStatement extends SharedSQLiteStatement {

    public DeleteByNumberStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // The match is exact, so the number must be in the same form it was stored in; no match
        // deletes nothing and duplicates all go.
        return "DELETE FROM blocked_numbers WHERE phone_number = ?";
    }
}
