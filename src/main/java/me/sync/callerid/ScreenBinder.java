package me.sync.callerid;

/**
 * Adds binding to a setup fragment on top of view and init/release roles.
 */
public interface ScreenBinder extends CallScreenView, ScreenInitializer {

    void bindView(CallerIdBaseSetupFragment view);

}
