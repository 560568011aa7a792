/*
 * Adds nothing to Controller; it exists only as a distinct type.
 */
package me.sync.callerid;

public interface LifecycleAware extends Controller {
}
