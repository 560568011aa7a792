/*
 * Theme choice: dark, light, or follow the system.
 */
package me.sync.callerid;

public enum ThemeMode {
    DARK,
    LIGHT,
    SYSTEM,
}
