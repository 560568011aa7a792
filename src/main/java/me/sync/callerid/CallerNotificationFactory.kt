/*
 * Turns one received SMS, the caller data loaded for its sender and any further messages into the
 * after-SMS screen's view state. The contact card is filled from AfterCallData through
 * ContactIconResolver, falling back to the phone number where a name or number is missing. Spam
 * comes either from the server data or from the isSpammer flag. The message text is searched for a
 * one-time code with findOTP, and that code is also returned on its own.
 */
package me.sync.callerid

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.format.DateFormat
import android.text.style.StyleSpan
import androidx.core.content.ContextCompat
import java.util.Date
import me.sync.callerid.sdk.CidApplicationType
import me.sync.sdkcallerid.R

/**
 * Builds what the after-SMS screen shows from the loaded caller data and the messages received.
 */
internal class CallerNotificationFactory(
    private val contactIconResolver: ContactIconResolver,
    private val appContext: Context,
    val permissionChecker: PermissionChecker,
    val applicationType: CidApplicationType,
    private val isRegisteredUseCase: IsRegisteredUseCase,
) {

    /**
     * [scroll] asks the screen to open the text fully, as for a message that just arrived.
     */
    fun map(
        args: AfterSmsViewModel.Arguments,
        additionalMessages: SmsMessages,
        callInfo: AfterCallData,
        isSpammer: Boolean,
        scroll: Boolean,
    ): AfterSmsViewState {
        val sms = args.smsMessage
        val phoneNumber = callInfo.phoneNumber()

        // Null from the resolver means there is no known name; the chain then ends at the phone
        // number when contactName is set below.
        var contactName = contactIconResolver.getContactDisplayText(callInfo, false)
        // Game apps that cannot show the overlay use the name from the messenger's notification.
        if (contactName == null && applicationType == CidApplicationType.Game &&
            !permissionChecker.canShowOverlay()
        ) {
            contactName = sms.sbnPerson?.name
        }

        // The ticker turns to the warning color when either source says spam, but the block button
        // is hidden only on isSpammer.
        val isSpam = callInfo.contactInfo.isSpam || isSpammer
        // The location prefers placeId and falls back to country, with blank values counting as
        // missing; contactPhone falls back to the number when blank.
        val contactInfo = AfterSmsContactInfo(
            contactIconState = contactIconResolver.getContactIconState(callInfo, false),
            recognizedBySdk = callInfo.contactInfo.name.isNotBlank(),
            contactName = contactName ?: phoneNumber,
            contactColorResId = ContactIconResolver.getContactColorResId(callInfo),
            isEditNameBtnVisible = isRegisteredUseCase.hasKey(),
            spamCount = callInfo.contactInfo.spamCount,
            contactPhone = callInfo.callInfo.contactPhone.ifBlank { phoneNumber },
            tickerColor = ContextCompat.getColor(
                appContext,
                if (isSpam) R.color.cid_theme_warning else R.color.cid_theme_main
            ),
            callTime = DateFormat.getTimeFormat(appContext).format(Date(inMillis(sms.timestamp))),
            callType = CallLogType.INCOMING,
            blockButtonVisible = !isSpammer,
            isWhatsUpBtnVisible = appContext.isWhatsAppInstalled(),
            isTelegramBtnVisible = appContext.isTelegramAppInstalled(),
            contactLocation = callInfo.contactInfo.placeId.nullIfBlank()
                ?: callInfo.contactInfo.country.nullIfBlank(),
            isDeviceContact = callInfo.deviceContact != null,
            blockReason = args.blockReason,
        )

        // A null body yields no code.
        val otpCode = sms.body?.let { findOTP(it) }
        // The code is set in bold, but only when the message is shown on its own.
        val highlightedMessage = if (otpCode != null && additionalMessages.smsMessages.isEmpty()) {
            val body = sms.body.orEmpty()
            // The span covers the first occurrence of the code. For example, with body "Code 1234"
            // and code "1234", start is 5 and the span ends at 9.
            val start = body.indexOf(otpCode)
            SpannableString(body).apply {
                setSpan(StyleSpan(Typeface.BOLD), start, start + otpCode.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } else {
            null
        }

        // otpCode is returned even when the highlighting was skipped because there are additional
        // messages.
        return AfterSmsViewState(
            contactInfo = contactInfo,
            smsMessage = sms,
            highlightedMessage = highlightedMessage,
            otpCode = otpCode,
            additionalMessages = additionalMessages,
            scroll = scroll,
        )
    }
}
