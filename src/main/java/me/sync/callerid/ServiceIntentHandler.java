/*
 * A service lifecycle and notification call listener that also handles intents delivered to it.
 */
package me.sync.callerid;

import android.content.Intent;

import me.sync.callerid.sdk.IServiceLifecycle;

public interface ServiceIntentHandler extends IServiceLifecycle, NotificationCallListener {
    void handleIntent(Intent intent);
}
