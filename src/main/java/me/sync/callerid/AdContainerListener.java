/*
 * Callback that receives an AdViewContainer when it is reported ready.
 */
package me.sync.callerid;

import me.sync.admob.sdk.AdViewContainer;

public interface AdContainerListener {

    void onAdContainerReady(AdViewContainer adViewContainer);

}
