/*
 * Handles a broadcast that unblocks one phone number. It injects its dependencies from the default
 * SDK instance, dismisses that number's notification, then runs the unblock on a background scope
 * and shows a toast once it succeeds. createIntent builds the intent this receiver expects.
 */
package me.sync.callerid.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import javax.inject.Inject

import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import me.sync.callerid.CallerIdSdkApi
import me.sync.callerid.BlockListUseCase
import me.sync.callerid.ErrorLogger
import me.sync.callerid.NotificationHelper
import me.sync.callerid.calls.common.toast
import me.sync.sdkcallerid.R

class CidUnblockReceiver : BroadcastReceiver() {

    @Inject
    lateinit var blockListUseCase: BlockListUseCase

    @Inject
    lateinit var notification: NotificationHelper

    @Inject
    lateinit var phoneNumberHelper: CidPhoneNumberHelper

    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        // Injection must happen before any lateinit field is read, or those reads throw.
        CallerIdSdkApi.defaultSdkInstance.delegate.inject(this)
        val phone = intent.getStringExtra(EXTRA_PHONE) ?: return

        // The notification id is the phone's hashCode, so it matches only a notification posted
        // with that same id.
        notification.dismissNotification(phone.hashCode())

        // goAsync keeps the broadcast alive past onReceive; finish() sits after the try/catch so
        // it runs whether the unblock succeeds or fails.
        val result = goAsync()
        blockListUseCase.run {
            primaryScope.launch {
                try {
                    secondaryScope.async {
                        unblockCaller(blockListUseCase, phone)
                    }.await()
                    val text = context.getString(R.string.cid_caller_unblocked)
                    context.toast(text)
                } catch (e: Exception) {
                    ErrorLogger.logError(e)
                }
                result.finish()
            }
        }
    }

    companion object {
        private const val EXTRA_PHONE = "EXTRA_PHONE"

        const val REQUEST_CODE = 2045

        fun createIntent(phoneNumber: String, context: Context): Intent {
            val intent = Intent(context, CidUnblockReceiver::class.java)
            intent.putExtra(EXTRA_PHONE, phoneNumber)
            // A per-number action keeps intents for different numbers from comparing equal, since
            // Intent equality ignores extras.
            intent.action = "phoneNumber$phoneNumber"
            return intent
        }
    }
}
