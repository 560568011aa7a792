/*
 * Resume, pause and activity-result callbacks for a lifecycle-bound component.
 */
package me.sync.callerid;

import android.content.Intent;

public interface ResultAwareLifecycle {
    void onResume();

    void onPause();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
