/*
 * Binds a TopSpammer into an insert-or-replace statement on top_spammers; Room runs the statement
 * and calls bind once per entity.
 */
package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class TopSpammerInsertionAdapter extends EntityInsertionAdapter<TopSpammer> {

    @Override
    public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity that has not been saved does not get
        // stored under id 0.
        return "INSERT OR REPLACE INTO `top_spammers` (`_id`,`name`,`phone_number`,`reported_as_spam`,`is_blocked`) VALUES (nullif(?, 0),?,?,?,?)";
    }

    public TopSpammerInsertionAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, TopSpammer topSpammer) {
        // Bind indices follow the column list: 1 _id, 2 name, 3 phone_number, 4 reported_as_spam,
        // 5 is_blocked as 1 or 0.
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
    }
}
