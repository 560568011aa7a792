/*
 * Contract for the controller behind the caller ID call screen. It offers commands to accept or
 * reject a call, show, hide or dismiss the caller UI, start and stop monitoring and ringing, and
 * register, reset or request permissions. It also exposes LiveData and SingleLiveEvent streams
 * that the UI observes for state, duration, screening result, contacts, caller name and errors.
 * The nested AfterSmsState is the value type carried by getLiveCallState.
 */
package me.sync.callerid;

import android.content.Context;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

import kotlin.Unit;

import me.sync.callerid.calls.flow.Async;
import me.sync.callerid.sdk.result.SuggestNameResult;

public interface CallScreenController extends CallScreenBase {
    void acceptCall();
    void rejectCall();
    void showCallerId(Context context, String phoneNumber);
    void handleEvent(CallerIdUi event);
    void handleAction(SmsMessage2 action);
    void hideCallUi();
    void dismissCallUi();
    void startCallMonitoring();
    void stopCallMonitoring();

    void setScreeningActive(boolean active);
    MutableLiveData<Boolean> getLiveDuration();
    LiveData<Boolean> getLiveScreeningResult();

    MutableLiveData<Boolean> getLiveState();
    MutableLiveData<AfterSmsState> getLiveCallState();

    LiveData<Unit> getLiveSmsState();
    MutableLiveData<Boolean> getLiveCallerInfo();
    MutableLiveData<SuggestNameResult> getLiveError();

    void startRinging();
    void stopRinging();

    boolean isCallActive();
    boolean isShowing();
    boolean isRegistered();
    void unregister();
    void requestPermissions();
    void reset();


    void showSmsOption();

    SingleLiveEvent<String> getCallerNameState();
    SingleLiveEvent<List<DialogAction>> getContactsFlow();
    MutableLiveData<Async<AfterSmsViewState>> getLiveContactState();
    UnitResult getCallInfo();

    /**
     * Immutable pair of a time stamp and a blocked flag. Equality and hashing use both fields, so
     * two states with the same numbers compare equal.
     */
    final class AfterSmsState {
        public final long timeStamp;
        public final boolean isBlockedContact;

        public AfterSmsState(long timeStamp, boolean isBlockedContact) {
            this.timeStamp = timeStamp;
            this.isBlockedContact = isBlockedContact;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (!(obj instanceof AfterSmsState)) return false;
            AfterSmsState other = (AfterSmsState) obj;
            return this.timeStamp == other.timeStamp
                    && this.isBlockedContact == other.isBlockedContact;
        }

        @Override
        public final int hashCode() {
            // Long.hashCode folds the high 32 bits into the low ones. For timeStamp 5 and
            // isBlockedContact true, the result is 5 * 31 + 1 = 156.
            int result = Long.hashCode(this.timeStamp);
            result = result * 31 + (this.isBlockedContact ? 1 : 0);
            return result;
        }

        @Override
        public final String toString() {
            return "AfterSmsState(timeStamp=" + this.timeStamp + ", isBlockedContact=" + this.isBlockedContact + ')';
        }
    }
}
