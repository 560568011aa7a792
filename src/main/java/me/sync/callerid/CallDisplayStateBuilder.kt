package me.sync.callerid

import android.content.Context
import androidx.core.content.ContextCompat
import javax.inject.Inject
import me.sync.callerid.sdk.CidApplicationType
import me.sync.sdkcallerid.R

internal class CallDisplayStateBuilder @Inject constructor(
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

        // Blocked calls are treated as in contacts when picking the icon.
        val contactIcon = displayUtils.getContactIconState(callInfo,
            assumeInContacts || args.isCallBlocked)
        // Only unknown callers seen at most once (callCount 0 or 1) get the report suggestion.
        val showReportSuggestion = callInfo.isUnknownCaller() && callInfo.callCount <= 1

        var contactName = displayUtils.getContactDisplayText(callInfo, false)

        // Without a contact name, registered users see a hint to suggest one; others see the raw
        // number.
        if (contactName == null) {
            contactName = if (isRegisteredUseCase.hasKey()) {
                appContext.getString(R.string.cid_suggest_name_hint)
            } else {
                callInfo.call.phoneNumber
            }
        }

        // Game apps lacking the permission use the notification person's name when the caller's
        // name is blank, keeping the previous name if there is none.
        val shouldUseDeviceName = applicationType == CidApplicationType.Game &&
                !checkPermissionUseCase.canShowOverlay() && callInfo.callerInfo.name.isBlank()
        if (shouldUseDeviceName) {
            contactName = args.sbnPerson?.name ?: contactName
        }

        val blockedTimeText = if (args.isCallBlocked) {
            // The timestamp is in seconds and must be non-null for blocked calls; 1_000 s becomes
            // 1_000_000 ms.
            val time = args.callBlockedTimeStamp!! * 1000
            sinceTimeHelper.getSinceTimeText(time)
        } else {
            null
        }

        val callerDisplayState = AfterCallCallerInfo(
            avatarState = contactIcon,
            showReportSuggestion = showReportSuggestion,
            name = contactName,
            blockedTimeText = blockedTimeText,
            avatarBackground = displayUtils.getContactColorResId(callInfo),
            unnamed = displayUtils.isUnnamed(callInfo),
            placeName = callInfo.callerInfo.placeId,
            originalPhoneNumber = callInfo.call.phoneNumber,
            phoneNumberColor =
                if (isReady(callInfo.callerInfo)) {
                    // Ready callers and spam callers both get the warning colour; all others get
                    // the main colour.
                    ContextCompat.getColor(displayUtils.appContext, R.color.cid_theme_warning)
                } else if (callInfo.callerInfo.isSpam) {
                    ContextCompat.getColor(displayUtils.appContext, R.color.cid_theme_warning)
                } else {
                    ContextCompat.getColor(displayUtils.appContext, R.color.cid_theme_main)
                },
            lastCallTime = displayUtils.sinceTimeHelper.getTime(callInfo.call.timestamp.toDate()),
            rating = callInfo.call.rating,
            spam = callInfo.callerInfo.isSpam,
            phoneNumberFormatted = NameFormatter.format(appContext,
                callInfo.call.phoneNumber.getUnicodeFormatted()
            ),
            isTelegramAppInstalled = displayUtils.appContext.isTelegramAppInstalled(),
            isWhatsAppInstalled = displayUtils.appContext.isWhatsAppInstalled(),
            withRating = callInfo.contact != null
                    || (applicationType == CidApplicationType.Game
                    && !(checkPermissionUseCase.canShowOverlay())
                    && args.sbnPerson?.isDeviceContact == true),
            blockReason = args.blockReason,
        )

        return callerDisplayState
    }
}
