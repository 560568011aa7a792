/*
 * Reports a phone number as spam or not spam. It checks registration, normalises the number for
 * the network country, stores the verdict and name locally, and then sends them to the API with
 * backoff. Each failure path maps to its own ReportResult instead of throwing.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.request.ReportSpamRequest
import me.sync.callerid.sdk.result.ReportResult

public class SpamReporter @Inject constructor(
    @ApplicationContext private val context: Context,
    private val suggestedNameDao: SuggestedNameDao,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdRegistrationChecker,
    private val isRegisteredUseCase: PrefsKeyChecker,
) {

    public suspend fun reportSpam(
        phoneNumber: String,
        isSpam: Boolean,
        name: String?,
        reportContact: Boolean?,
    ): ReportResult {
        // Trims the name and turns blank input into null, so "  " is stored and sent as null.
        val cleanName = name?.trim()?.takeIf { it.isNotBlank() }

        if (!sendFirstLaunchUseCase.ensureRegistered()) return ReportResult.ErrorNotInitialized
        if (!isRegisteredUseCase.hasKey()) return ReportResult.ErrorNotRegistered

        val country = NetworkCountryUtils.getNetworkCountryCode(context)
        // A number that fails validation yields null, which ends the report before anything is
        // stored.
        val formattedRaw = normalizePhone(
            context,
            phoneNumber,
            country,
            withValidation = true,
        ) ?: return ReportResult.InvalidPhoneNumber

        // The local record is written before the network call, so it remains even when reporting
        // to the server fails.
        suggestedNameDao.upsert(
            SuggestedName(
                0L,
                phoneNumber = formattedRaw,
                name = cleanName,
                flag = isSpam
            )
        )

        val reportSpamRequest =
            ReportSpamRequest(formattedRaw, isSpam, cleanName, reportContact)
        // Any exception escaping backoffIOException is logged and mapped to
        // FailedReportingToServer rather than rethrown.
        val result = try {
            backoffIOException(context) {
                verifyNotMain()
                callerIdApi.reportSpam(reportSpamRequest)
            }
        } catch (exception: Exception) {
            logError(exception)
            return ReportResult.FailedReportingToServer
        }

        // Only a result whose isZero is true counts as success; any other value is treated as a
        // server-side failure.
        return if (result.isZero()) {
            ReportResult.Success
        } else {
            ReportResult.FailedReportingToServer
        }
    }
}
