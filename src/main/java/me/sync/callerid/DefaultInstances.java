/*
 * Class with no members apart from a static instance.
 */
package me.sync.callerid;

public final class DefaultInstances {

    public static final DefaultInstances instance = new DefaultInstances();
}
