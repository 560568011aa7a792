/*
 * Room insertion adapter for blocked_numbers. Room compiles the statement from createQuery and
 * calls bind once per entity, which fills the single placeholder with the entity's phone number.
 */
package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a BlockedNumberEntity for the insert statement. OR REPLACE makes blocking a number that is
 * already on the list a no-op rather than a constraint failure.
 */
public final class BlockedNumberInsertionAdapter extends EntityInsertionAdapter<BlockedNumberEntity> {

    public BlockedNumberInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `blocked_numbers` (`phone_number`) VALUES (?)";
    }

    @Override
    public void bind(SupportSQLiteStatement statement, BlockedNumberEntity entity) {
        String phoneNumber = entity.getPhoneNumber();
        // A null number binds SQL NULL, so the one placeholder is always set and the statement can
        // still execute.
        if (phoneNumber == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, phoneNumber);
        }
    }
}
