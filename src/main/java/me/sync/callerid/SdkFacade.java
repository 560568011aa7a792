/*
 * Marker subtype of ContinueDialogViews with no members of its own.
 */
package me.sync.callerid;

public interface SdkFacade extends ContinueDialogViews {
}
