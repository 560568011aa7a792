/*
 * Supplies a SetupMode policy and an integer type.
 */
package me.sync.callerid;

public interface PolicyProvider {
    SetupMode getPolicy();
    int getType();
}
