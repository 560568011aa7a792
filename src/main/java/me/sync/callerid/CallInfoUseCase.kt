/*
 * Builds the after-call data for a phone number. Caller info comes from the cache when the loader
 * has an entry, otherwise from loadCallerInfoUseCase, and falls back to an all-empty CallerInfo,
 * so it is never null. A fresh CallInfo with a new id and the current time is filled with the raw
 * and formatted number. It is then returned with the device contact and a registration flag.
 */
package me.sync.callerid

import javax.inject.Inject

import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper

internal class CallInfoUseCase @Inject constructor(
    private val deviceContactRepository: CidDeviceContactRepository,
    private val loadCallerInfoUseCase: LoadCallerInfoUseCase,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val callerIdInfoLoader: CallerIdInfoLoader,
    private val isRegisteredUseCase: IsRegisteredUseCase
) : CallerInfoLoader {
    override suspend fun loadCallerInfo(phoneNumber: String): AfterCallData {
        // null when nothing is cached for the number, an empty caller info when the cache holds no value
        val cachedCallerInfo = callerIdInfoLoader.getValue(phoneNumber)?.let {
            it.value ?: CallerInfo("", "", "", "", "", "", false, 0, false, CallerNames("", ""), null, emptyList())
        }

        Debug.Log.v("CallInfoUseCase", "cache: $phoneNumber ::  $cachedCallerInfo")

        // Any cached entry, even an empty one, skips the load, so loadCallerInfo runs only when
        // the cache has no entry for the number.
        val callerInfo = cachedCallerInfo
            ?: loadCallerInfoUseCase.loadCallerInfo(phoneNumber)
            ?: CallerInfo("", "", "", "", "", "", false, 0, false, CallerNames("", ""), null, emptyList())

        Debug.Log.v("CallInfoUseCase", "loadCallerInfoUseCase contact: $callerInfo")

        val baseCallInfo = CallInfo(
            newUuid(),
            "",
            "",
            "",
            0,
            getNowUnixLong(),
            CallLogType.NONE,
            "",
            "",
            false,
            null,
            null,
            false
        )
        // The raw number stands in as contactName. The formatted form goes to contactPhone.
        val callData = baseCallInfo.copy(
            phoneNumber = phoneNumber,
            contactPhone = phoneNumberHelper.formatNumber(phoneNumber),
            contactName = phoneNumber,
        )

        // The device contact is looked up by the E.164 form of the number, not the raw input.
        val deviceContact = deviceContactRepository.getContactByPhoneLegacy(phoneNumberHelper.e164(phoneNumber))

        // When isRegisteredUseCase.hasKey() is true, registered is null and hasCallerId is not
        // called. Only without a key is the number queried.
        val registered = if (isRegisteredUseCase.hasKey()) null else loadCallerInfoUseCase.hasCallerId(phoneNumber)

        return AfterCallData(callData, callerInfo, deviceContact, -1, registered)
    }
}
