/*
 * Two customization modes: Simple and Custom.
 */
package me.sync.callerid;

public enum CustomizationType {
    Simple,
    Custom
}
