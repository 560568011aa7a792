/*
 * Empty final class with no members.
 */
package me.sync.callerid;

public final class UtilityHolder {
}
