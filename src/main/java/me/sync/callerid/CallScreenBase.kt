/*
 * Exposes the after-SMS screen's state as LiveData for the fragment to observe, next to the calls
 * the fragment makes into the view model. Fields typed as MutableLiveData can be written by anyone
 * holding the interface, not only by the view model. The screen reaches the actions it lists
 * through afterSmsActionItems and reports the user's choice back through onAfterSmsAction. That
 * call takes a Context, so it can act on the screen's behalf.
 */
package me.sync.callerid

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import me.sync.callerid.calls.flow.Async
import me.sync.callerid.sdk.result.SuggestNameResult

/**
 * The after-SMS view model's own state and actions, beside the screen contract in
 * CallScreenController.
 */
interface CallScreenBase {
    val callerInfoState: MutableLiveData<Async<AfterSmsViewState>>
    val isLoading: MutableLiveData<Boolean>
    /**
     * Whether the sender is on the block list.
     */
    val spamBlockerEnabled: LiveData<Boolean>
    /**
     * Fires when the block-status popup should show.
     */
    val hideSpamBlockerEvent: LiveData<Unit>
    /**
     * True while the message is being read aloud.
     */
    val speechState: MutableLiveData<Boolean>
    /**
     * False for the first seconds after the screen opens; a tap outside the content closes the
     * screen only once this is true.
     */
    val spamBlockerNotice: MutableLiveData<Boolean>
    /**
     * True while a suggested name is being sent.
     */
    val disableCallerIdEvent: MutableLiveData<Boolean>
    val suggestNameResult: MutableLiveData<SuggestNameResult?>
    val suggestedNameState: SingleLiveEvent<String>
    val actionsState: SingleLiveEvent<List<DialogAction>>
    val liveCallState: MutableLiveData<CallScreenController.AfterSmsState>

    fun onViewReady()

    fun onContactInfo()

    fun afterSmsActionItems(): List<CidAfterSmsAction>

    fun onAfterSmsAction(context: Context, action: Identifiable)
}
