/*
 * Room compiles this statement once and shares it between calls; executing it removes every row of
 * blocked_numbers, whatever the table holds.
 */
package me.sync.callerid;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * A shared statement emptying the block list.
 */
public final class DeleteAllBlockedNumbersStatement extends SharedSQLiteStatement {

    public DeleteAllBlockedNumbersStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM blocked_numbers";
    }
}
