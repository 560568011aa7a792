/*
 * Binds a SuggestedName to the four placeholders of an INSERT OR REPLACE into suggestedName, which
 * Room's EntityInsertionAdapter runs for each insert.
 */
package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.db.SdkDatabase;

public final class SuggestedNameInsertAdapter extends EntityInsertionAdapter<SuggestedName> {
    public SuggestedNameInsertAdapter(SdkDatabase sdkDatabase) {
        super(sdkDatabase);
    }

    @Override
    public final void bind(SupportSQLiteStatement supportSQLiteStatement, SuggestedName suggestedName) {
        SuggestedName suggestedName2 = suggestedName;
        // Placeholder 1 is the id; the query wraps it in nullif(?, 0), so an id of 0 is stored as
        // NULL.
        supportSQLiteStatement.bindLong(1, suggestedName2.id);
        String str = suggestedName2.phoneNumber;
        if (str == null) {
            supportSQLiteStatement.bindNull(2);
        } else {
            supportSQLiteStatement.bindString(2, str);
        }
        String str2 = suggestedName2.name;
        if (str2 == null) {
            supportSQLiteStatement.bindNull(3);
        } else {
            supportSQLiteStatement.bindString(3, str2);
        }
        Boolean bool = suggestedName2.flag;
        // Maps the flag to SQLite's integer form: true binds 1, false binds 0, and null binds
        // NULL.
        Integer valueOf = bool == null ? null : bool.booleanValue() ? 1 : 0;
        if (valueOf == null) {
            supportSQLiteStatement.bindNull(4);
        } else {
            supportSQLiteStatement.bindLong(4, (long) valueOf.intValue());
        }
    }

    @Override
    public final String createQuery() {
        // OR REPLACE deletes any existing row that conflicts on a unique or primary key before
        // inserting, instead of failing.
        return "INSERT OR REPLACE INTO `suggestedName` (`_id`,`normalizedPhoneNumber`,`suggestedName`,`suggestedAsSpammer`) VALUES (nullif(?, 0),?,?,?)";
    }
}
