/*
 * Reusable Room statement that sets is_blocked on the top_spammers row with a given _id. The first
 * placeholder is the flag, the second the id.
 */
package me.sync.callerid;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class TopSpammerBlockStatement extends SharedSQLiteStatement {

    @Override
    public String createQuery() {
        return "UPDATE top_spammers SET is_blocked = ? WHERE _id = ?";
    }

    public TopSpammerBlockStatement(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }
}
