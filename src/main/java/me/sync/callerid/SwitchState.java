/*
 * Switch state: on, off, or the state could not be read.
 */
package me.sync.callerid;

public enum SwitchState {
    ON,
    OFF,
    ERROR_GETTING_STATE
}
