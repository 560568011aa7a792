/*
 * Callback contract that mirrors an activity's lifecycle and result delivery; only onCreate passes
 * the activity, so implementations keep it for the later calls.
 */
package me.sync.callerid;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Receives the lifecycle events and results of an activity.
 */
public interface ActivityHandler<T extends Activity> {

    void onCreate(T activity, Bundle savedInstanceState);

    void onStart();

    void onStop();

    void onDestroy();

    void onConfigurationChanged(Configuration newConfig);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

}
