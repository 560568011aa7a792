/*
 * Whitelisting outcome, including cases for old Android versions and lookup errors.
 */
package me.sync.callerid;

public enum WhiteListState {
    WHITE_LISTED, NOT_WHITE_LISTED, IRRELEVANT_OLD_ANDROID_API, ERROR_GETTING_STATE
}
