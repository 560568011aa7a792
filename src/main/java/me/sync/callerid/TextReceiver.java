/*
 * Callback that receives a text string.
 */
package me.sync.callerid;

public interface TextReceiver {
    void onTextReceived(String text);
}
