/*
 * Activity launcher that starts setup from a CidSetupActivity with an enabled flag and a callback,
 * and returns a boolean.
 */
package me.sync.callerid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.sync.callerid.sdk.CidSetupActivity;

public interface SetupLauncher extends ActivityLauncher {
    public boolean launchSetup(CidSetupActivity cidSetupActivity, boolean enabled, Function0<Unit> callback);
}
