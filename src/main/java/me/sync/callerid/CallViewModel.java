/*
 * Joins the Google sign-in callbacks, the user's sign-in events and settings input into one view
 * model contract. The outcome of each is exposed as LiveData for the setup screen to observe.
 */
package me.sync.callerid;

import androidx.lifecycle.MutableLiveData;

import kotlin.Unit;
import me.sync.callerid.sdk.result.RegisterResult;

/**
 * The registration behind the setup screen: progress, a cancelled sign-in (state), a failed one
 * (callState) and the registration result (error).
 */
public interface CallViewModel extends CallScreenCallbacks, CallScreenEvents, SettingsReceiver {

    MutableLiveData<Boolean> getProgressLiveData();

    MutableLiveData<Unit> getStateLiveData();

    MutableLiveData<Unit> getCallStateLiveData();

    MutableLiveData<RegisterResult> getErrorLiveData();

    void reset();
}
