/*
 * Two display modes: a simple one and a custom one.
 */
package me.sync.callerid;

public enum DisplayMode {
    Simple,
    Custom
}
