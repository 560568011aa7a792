/*
 * Binds a TopSpammer into an UPDATE of the top_spammers row with the same _id. Room runs it once
 * per entity and reports the number of rows changed.
 */
package me.sync.callerid;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TopSpammerUpdateAdapter extends EntityDeletionOrUpdateAdapter<TopSpammer> {

    @Override
    public String createQuery() {
        // OR ABORT makes a constraint conflict fail this statement rather than replace or skip
        // rows.
        return "UPDATE OR ABORT `top_spammers` SET `_id` = ?,`name` = ?,`phone_number` = ?,`reported_as_spam` = ?,`is_blocked` = ? WHERE `_id` = ?";
    }

    public TopSpammerUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, TopSpammer topSpammer) {
        supportSQLiteStatement.bindLong(1, topSpammer.id);
        String name = topSpammer.name;
        if (name == null) {
            supportSQLiteStatement.bindNull(2);
        }
        else {
            supportSQLiteStatement.bindString(2, name);
        }
        String phoneNumber = topSpammer.phoneNumber;
        if (phoneNumber == null) {
            supportSQLiteStatement.bindNull(3);
        }
        else {
            supportSQLiteStatement.bindString(3, phoneNumber);
        }
        supportSQLiteStatement.bindLong(4, topSpammer.reportedAsSpam);
        supportSQLiteStatement.bindLong(5, topSpammer.isBlocked ? 1L : 0L);
        // Index 6 is the WHERE key and repeats the id bound at index 1. So _id is written back
        // unchanged, and the row to update is found by the entity's own id.
        supportSQLiteStatement.bindLong(6, topSpammer.id);
    }
}
