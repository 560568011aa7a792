/*
 * Decides whether an incoming call is blocked and reports the outcome to the host, the after-call
 * screen or a notification. block() runs its checks inside callerIdScope in a fixed order: the
 * private-number setting, a blocklist lookup, foreign network country, absence from device
 * contacts, the top-spammer cache, the registered rules, then the registered action rules. The
 * first check that matches yields a Blocked with its CallExtras reason. shouldBlock() walks the
 * same order but only answers yes or no, without running the callbacks or showing anything. The
 * two rule sets are shared mutable state, filled through the CidBlocker add and remove methods and
 * handed, via this instance, to the IO tasks.
 */
package me.sync.callerid

import android.content.Context

import java.util.Locale

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.CallerIdScope
import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.sdk.CidAfterCallActivity
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidBlockerActionRule
import me.sync.callerid.sdk.CidBlockerCaller
import me.sync.callerid.sdk.CidBlockerRule
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.IAfterCallSettings
import me.sync.callerid.sdk.settings.isAfterCallForBlockedContactEnabled
import me.sync.callerid.sdk.settings.isBlockTopSpammers
import me.sync.sdkcallerid.R

@Singleton
class CallerIdBlocker @Inject internal constructor(
    @ApplicationContext private val appContext: Context,
    internal val userSettings: CidSettingsRepository,
    private val sdkSettings: SdkSettingsRepository,
    private val blockNotification: BlockNotificationManager,
    internal val blockListRepository: CidBlockListRepository,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val deviceContactRepository: CidDeviceContactRepository,
    private val checkPermissionUseCase: CheckPermissionUseCase,
    private val topSpammerUseCase: CallerRepository,
    private val activityNavigationManager: AfterCallNavigator,
    private val settingsRepository: CidSettingsRepository,
    private val disableSpamBlockerRepository: DisableSpamBlockerRepository,
    private val telephonyHelper: CallTelephony,
    private val afterCallSettingsProvider: Provider<IAfterCallSettings>,
) : CidBlocker {

    /**
     * block() starts its checks here with async and awaits them at once, so they run in this
     * scope's context while the caller stays suspended.
     */
    private val callerIdScope = CallerIdScope.create()

    /**
     * The emptiness of each set is tested before any IO hop, so an empty set costs no rule
     * evaluation.
     */
    internal val blockerRules = CidIterableSet<CidBlockerRule>()
    internal val blockerActionRules = CidIterableSet<CidBlockerActionRule>()

    /**
     * Produced only when a check matches; null means the call goes through. The reason chooses the
     * notification text or the after-call block reason.
     */
    data class Blocked(
        val phoneNumber: String?,
        val reason: CallExtras
    )

    /**
     * The Result is ignored at every call site, so a throwing host callback cannot abort the block
     * flow.
     */
    internal suspend fun runCatchingSuspend(block: suspend () -> Unit): Result<Unit> = runCatching { block() }

    /**
     * Any Throwable becomes false, so a blocker callback that throws counts as "call not blocked".
     */
    internal suspend fun runCatchingBoolean(block: suspend () -> Boolean): Boolean {
        return try {
            block()
        } catch (t: Throwable) {
            false
        }
    }

    /**
     * A null argument means nothing was blocked, so nothing is shown. The rule reasons (foreign,
     * not in address book, top spammer, private) show a fixed string; the other two reasons show
     * the formatted number.
     */
    private fun notifyBlocked(blocked: Blocked?) {
        Debug.Log.v("Blocker", "notifyBlocked: $blocked")

        blocked ?: return

        // Without the contacts permission no notification is posted at all, whatever the reason.
        if (!checkPermissionUseCase.isContactsGranted()) {
            Debug.Log.v("Blocker", "notifyBlocked: no permission -> skip")
            return
        }

        when (blocked.reason) {
            CallExtras.ForeignNumber -> {
                blockNotification.showBlockNotification(
                    appContext,
                    R.string.cid_notification_block_foreign_number
                )
            }
            CallExtras.NotInAddressBook -> {
                blockNotification.showBlockNotification(
                    appContext,
                    R.string.cid_notification_block_not_in_address_book_number
                )
            }
            CallExtras.TopSpammer -> {
                blockNotification.showBlockNotification(
                    appContext,
                    R.string.cid_notification_block_top_spammer
                )
            }
            CallExtras.PrivateNumber -> {

                blockNotification.showBlockNotification(
                    appContext,
                    R.string.cid_notification_block_private_number
                )
            }
            CallExtras.WasAnsweredOnDevice,
            CallExtras.NotInBlockedlist -> {
                // A null number, or a number that formats to null, drops the notification
                // silently.
                val formattedNumber =
                    blocked.phoneNumber?.let(phoneNumberHelper::formatNumber) ?: return

                blockNotification.showBlockedNotification(appContext, formattedNumber, blocked.reason)
            }
        }
    }

    /**
     * Each rule check is gated by its setting, read on IO; with the setting off, it returns false
     * without any lookup.
     */
    internal suspend fun checkForeignNumber(phoneNumber: String): Boolean {
        if (!withIoContext { foreignCheckEnabled() }) return false
        return isForeignNumber(phoneNumber)
    }

    internal suspend fun isUnknownContact(phoneNumber: String): Boolean {
        if (!withIoContext { contactCheckEnabled() }) return false
        return !isDeviceContact(phoneNumber)
    }

    internal suspend fun checkTopSpammer(phoneNumber: String): Boolean {
        if (!isBlockTopSpammer()) return false
        return isTopSpammer(phoneNumber)
    }

    /**
     * Example: isPrivateNumber is true, the private-number setting is off and phoneNumber is null.
     * The first branch is skipped, and so is the second, so onBlock runs and null is returned.
     */
    private suspend fun runBlockChecks(
        phoneNumber: String?,
        isPrivateNumber: Boolean,
        blocker: (suspend () -> Boolean)?,
        onBlock: (suspend () -> Unit)?,
        addToBlacklist: suspend () -> Unit,
        caller: CidBlockerCaller?
    ): Blocked? {
        // Private number
        if (isPrivateNumber && withIoContext { settingsBlockPrivateNumbers() }) {
            // With the setting on, the outcome rests on the host's blocker. If it returns true,
            // the call is Blocked as PrivateNumber; if it is null, returns false or throws,
            // onBlock runs and the call counts as not blocked.
            return if (runCatchingBoolean { blocker?.invoke() ?: false }) {
                // Private numbers is blocked
                Blocked(phoneNumber, CallExtras.PrivateNumber)
            } else {
                // Private numbers is not blocked
                runCatchingSuspend { onBlock?.invoke() }
                null
            }
        }
        if (phoneNumber != null) {
            return blockerCheck(
                phoneNumber = phoneNumber,
                caller = caller,
                addToBlacklist = addToBlacklist,
                blocker = blocker,
                onBlock = onBlock,
            )
        }
        runCatchingSuspend { onBlock?.invoke() }
        return null
    }

    override fun addBlockerActionRule(rule: CidBlockerActionRule) {
        blockerActionRules.add(rule)
    }

    override fun addBlockerActionRules(rules: List<CidBlockerActionRule>) {
        blockerActionRules.addAll(rules)
    }

    override fun addBlockerRule(rule: CidBlockerRule) {
        blockerRules.add(rule)
    }

    override fun addBlockerRules(rules: List<CidBlockerRule>) {
        blockerRules.addAll(rules)
    }

    /**
     * Convenience entry for a plain number: not private, no caller, no-op callbacks. Ending the
     * call through telephony is the blocker, which blockerCheck invokes only in its action-rule
     * branch.
     */
    override suspend fun block(phoneNumber: String): Boolean {
        return block(
            phoneNumber = phoneNumber,
            isPrivateNumber = false,
            blocker = {
                telephonyHelper.endCall()
            },
            addToBlacklist = {},
            onBlock = {},
            caller = null
        )
    }

    override suspend fun block(
        phoneNumber: String?,
        isPrivateNumber: Boolean,
        blocker: (suspend () -> Boolean)?,
        onBlock: (suspend () -> Unit)?,
        addToBlacklist: suspend () -> Unit,
        caller: CidBlockerCaller?
    ): Boolean {
        // When the repository reports either state, no check runs and the call is never blocked.
        if (disableSpamBlockerRepository.isEnabled()
            || disableSpamBlockerRepository.isVisible()
        ) {
            Debug.Log.v("Blocker", "block: DISABLED")
            return false
        }

        Debug.Log.v("Blocker", "block: START")

        val result = callerIdScope.async {
            runBlockChecks(
                phoneNumber = phoneNumber,
                isPrivateNumber = isPrivateNumber,
                blocker = blocker,
                onBlock = onBlock,
                addToBlacklist = addToBlacklist,
                caller = caller
            )
        }.await()

        Debug.Log.v("Blocker", "block: END")

        // The after-call path needs both a number and the user setting. Otherwise the flow falls
        // back to notifyBlocked, which does nothing when result is null.
        val isAfterCallForBlockedContactEnabled = phoneNumber != null
                && settingsRepository.isAfterCallForBlockedContactEnabled
        // The settings are read on IO before the hop to main, so the UI block below only touches
        // views and intents.
        val shouldShowAfterCall = withIoContext {
            phoneNumber?.let {
                afterCallSettingsProvider.get().shouldShowAfterCallForBlockedIncomingCall(phoneNumber)
            } ?: false
        }

        withMainContext {
            // The host's listeners hear of every blocked call, whatever the user is shown.
            result?.let { blockListRepository.notifyPhoneBlocked(it.phoneNumber) }

            // If the after-call path is enabled but shouldShowAfterCall is false, neither the
            // screen nor a notification is shown.
            if (isAfterCallForBlockedContactEnabled) {
                if (shouldShowAfterCall) {
                    showAfterCallBlocked(result)
                } else {
                    Debug.Log.v("Blocker", "showAfterCallBlocked: SKIPPED")
                }
            } else {
                notifyBlocked(result)
            }
        }

        // True exactly when a check produced a Blocked, even if nothing was shown to the user.
        return result != null
    }

    /**
     * The when branches are tried top to bottom, and the first true one decides the result, so a
     * blocklisted number is never tested against the rules. Reasons and callbacks differ per
     * branch: a rule match also runs addToBlacklist, and an action-rule match runs blocker and
     * then addToBlacklist.
     */
    private suspend fun blockerCheck(
        phoneNumber: String,
        caller: CidBlockerCaller?,
        addToBlacklist: (suspend () -> Unit),
        blocker: (suspend () -> Boolean)?,
        onBlock: (suspend () -> Unit)?,
    ): Blocked? = coroutineScope {
        when {
            // Black list
            withIoContext(BlocklistLookupTask(phoneNumber, this@CallerIdBlocker)) -> {
                Blocked(phoneNumber, CallExtras.NotInBlockedlist)
            }
            // Rules
            checkForeignNumber(phoneNumber) -> Blocked(phoneNumber, CallExtras.ForeignNumber)
            isUnknownContact(phoneNumber) -> Blocked(phoneNumber, CallExtras.NotInAddressBook)
            checkTopSpammer(phoneNumber) -> Blocked(phoneNumber, CallExtras.TopSpammer)
            // The isEmpty check skips the IO hop when no rules are registered.
            !blockerRules.isEmpty()
                    && withIoContext(BlockerRuleMatcher(phoneNumber, caller, this@CallerIdBlocker))
            -> Blocked(phoneNumber, CallExtras.NotInBlockedlist).also {
                // A failing addToBlacklist is swallowed; the number still counts as blocked.
                runCatchingSuspend { addToBlacklist() }
            }
            !blockerActionRules.isEmpty()
                    && withIoContext(IoSpamCheck(phoneNumber, caller, this@CallerIdBlocker))
            -> {
                // The blocker's Boolean is discarded here, so this branch reports
                // WasAnsweredOnDevice whether or not the call actually ended.
                runCatchingSuspend { blocker?.invoke() }

                Blocked(phoneNumber, CallExtras.WasAnsweredOnDevice).also {
                    runCatchingSuspend { addToBlacklist() }
                }
            }
            // Is not blocked
            else -> {
                // onBlock runs only when no check matched.
                runCatchingSuspend { onBlock?.invoke() }
                null
            }
        }
    }

    /** Show after call screen. */
    private fun showAfterCallBlocked(blocked: Blocked?) {
        Debug.Log.v("Blocker", "showAfterCallBlocked: $blocked")
        // With a null argument, notifyBlocked only logs and returns, so nothing is shown.
        blocked ?: return notifyBlocked(blocked)

        val formattedNumber = blocked.phoneNumber
            ?.let { phoneNumberHelper.formatNumber(it) }

        // If the number cannot be formatted, the notification is used instead of the screen.
        if (formattedNumber == null) {
            notifyBlocked(blocked)
            return
        }

        // The same timestamp goes into the intent and into the blocked-call extra, so both agree.
        val now = getNowUnixLong()

        val afterCallIntent = activityNavigationManager
            .getAfterCallIntent(formattedNumber, CallLogType.BLOCKED, now)
            .also { CidAfterCallActivity.setBlockedCall(it, now) }
            .also { CidAfterCallActivity.setBlockReason(it, blocked.reason) }

        val afterCallOpenedStatus = activityNavigationManager.openAfterCallActivity(afterCallIntent)

        // A null status from opening the activity falls back to the notification.
        afterCallOpenedStatus ?: notifyBlocked(blocked)
    }

    /**
     * Needs both the SDK analytics setting and the user's top-spammer setting; either one off
     * disables the check.
     */
    override suspend fun isBlockTopSpammer() = withIoContext {
        sdkSettings.isAnalyticsEnabled() && userSettings.isBlockTopSpammers
    }

    /**
     * A lookup failure is logged and counts as "not a contact". With the contact check on,
     * isUnknownContact then returns true and the call is blocked as NotInAddressBook.
     */
    override suspend fun isDeviceContact(phoneNumber: String): Boolean = withIoContext {
        try {
            deviceContactRepository.getContactByPhoneLegacy(phoneNumber) != null
        } catch (e: Exception) {
            logError(e)
            false
        }
    }

    override suspend fun isForeignNumber(phone: String): Boolean {
        // getCountryFromPhone names the country (in the default language), so the network's ISO
        // code is named the same way before the two are compared.
        val mcc = NetworkCountryUtils.getNetworkCountryCode(appContext)
            ?.let { Locale("", it).getDisplayCountry(Locale.getDefault()) }
        val countryCode = phoneNumberHelper.getCountryFromPhone(phone)
        // Example: the network ISO code "us" becomes "United States" under an English default
        // locale, and getCountryFromPhone gives "Canada", so the number is foreign. If either side
        // is null, the result is false.
        val result = mcc != null && countryCode != null && mcc != countryCode
        Debug.Log.v("Blocker", "isForeignNumber: $result :: $phone -> $mcc vs $countryCode")
        return result
    }

    override suspend fun isTopSpammer(phoneNumber: String): Boolean = withIoContext {
        try {
            // The number is normalized before the cache lookup so that it matches stored entries;
            // any exception counts as not a spammer.
            val normalized = topSpammerUseCase.phoneNumberHelper.normalizeNumber(phoneNumber)
            val cache = topSpammerUseCase.daoProvider.get()
            cache.findByNumber(normalized) != null
        } catch (e: Exception) {
            logError(e)
            false
        }
    }

    override fun removeAllBlockerActionRules() {
        blockerActionRules.clear()
    }

    override fun removeAllBlockerRules() {
        blockerRules.clear()
    }

    override fun removeBlockerActionRule(rule: CidBlockerActionRule) {
        blockerActionRules.remove(rule)
    }

    override fun removeBlockerRule(rule: CidBlockerRule) {
        blockerRules.remove(rule)
    }

    /**
     * Follows blockerCheck's order but passes a null caller to the IO tasks. Unlike block(), a
     * private number with the setting on is answered true without asking any blocker.
     */
    override suspend fun shouldBlock(
        phoneNumber: String?,
        isPrivateNumber: Boolean
    ): Boolean {
        if (disableSpamBlockerRepository.isEnabled()
            || disableSpamBlockerRepository.isVisible()
        ) {
            Debug.Log.v("Blocker", "shouldBlock: DISABLED")
            return false
        }

        return when {
            // Private number
            isPrivateNumber && withIoContext { settingsBlockPrivateNumbers() } -> true
            // A non-private call with no number can match none of the number-based checks.
            phoneNumber == null -> false
            else -> coroutineScope {
                when {
                    // Black list
                    withIoContext(BlocklistLookupTask(phoneNumber, this@CallerIdBlocker)) -> true
                    checkForeignNumber(phoneNumber) -> true
                    isUnknownContact(phoneNumber) -> true
                    checkTopSpammer(phoneNumber) -> true
                    !blockerRules.isEmpty()
                            && withIoContext(BlockerRuleMatcher(phoneNumber, null, this@CallerIdBlocker))
                    -> true
                    !blockerActionRules.isEmpty()
                            && withIoContext(IoSpamCheck(phoneNumber, null, this@CallerIdBlocker))
                    -> true
                    // Is not blocked
                    else -> false
                }
            }
        }
    }

    data class ActionsByExternalActionRules(
        val shouldBlock: Boolean,
        val shouldWhiteList: Boolean
    ) {
        companion object {
            /**
             * Neither action: no block and no whitelist.
             */
            val DEFAULT = ActionsByExternalActionRules(
                shouldBlock = false,
                shouldWhiteList = false,
            )
        }
    }
}
