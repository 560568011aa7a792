/*
 * Raw Comparator that orders EventDTO objects by ascending timestamp; any argument that is not an
 * EventDTO throws ClassCastException.
 */
package me.sync.callerid;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

import me.sync.callerid.internal.analytics.db.EventDTO;

public final class EventTimestampComparator<T> implements Comparator {

    @Override
    public final int compare(Object c1, Object c2) {
        // compareValues ranks a null timestamp below any other value.
        return ComparisonsKt.compareValues(((EventDTO) c1).getTimestamp(), ((EventDTO) c2).getTimestamp());
    }
}
