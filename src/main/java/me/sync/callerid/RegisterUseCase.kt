/*
 * A ViewModel exposing four LiveData through the CallViewModel getters, which carry other things
 * than their names say: getStateLiveData gives cancellation, getCallStateLiveData gives failure,
 * and getErrorLiveData gives every result, success included. Both register paths share one private
 * helper that raises progress, runs the call in viewModelScope, and posts the outcome.
 */
package me.sync.callerid

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidCallerIdApiManager
import me.sync.callerid.sdk.result.RegisterResult

/**
 * Registers the user with the Google token a sign-in produced, or with the one kept from an
 * earlier sign-in (reset), and reports progress and outcome to the setup screen.
 */
internal class RegisterUseCase(
    private val context: Context,
    private val callerIdManager: CidCallerIdApiManager,
) : ViewModel(), CallViewModel {

    /**
     * Starts false; set true when a call begins and false when it or any sign-in step ends.
     */
    private val progress = MutableLiveData(false)
    /**
     * Unit events: observers learn only that a cancel or failure happened, and LiveData hands the
     * last one to each new observer.
     */
    private val canceled = MutableLiveData<Unit>()
    private val failed = MutableLiveData<Unit>()
    private val result = MutableLiveData<RegisterResult>()

    override fun getProgressLiveData(): MutableLiveData<Boolean> = progress

    override fun getStateLiveData(): MutableLiveData<Unit> = canceled

    override fun getCallStateLiveData(): MutableLiveData<Unit> = failed

    override fun getErrorLiveData(): MutableLiveData<RegisterResult> = result

    override fun registerListener(authRequest: GoogleAuth.AuthRequest) {
        // Uses the token from the sign-in; reset below registers with no argument instead.
        register { callerIdManager.register(authRequest.token) }
    }

    override fun reset() {
        register { callerIdManager.register() }
    }

    private fun register(call: suspend () -> RegisterResult) {
        // Set before launch on the caller's thread, and setValue needs the main thread, so
        // register and reset must be called from it.
        progress.value = true
        viewModelScope.launch {
            val registerResult = try {
                call()
            } catch (e: Exception) {
                Debug.Log.e(TAG, "register", e)
                RegisterResult.Failure(me.sync.callerid.sdk.result.RegisterErrorType.Other)
            }
            Debug.Log.d(TAG, "register: $registerResult")
            // Progress drops before the result is posted, so an observer of the result already
            // sees progress false.
            progress.value = false
            // viewModelScope runs on the main dispatcher, so setValue here is on the thread it
            // needs.
            result.value = registerResult
        }
    }

    override fun onGoogleAuthFinished() {
        progress.value = false
    }

    /**
     * error is not passed on; observers of the failure LiveData get only Unit.
     */
    override fun onGoogleAuthError(error: Exception?) {
        progress.value = false
        failed.value = Unit
    }

    override fun onSignInCanceled() {
        progress.value = false
        canceled.value = Unit
    }

    override fun onSignInFlowEnded() {
        progress.value = false
    }

    private companion object {
        const val TAG = "RegisterUseCase"
    }
}
