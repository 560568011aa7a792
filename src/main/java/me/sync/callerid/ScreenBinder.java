package me.sync.callerid;

/**
 * Adds the overlay permission request of a setup fragment on top of view and init/release roles.
 */
public interface ScreenBinder extends CallScreenView, ScreenInitializer {

    void askOverlayPermission(CallerIdBaseSetupFragment view);

}
