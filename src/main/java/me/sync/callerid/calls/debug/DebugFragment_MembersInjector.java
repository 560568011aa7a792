/*
 * Static setters that write each injected dependency straight into a DebugFragment field, so those
 * fields must stay visible to this package. The private constructor keeps the class from being
 * instantiated; callers invoke these on a fragment that already exists, in any order.
 */
package me.sync.callerid.calls.debug;

import me.sync.callerid.OrientationManager;
import me.sync.callerid.calls.common.ActiveActivity;
import me.sync.callerid.sdk.CidApplicationType;

/**
 * Writes the @Inject fields of an existing DebugFragment, one field per method.
 */
public final class DebugFragment_MembersInjector {
  private DebugFragment_MembersInjector() {
  }

  public static void injectOrientationManager(DebugFragment instance,
      OrientationManager orientationManager) {
    instance.orientationManager = orientationManager;
  }

  public static void injectActivity(DebugFragment instance, ActiveActivity activity) {
    instance.activity = activity;
  }

  public static void injectApplicationType(DebugFragment instance,
      CidApplicationType applicationType) {
    instance.applicationType = applicationType;
  }

  public static void injectDebugDelegate(DebugFragment instance, DebugDelegate debugDelegate) {
    instance.debugDelegate = debugDelegate;
  }
}
