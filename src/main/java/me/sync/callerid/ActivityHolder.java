/*
 * Returns the held activity, typed as the graph's activity class A.
 */
package me.sync.callerid;

import android.app.Activity;

/**
 * Holds the activity an activity-scoped graph is built for.
 */
public interface ActivityHolder<A extends Activity> {
    A provideActivity();
}
