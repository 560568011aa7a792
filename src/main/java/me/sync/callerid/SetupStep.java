/*
 * The four steps of the setup flow, in declaration order.
 */
package me.sync.callerid;

public enum SetupStep {
    Setup,
    DrawOnTop,
    Special,
    AutoStart
}
