/*
 * A service lifecycle that also registers closers and clearables and can be started.
 */
package me.sync.callerid;

import me.sync.callerid.sdk.IServiceLifecycle;

public interface CallerIdController extends IServiceLifecycle {
    void addCallback(ServiceCloser serviceCloser);

    void addListener(Clearable clearable);

    void start();
}
