/*
 * Room insertion adapter for the analytics event table. It supplies the insert SQL and binds an
 * EventDTO's event text, timestamp and id to the statement's three parameters in that order.
 */
package me.sync.callerid;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.analytics.db.AnalyticsDatabase;
import me.sync.callerid.internal.analytics.db.EventDTO;

public final class EventInsertAdapter extends EntityInsertionAdapter<EventDTO> {
    public EventInsertAdapter(AnalyticsDatabase analyticsDatabase) {
        super(analyticsDatabase);
    }

    @Override
    public final String createQuery() {
        // OR IGNORE skips a row that breaks a constraint instead of failing. nullif turns an id of
        // 0 into NULL.
        return "INSERT OR IGNORE INTO `event` (`event`,`timestamp`,`_id`) VALUES (?,?,nullif(?, 0))";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, EventDTO eventRow) {
        // A null event text is bound as SQL NULL.
        if (eventRow.getEvent() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, eventRow.getEvent());
        }
        statement.bindLong(2, eventRow.getTimestamp());
        statement.bindLong(3, eventRow.getId());
    }
}
