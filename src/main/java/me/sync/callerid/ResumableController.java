package me.sync.callerid;

/**
 * Resume and pause may repeat; attach and destroy are separate steps.
 */
public interface ResumableController {

    void onResume();

    void onPause();

    void attach();

    void destroy();
}
