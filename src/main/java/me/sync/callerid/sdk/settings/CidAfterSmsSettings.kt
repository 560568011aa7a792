/*
 * Decides whether the after-SMS screen should appear for a phone number by combining the stored
 * after-SMS flag with an in-memory set of caller-registered rules. The add and remove methods all
 * change that one set. The one-argument check looks up the device contact and asks the blocker,
 * both on the IO context, and then hands the results to the three-argument check. That check
 * returns false when the feature is disabled and true when no rules are registered. Otherwise it
 * returns true only if every rule agrees.
 */
package me.sync.callerid.sdk.settings

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

@Singleton
class CidAfterSmsSettings @Inject constructor(
    private val settingsRepository: CidSettingsRepository,
    private val deviceContactRepository: CidDeviceContactRepository,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val blocker: CidBlocker
) : IAfterSmsSettings {
    companion object {
        const val TAG = "CidAfterCallSettings"
    }

    /**
     * Runs the blocker query on the IO context, and always passes false as its second argument.
     */
    private suspend fun shouldBlock(phone: String): Boolean =
        withIoContext { blocker.shouldBlock(phone, false) }

    /**
     * An empty set means allow-all once the feature is enabled, so clearing it shows after-SMS for
     * every number.
     */
    private val afterSmsRules = CidIterableSet<CidAfterSmsRule>()

    override fun addAfterSmsRule(rule: CidAfterSmsRule) {
        afterSmsRules += rule
    }

    override fun addAfterSmsRules(rules: List<CidAfterSmsRule>) {
        afterSmsRules += rules
    }

    override fun isAfterSmsEnabled(): Boolean = settingsRepository.afterSmsEnabled

    override fun removeAfterSmsRule(rule: CidAfterSmsRule) {
        afterSmsRules -= rule
    }

    override fun removeAllAfterSmsRules() {
        afterSmsRules.clear()
    }

    override suspend fun shouldShowAfterSms(phoneNumber: String): Boolean {
        if (!isAfterSmsEnabled()) {
            return false
        }

        // Returning early here skips the contact lookup and the blocker query when no rule would
        // use them.
        if (afterSmsRules.isEmpty()) {
            return true
        }

        // The contact is looked up by the E.164 form of the number, while the blocker and the
        // rules receive the raw number.
        val contact = withIoContext {
            deviceContactRepository.getContactByPhoneLegacy(
                phoneNumberHelper.e164(phoneNumber)
            )
        }

        val isBlocked = shouldBlock(phoneNumber)

        // The delegate reads the enabled flag and the rule set again, so a change made during the
        // lookups still counts.
        return shouldShowAfterSms(
            phoneNumber = phoneNumber,
            isAddressBook = contact != null,
            isBlocked = isBlocked
        )
    }

    override suspend fun shouldShowAfterSms(
        phoneNumber: String,
        isAddressBook: Boolean,
        isBlocked: Boolean
    ): Boolean {
        if (!isAfterSmsEnabled()) {
            return false
        }

        if (afterSmsRules.isEmpty()) {
            return true
        }

        return withIoContext {
            // A single false rule vetoes the screen. For example, if rule A returns true and rule
            // B returns false, the result is false.
            afterSmsRules.all {
                it.shouldShowAfterSms(
                    phoneNumber = phoneNumber,
                    isAddressBook = isAddressBook,
                    isBlocked = isBlocked
                )
            }
        }
    }
}
