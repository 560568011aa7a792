/*
 * Room update adapter for blocked_numbers. Both the SET value and the WHERE key come from the
 * entity's own phone number, so a matching row is rewritten with the value it already holds.
 */
package me.sync.callerid;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a BlockedNumberEntity for an update keyed by its own phone_number.
 */
public final class BlockedNumberUpdateAdapter extends EntityDeletionOrUpdateAdapter<BlockedNumberEntity> {

    public BlockedNumberUpdateAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // OR ABORT ends only this statement on a constraint violation and leaves earlier changes
        // in the transaction in place.
        return "UPDATE OR ABORT `blocked_numbers` SET `phone_number` = ? WHERE `phone_number` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, BlockedNumberEntity entity) {
        String phoneNumber = entity.getPhoneNumber();
        // With a null number both placeholders are NULL, and in SQL `phone_number = NULL` is never
        // true, so no row matches.
        if (phoneNumber == null) {
            statement.bindNull(1);
            statement.bindNull(2);
        } else {
            statement.bindString(1, phoneNumber);
            statement.bindString(2, phoneNumber);
        }
    }
}
