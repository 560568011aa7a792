/*
 * Handles the platform SMS-received broadcast by joining the message parts into one CidSmsMessage
 * and passing it to the SMS listener. Intents with any other action are ignored. The sender and
 * timestamp come from the first part. Any exception while parsing is logged and swallowed, so
 * nothing is delivered for that broadcast.
 */
package me.sync.callerid

import android.content.Context
import android.content.Intent
import android.provider.Telephony

import javax.inject.Inject

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidSmsMessage
import me.sync.callerid.sdk.IIncomingSmsReceiverDelegate

internal class SmsReceiver @Inject constructor(
    private val smsHandler: SmsMessageListener
): IIncomingSmsReceiverDelegate {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == Telephony.Sms.Intents.SMS_RECEIVED_ACTION) {
            Debug.Log.v(TAG, "onReceive: ${intent.getLogInfo()}")
            var message: CidSmsMessage? = null
            try {
                // A null or empty array of parts leaves the message null, so nothing is delivered.
                val intentMessages = Telephony.Sms.Intents.getMessagesFromIntent(intent)
                if(intentMessages != null && intentMessages.isNotEmpty()) {
                    val phone = intentMessages[0].originatingAddress
                    if(phone != null) {
                        var messageBody = StringBuilder()
                        // Converted from milliseconds to whole seconds by integer division, e.g.
                        // 12,345 ms becomes 12.
                        val timestamp = intentMessages[0].timestampMillis / 1000
                        // parse body from all messages
                        for (smsMessage in intentMessages) {
                            // A part with a null body adds nothing, and a message whose joined
                            // body is blank is dropped.
                            val body = smsMessage.messageBody ?: ""
                            messageBody.append(body)
                        }
                        if(messageBody.isNotBlank()) {
                            message = CidSmsMessage.Builder()
                                .setPhone(phone.toString())
                                .setTimestamp(timestamp)
                                .setBody(messageBody.toString())
                                .build()
                        }
                    }
                }
            } catch (e: Throwable) {
                logError(e)
            }
            if (message != null) {
                // The listener is called outside the try, so exceptions it throws are not caught
                // here.
                smsHandler.onSmsReceived(message)
            }
        }
    }

    companion object {
        private const val TAG = "Sms"
    }
}
