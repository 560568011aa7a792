/*
 * Extends Controller without adding any members.
 */
package me.sync.callerid;

public interface CallerIdBridge extends Controller {
}
