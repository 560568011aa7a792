package me.sync.callerid;

import androidx.lifecycle.MutableLiveData;

public interface CallerIdViewModel extends CallScreenCallbacks, CallScreenEvents, SettingsReceiver {

    /**
     * Raw MutableLiveData, so the value types are not checked by the compiler.
     */
    MutableLiveData getStateLiveData();

    MutableLiveData getCallStateLiveData();

    MutableLiveData getErrorLiveData();

    void reset();
}
