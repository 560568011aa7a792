/*
 * Tracks call state for one SIM slot, owning a CallStateListener bound to that slot and a
 * TelephonyManager created lazily on first use. Changes passed to onCallStateChanged reach the
 * AdDelegate through that listener; stop unregisters it.
 */
package me.sync.callerid;

import android.content.Context;
import android.telephony.TelephonyManager;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

import me.sync.callerid.calls.debug.Debug;
import me.sync.callerid.calls.notificationlistener.SbnPerson;

public final class PhoneStateTracker implements TelephonyStateProvider {
    public final int slotIndex;
    public final CallStateListener callStateListener;
    public final Lazy telephonyManager$delegate;

    public PhoneStateTracker(int slotIndex, Context context, Function0 sbnPersonProvider, AdDelegate listener) {
        this.slotIndex = slotIndex;
        this.callStateListener = new CallStateListener(listener, slotIndex, sbnPersonProvider);
        this.telephonyManager$delegate = LazyKt.lazy(new TelephonyManagerInitializer(context, slotIndex));
    }

    @Override // me.sync.callerid.TelephonyStateProvider
    public final int getSimState() {
        return this.slotIndex;
    }

    @Override // me.sync.callerid.TelephonyStateProvider
    public final TelephonyManager getTelephonyManager() {
        return (TelephonyManager) this.telephonyManager$delegate.getValue();
    }

    @Override // me.sync.callerid.TelephonyStateProvider
    public final void onCallStateChanged(int state, int slot, String phoneNumber, SbnPerson sbnPerson) {
        // The slot and sbnPerson arguments are ignored; the listener uses its own slot id and asks
        // its provider for the person.
        this.callStateListener.onCallStateChanged(state, phoneNumber);
    }

    @Override // me.sync.callerid.TelephonyStateProvider
    public final void stop() {
        try {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager != null) {
                // Listening with event mask 0 (LISTEN_NONE) stops all call-state callbacks to this
                // listener.
                telephonyManager.listen(this.callStateListener, 0);
            }
        } catch (Exception e) {
            // Debug builds rethrow; otherwise the error is logged and stop returns normally.
            if (Debug.INSTANCE.isDebug()) {
                throw e;
            }
            ErrorLogger.logError(e);
        }
    }
}
