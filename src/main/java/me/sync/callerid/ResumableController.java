package me.sync.callerid;

/**
 * Resume and pause may repeat; detach and destroy are separate steps.
 */
public interface ResumableController {

    void onResume();

    void onPause();

    void detach();

    void destroy();
}
