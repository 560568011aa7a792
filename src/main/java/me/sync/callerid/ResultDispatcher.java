/*
 * Dispatches a call request together with the click event behind it.
 */
package me.sync.callerid;

public interface ResultDispatcher {
    void dispatch(CallRequest callRequest, ClickEvent clickEvent);
}
