/*
 * Ad delegate that exposes the SIM state and the TelephonyManager, with a stop step.
 */
package me.sync.callerid;

import android.telephony.TelephonyManager;

public interface TelephonyStateProvider extends AdDelegate {
    public int getSimState();
    public TelephonyManager getTelephonyManager();

    void stop();
}
