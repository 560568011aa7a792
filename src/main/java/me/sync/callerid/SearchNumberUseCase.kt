/*
 * Answers caller-ID questions for one phone number: search returns the full details and
 * hasCallerId returns yes or no. Both pass registration gates in a fixed order, normalize the
 * number with the network country, and consult CallerIdCacheDao before calling CallerIdApi. Server
 * replies are handled by error code: found and not-found answers become results, the limit code
 * becomes a quota result, and any other code becomes an error. search also joins the entry with a
 * local suggested name from SuggestedNameDao.
 */
package me.sync.callerid

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.GetCallerIdResponse
import me.sync.callerid.internal.api.data.request.GetCallerIdRequest
import me.sync.callerid.internal.api.data.request.HasCallerIdRequest
import me.sync.callerid.sdk.HasCallerIdResult
import me.sync.callerid.sdk.result.CallerIdResult

/**
 * Caller lookup: the local cache first (entries live seven days), then the backend. Answers that
 * the server knows nothing about a number are cached as well, quota errors are not. Blocking DAO
 * calls: run off the main thread.
 */
class SearchNumberUseCase @Inject constructor(
    @ApplicationContext private val context: Context,
    private val callerIdCache: CallerIdCacheDao,
    private val suggestedNameDao: SuggestedNameDao,
    private val callerIdApi: CallerIdApi,
    private val sendFirstLaunchUseCase: CallerIdRegistration,
    private val privacySettingsRepository: PrivacySettingsRepository,
    private val isRegisteredUseCase: IsRegisteredUseCase,
) {

    /**
     * Each early return gives a distinct result, so the caller can tell which step stopped the
     * lookup. The privacy check comes first, so nothing else runs, not even registration, until
     * the policy is accepted.
     */
    suspend fun search(phoneNumber: String, actionTrigger: CallerIdActionTrigger): CallerIdResult {
        if (!privacySettingsRepository.isPrivacyPolicyAccepted()) {
            return CallerIdResult.ErrorPrivacyPolicyNotAccepted
        }
        if (!sendFirstLaunchUseCase.ensureRegistered()) return CallerIdResult.ErrorNotInitialized
        if (!isRegisteredUseCase.hasKey()) return CallerIdResult.ErrorNotRegistered

        // normalizePhone returns null for numbers it cannot handle, which ends the lookup as
        // InvalidPhoneNumber. Every cache key and request below uses the normalized form, so
        // spellings that normalize alike share one cache entry.
        val normalized = normalize(phoneNumber) ?: return CallerIdResult.InvalidPhoneNumber

        // run is inline, so each return inside it leaves search itself. A cache hit makes no
        // network call at all.
        val entity = callerIdCache.get(normalized) ?: run {
            val response = try {
                // Each attempt calls verifyNotMain before sending the request.
                backoffIOException(context) {
                    verifyNotMain()
                    callerIdApi.getCallerId(GetCallerIdRequest(normalized, actionTrigger.name))
                }
            } catch (e: Exception) {
                // Any exception left after backoffIOException is logged and returned as
                // CallerIdResult.Error. Nothing is cached in that case, so the next search tries
                // the network again.
                logError(e)
                return CallerIdResult.Error(e)
            }
            when (response.errorCode) {
                // For example, errorCode 0 stores an entity carrying the contact data.
                // ERROR_CODE_NOT_FOUND also stores an entity, carrying that code, so a repeated
                // search for an unknown number is answered from the cache.
                0, GetCallerIdResponse.ERROR_CODE_NOT_FOUND -> response.toEntity(normalized)
                    .also { callerIdCache.put(it) }

                // The limit code and all other codes return without caching, so the next call asks
                // the server again.
                GetCallerIdResponse.ERROR_CODE_LIMIT -> return CallerIdResult.ServerLimitError
                else -> return CallerIdResult.Error(response.toException())
            }
        }

        // The suggestion is looked up on every call, whether or not the cache was hit, so a name
        // suggested after caching still shows up.
        val suggestion = suggestedNameDao.findByNumber(normalized)
        // A not-found entity still yields Success when a suggestion exists. In that case the name
        // comes from the entity, while suggestedName and reportedAsSpam come from the suggestion.
        if (entity.errorCode == GetCallerIdResponse.ERROR_CODE_NOT_FOUND && suggestion == null) {
            return CallerIdResult.NotFound
        }
        // The spam count and the big-spammer flag come from the entity, where toEntity has already
        // turned missing values into 0 and false.
        return CallerIdResult.Success(
            phoneNumber = normalized,
            name = entity.contactName,
            suggestedName = suggestion?.name,
            reportedAsSpam = suggestion?.flag,
            spamCount = entity.numOfReportedAsSpam,
            isBigSpammer = entity.isBigSpammer,
            photoThumbnailUrl = entity.contactPhotoThumbnailUrl,
            photoUrl = entity.contactPhotoUrl,
            country = entity.country,
            countryCode = entity.countryCode,
            region = entity.region,
        )
    }

    /**
     * Uses the same registration gates as search, but each failure is returned as an Error
     * carrying an exception with a message, not as a dedicated result type.
     */
    suspend fun hasCallerId(phoneNumber: String): HasCallerIdResult {
        if (!sendFirstLaunchUseCase.ensureRegistered()) {
            return HasCallerIdResult.Error(IllegalStateException("First launch not sent"))
        }
        if (!isRegisteredUseCase.hasKey()) {
            return HasCallerIdResult.Error(IllegalStateException("Not registered"))
        }
        val normalized = normalize(phoneNumber)
            ?: return HasCallerIdResult.Error(IllegalArgumentException("Invalid phone number"))

        // A cached entity answers without a network call. The answer is true only when its
        // errorCode is 0, so a cached not-found entry gives false. The server reply fetched below
        // is never cached.
        callerIdCache.get(normalized)?.let { cached ->
            return HasCallerIdResult.Success(cached.errorCode == 0)
        }

        val response = try {
            backoffIOException(context) {
                verifyNotMain()
                callerIdApi.hasCallerId(HasCallerIdRequest(normalized))
            }
        } catch (e: Exception) {
            logError(e)
            return HasCallerIdResult.Error(e)
        }
        return when (response.errorCode) {
            // A null hasCallerId in a successful reply counts as false.
            0 -> HasCallerIdResult.Success(response.hasCallerId == true)
            GetCallerIdResponse.ERROR_CODE_NOT_FOUND -> HasCallerIdResult.Success(false)
            GetCallerIdResponse.ERROR_CODE_LIMIT -> HasCallerIdResult.ServerLimitError
            else -> HasCallerIdResult.Error(
                IllegalStateException("error_code ${response.errorCode}: ${response.errorDescription}")
            )
        }
    }

    /**
     * The network country is read again on every call, so a network change between calls changes
     * the country passed to normalizePhone.
     */
    private fun normalize(phoneNumber: String): String? =
        normalizePhone(context, phoneNumber, NetworkCountryUtils.getNetworkCountryCode(context))

    /**
     * The timestamp records when the entry was cached. A null spamCount becomes 0, and only an
     * explicit true sets isBigSpammer. The stored errorCode is what search and hasCallerId later
     * read to tell found entries from not-found ones.
     */
    private fun GetCallerIdResponse.toEntity(normalized: String) = CachedCallerIdEntity(
        timestamp = System.currentTimeMillis(),
        normalizedPhoneNumber = normalized,
        contactName = name,
        numOfReportedAsSpam = spamCount ?: 0,
        isBigSpammer = isBigSpammer == true,
        contactPhotoThumbnailUrl = photoThumbnailUrl,
        contactPhotoUrl = photoUrl,
        country = country,
        countryCode = countryCode,
        region = region,
        errorCode = errorCode,
    )

    private fun GetCallerIdResponse.toException() =
        IllegalStateException("error_code $errorCode: $errorDescription")
}
