/*
 * Room update adapter for the analytics event table that rewrites a row's event text, timestamp
 * and id, matching the row by its id.
 */
package me.sync.callerid;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

import me.sync.callerid.internal.analytics.db.AnalyticsDatabase;
import me.sync.callerid.internal.analytics.db.EventDTO;

public final class EventUpdateAdapter extends EntityDeletionOrUpdateAdapter<EventDTO> {
    public EventUpdateAdapter(AnalyticsDatabase analyticsDatabase) {
        super(analyticsDatabase);
    }

    @Override
    public final String createQuery() {
        // OR ABORT stops the statement and undoes its changes on a constraint violation.
        return "UPDATE OR ABORT `event` SET `event` = ?,`timestamp` = ?,`_id` = ? WHERE `_id` = ?";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, EventDTO eventRow) {
        if (eventRow.getEvent() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, eventRow.getEvent());
        }
        statement.bindLong(2, eventRow.getTimestamp());
        statement.bindLong(3, eventRow.getId());
        // The same id is bound to both SET and WHERE, so the key stays unchanged. The binding
        // order must follow the query's parameter order.
        statement.bindLong(4, eventRow.getId());
    }
}
