/*
 * Relays Android call-state changes to an AdDelegate, adding the fixed subscription id given at
 * construction and an SbnPerson fetched from the provider.
 */
package me.sync.callerid;

import android.telephony.PhoneStateListener;

import kotlin.jvm.functions.Function0;

import me.sync.callerid.calls.notificationlistener.SbnPerson;

public final class CallStateListener extends PhoneStateListener {
    public final AdDelegate callback;
    public final int subscriptionId;
    public final Function0<SbnPerson> sbnPersonProvider;

    public CallStateListener(AdDelegate listener, int subscriptionId, Function0 sbnPersonProvider) {
        this.callback = listener;
        this.subscriptionId = subscriptionId;
        this.sbnPersonProvider = sbnPersonProvider;
    }

    @Override // android.telephony.PhoneStateListener
    public final void onCallStateChanged(int state, String phoneNumber) {
        // The provider is invoked anew on each state change, so the person passed reflects that
        // moment rather than construction time.
        this.callback.onCallStateChanged(state, this.subscriptionId, phoneNumber, this.sbnPersonProvider.invoke());
    }
}
