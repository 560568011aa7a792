/*
 * Helpers for the after-SMS view model. A load moves caller data from loadAfterCallInfo into
 * callerInfoState, with isLoading raised around the call. It then derives liveCallState from the
 * loaded messages and the block flag.
 */
package me.sync.callerid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.Loading
import me.sync.callerid.calls.flow.getSuccess

/**
 * Loads the sender's caller data into the screen state. Until the first load ends the screen shows
 * the number as a placeholder. [showNotification] marks a message that just arrived.
 */
internal suspend fun AfterSmsViewModel.loadCallerInfo(
    context: Context,
    phoneNumber: String,
    headerState: MutableStateFlow<AfterCallData?>,
    tag: String,
    showNotification: Boolean? = null,
) {
    Debug.Log.v(tag, "loadCallerInfo: $phoneNumber :: ${headerState.value != null}")
    // Only the first load sets the placeholder; a later reload keeps the previous result in
    // callerInfoState while isLoading is true.
    if (callerInfoState.value == null) {
        callerInfoState.value = Loading(
            AfterSmsLoadingInfo(phoneNumber, args.smsMessage, context.isTelegramAppInstalled())
        )
    }
    isLoading.value = true
    val result = loadAfterCallInfo(null, phoneNumber, showNotification)
    isLoading.value = false
    callerInfoState.value = result
    // getSuccess gives null for a result that is not a success, so a failed load leaves
    // liveCallState unchanged.
    result.getSuccess()?.let { state ->
        // The time line shows the newest message received.
        val latest = (state.additionalMessages.smsMessages + state.smsMessage).maxOf { it.timestamp }
        liveCallState.value = CallScreenController.AfterSmsState(
            latest,
            blockViewModelDelegate.blockedState.value == true,
        )
    }
}

/**
 * Collects [flow] for as long as the view model lives.
 */
internal fun <T> BaseCallerIdViewModel.observe(flow: Flow<T>): Job = with(this) { flow.collectIn() }

/**
 * The contact photo at [uri], or null when there is none or it cannot be read.
 */
internal fun getPhotoBitmap(context: Context, uri: String?): Bitmap? {
    uri ?: return null
    return try {
        // A null stream from openInputStream becomes null through the safe call. use closes the
        // stream after decoding, and undecodable data gives null.
        context.contentResolver.openInputStream(Uri.parse(uri))?.use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        Debug.Log.e("AfterSmsViewModel", "getPhotoBitmap", e)
        null
    }
}
