/*
 * Submits a user-proposed name for a phone number to the server and, on success, records it
 * locally as the suggested name for that number. suggestName checks registration state and input,
 * normalizes the number with the network country code, sends the old and new names, and only then
 * upserts into suggestedNameDao.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.SuggestNameResponse
import me.sync.callerid.internal.api.data.request.SuggestNameRequest
import me.sync.callerid.sdk.result.SuggestNameResult

class SuggestNameUseCase @Inject constructor(
    @param:ApplicationContext val context: Context,
    val suggestedNameDao: SuggestedNameDao,
    val callerIdApi: CallerIdApi,
    val sendFirstLaunchUseCase: SendFirstLaunchUseCase,
    val isRegisteredUseCase: IsRegisteredUseCase,
) {
    suspend fun suggestName(
        phoneNumber: String,
        name: String,
        isPublic: Boolean? = null
    ): SuggestNameResult {
        val trim = name.trim()

        // The checks run in this order, so an unregistered client gets ErrorNotInitialized or
        // ErrorNotRegistered even for a blank name.
        if (!sendFirstLaunchUseCase.ensureRegistered()) {
            return SuggestNameResult.ErrorNotInitialized
        }

        if (!isRegisteredUseCase.hasKey()) {
            return SuggestNameResult.ErrorNotRegistered
        }

        if (trim.isEmpty()) {
            return SuggestNameResult.EmptyName
        }

        val countryCode = NetworkCountryUtils.getNetworkCountryCode(context)
        val phoneNumberNormalized = normalizePhone(context, phoneNumber, countryCode, true)
            ?: return SuggestNameResult.InvalidPhoneNumber

        // The previously stored suggestion, or null if there is none, is sent as the old name
        // alongside the new trimmed one.
        val oldName = suggestedNameDao.findByNumber(phoneNumberNormalized)?.name
        val request = SuggestNameRequest(phoneNumberNormalized, oldName, trim, isPublic)

        // Any exception escaping backoffIOException, including any thrown by verifyNotMain, is
        // reported as FailedReportingToServer and nothing is stored.
        val result: SuggestNameResponse = try {
            backoffIOException(context) {
                verifyNotMain()
                callerIdApi.updateCallerId(request)
            }
        } catch (e: Exception) {
            logError(e)
            return SuggestNameResult.FailedReportingToServer
        }

        // Only a valid response stores the name, keyed by the normalized number with id 0; an
        // invalid one leaves the local record unchanged.
        if (result.isValid()) {
            suggestedNameDao.upsert(
                SuggestedName(0L, phoneNumberNormalized, trim, null)
            )
        }

        return if (result.isValid()) {
            SuggestNameResult.Success
        } else {
            SuggestNameResult.FailedReportingToServer
        }
    }
}
