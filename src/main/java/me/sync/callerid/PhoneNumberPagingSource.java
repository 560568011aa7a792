/*
 * Room paging source that turns each page's cursor rows into BlockedNumberEntity objects built
 * from the phone_number column. The parent LimitOffsetPagingSource runs the query with a limit and
 * offset.
 */
package me.sync.callerid;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetPagingSource;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

public final class PhoneNumberPagingSource extends LimitOffsetPagingSource<BlockedNumberEntity> {
    public PhoneNumberPagingSource(RoomSQLiteQuery sourceQuery, RoomDatabase database, String... tables) {
        super(sourceQuery, database, tables);
    }

    public final List<BlockedNumberEntity> convertRows(Cursor cursor) {
        Cursor cursor2 = cursor;
        // The column index is looked up once, before the loop. A cursor without phone_number
        // throws here.
        final int _cursorIndexOfPhoneNumber = CursorUtil.getColumnIndexOrThrow(cursor2, "phone_number");
        final ArrayList<BlockedNumberEntity> _tmpList = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            // A NULL column value gives an entity with a null number.
            _tmpList.add(new BlockedNumberEntity(cursor2.isNull(_cursorIndexOfPhoneNumber) ? (String) null : cursor2.getString(_cursorIndexOfPhoneNumber)));
        }
        return _tmpList;
    }
}
