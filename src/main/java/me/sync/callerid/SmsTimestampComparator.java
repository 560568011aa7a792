/*
 * Orders SmsMessage2 objects by ascending timestamp; compareValues ranks a null timestamp before
 * any value.
 */
package me.sync.callerid;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SmsTimestampComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(
                ((SmsMessage2) a).timestamp,
                ((SmsMessage2) b).timestamp
        );
    }
}
