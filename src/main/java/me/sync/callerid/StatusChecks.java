package me.sync.callerid;

/**
 * The two settings screens a permission flow may send the user to. Each returns whether a screen
 * could be opened.
 */
public interface StatusChecks {
    boolean requestAutoStartPermission();

    boolean requestSpecialPermissions();
}
