/*
 * Decides whether the after-call screen should appear after a call. It first checks the stored
 * after-call setting, then a set of rules that callers register. If no rules are registered, every
 * call passes once the setting is on; otherwise every rule must return true. The two-argument
 * check looks the number up in the device contacts and asks the blocker before handing off to the
 * four-argument check. The blocked-incoming variant fixes the incoming and blocked flags to true.
 */
package me.sync.callerid.sdk.settings

import javax.inject.Inject
import javax.inject.Singleton

import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.contacts.base.legacy.model.DeviceContact
import me.sync.callerid.sdk.CidBlocker
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

@Singleton
class CidAfterCallSettings @Inject constructor(
    private val settingsRepository: CidSettingsRepository,
    private val deviceContactRepository: CidDeviceContactRepository,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val blocker: CidBlocker,
) : IAfterCallSettings {

    companion object {
        const val TAG = "CidAfterCallSettings"
    }

    /**
     * Runs the blocker check on the IO context, passing false as its second argument.
     */
    private suspend fun shouldBlock(phone: String) = withIoContext { blocker.shouldBlock(phone, false) }

    override fun isAfterCallEnabled(): Boolean = settingsRepository.afterCallEnabled

    /**
     * Filled and emptied only through the add and remove methods below; an empty set means no rule
     * filtering.
     */
    private val afterCallRules = CidIterableSet<CidAfterCallRule>()

    override fun addAfterCallRule(rule: CidAfterCallRule) {
        afterCallRules.add(rule)
    }

    override fun addAfterCallRules(rules: List<CidAfterCallRule>) {
        afterCallRules.addAll(rules)
    }

    override fun removeAfterCallRule(rule: CidAfterCallRule) {
        afterCallRules.remove(rule)
    }

    override fun removeAllAfterCallRules() {
        afterCallRules.clear()
    }

    override suspend fun shouldShowAfterCall(phoneNumber: String, isIncoming: Boolean): Boolean {
        if (!isAfterCallEnabled()) {
            return false
        }

        if (afterCallRules.isEmpty()) {
            return true
        }

        // The contact lookup uses the E.164 form of the number, while the blocker and the rules
        // receive the raw number.
        val contact: DeviceContact? = withIoContext {
            val phone = phoneNumberHelper.e164(phoneNumber)
            deviceContactRepository.getContactByPhoneLegacy(phone)
        }
        val isBlocked = shouldBlock(phoneNumber)
        return shouldShowAfterCall(phoneNumber, isIncoming, contact != null, isBlocked)
    }

    override suspend fun shouldShowAfterCall(
        phoneNumber: String,
        isIncoming: Boolean,
        isAddressBook: Boolean,
        isBlocked: Boolean,
    ): Boolean {
        if (!isAfterCallEnabled()) {
            return false
        }

        if (afterCallRules.isEmpty()) {
            return true
        }

        return withIoContext {
            // `all` stops at the first rule that returns false, so one refusing rule hides the
            // screen.
            afterCallRules.all {
                it.shouldShowAfterCall(phoneNumber, isIncoming, isAddressBook, isBlocked, false)
            }
        }
    }

    override suspend fun shouldShowAfterCallForBlockedIncomingCall(phoneNumber: String): Boolean {
        if (!isAfterCallEnabled()) {
            return false
        }

        if (afterCallRules.isEmpty()) {
            return true
        }

        return withIoContext {
            val phone = phoneNumberHelper.e164(phoneNumber)
            val contact: DeviceContact? = deviceContactRepository.getContactByPhoneLegacy(phone)
            // Unlike the four-argument path, this passes true as each rule's final flag.
            afterCallRules.all { it.shouldShowAfterCall(phoneNumber, true, contact != null, true, true) }
        }
    }
}
