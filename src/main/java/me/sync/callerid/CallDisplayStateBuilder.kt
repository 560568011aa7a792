/*
 * Builds the after-call caller card state from the call arguments and the looked-up caller data.
 * It uses ContactIconResolver for icon, colour and display text, app resources for strings and
 * colours, and the installed-app checks for the messenger buttons. The name is picked in stages:
 * first the resolver's text, then a hint or the raw number, then, for the Game app type only, a
 * notification person's name.
 */
package me.sync.callerid

import android.content.Context
import androidx.core.content.ContextCompat
import java.util.Date
import javax.inject.Inject
import me.sync.callerid.sdk.CidApplicationType
import me.sync.sdkcallerid.R

class CallDisplayStateBuilder @Inject constructor(
    private val displayUtils: ContactIconResolver,
    private val sinceTimeHelper: SinceTimeHelper,
    private val appContext: Context,
    private val checkPermissionUseCase: PermissionChecker,
    private val applicationType: CidApplicationType,
    private val isRegisteredUseCase: PrefsKeyChecker,
) {
    fun buildDisplayState(
        args: AfterCallViewModel.Arguments,
        callInfo: AfterCallData,
        assumeInContacts: Boolean,
    ): AfterCallCallerInfo {

        // A blocked call is treated like a contact when choosing the icon, as is assumeInContacts;
        // the name lookup below always passes false instead.
        val contactIcon = displayUtils.getContactIconState(callInfo,
            assumeInContacts || args.isCallBlocked)

        var contactName = displayUtils.getContactDisplayText(callInfo, false)

        // With no resolved name, a stored key (per PrefsKeyChecker) shows the suggest-name hint;
        // without a key the raw phone number is shown.
        if (contactName == null) {
            contactName = if (isRegisteredUseCase.hasKey()) {
                appContext.getString(R.string.cid_suggest_name_hint)
            } else {
                callInfo.callInfo.phoneNumber
            }
        }

        // Applies only for the Game app type when overlays can't be shown and the backend gave no
        // name; the notification person's name then wins, else the name picked above stays.
        val shouldUseDeviceName = applicationType == CidApplicationType.Game &&
                !checkPermissionUseCase.canShowOverlay() && callInfo.contactInfo.name.isBlank()
        if (shouldUseDeviceName) {
            contactName = args.sbnPerson?.name ?: contactName
        }

        val data = callInfo.contactInfo
        // The backend knows the caller but its name stays locked until the user registers.
        val isNameLocked = callInfo.hasCallerId == true && callInfo.deviceContact == null && data.contactKey == null

        // contactLocation joins the non-blank parts, so placeId "Paris" with country "FR" gives
        // "Paris, FR" and a blank country gives just "Paris". contactPhone falls back to
        // phoneNumber when empty, and a blocked call forces callType to BLOCKED.
        val callerDisplayState = AfterCallCallerInfo(
            contactIconState = contactIcon,
            recognizedBySdk = data.name.isNotBlank(),
            contactName = contactName,
            contactNameStub = if (isNameLocked) appContext.getString(R.string.cid_locked_name) else null,
            contactColorResId = ContactIconResolver.getContactColorResId(callInfo),
            isEditNameBtnVisible = isRegisteredUseCase.hasKey(),
            spamCount = data.spamCount,
            contactPhone = callInfo.callInfo.contactPhone.ifEmpty { callInfo.callInfo.phoneNumber },
            tickerColor = if (data.isSpam) {
                ContextCompat.getColor(appContext, R.color.cid_theme_warning)
            } else {
                ContextCompat.getColor(appContext, R.color.cid_theme_main)
            },
            callTime = sinceTimeHelper.getTime(Date(args.callTimeStamp)),
            callType = if (args.isCallBlocked) CallLogType.BLOCKED else args.callType,
            blockButtonVisible = !args.isEnablePermissionMode,
            isWhatsUpBtnVisible = appContext.isWhatsAppInstalled(),
            isTelegramBtnVisible = appContext.isTelegramAppInstalled(),
            contactLocation = listOf(data.placeId, data.country).filter { it.isNotBlank() }.joinToString(", "),
            isDeviceContact = callInfo.deviceContact != null,
            blockReason = args.blockReason,
        )

        return callerDisplayState
    }
}
