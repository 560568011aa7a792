/*
 * Reports whether a setup permission is granted and requests it from CidSetupActivity with grant
 * and deny callbacks.
 */
package me.sync.callerid;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import me.sync.callerid.sdk.CidSetupActivity;

public interface SetupPermissionChecker {
    boolean isGranted();

    boolean requestPermission(CidSetupActivity cidSetupActivity, Function0<Unit> callback, Function0<Unit> denyCallback);
}
