/*
 * First-launch outcomes: send first launch, no activity, or other.
 */
package me.sync.callerid;

public enum FirstLaunchState {
    SendFirstLaunch,
    NoActivity,
    Other,
}
