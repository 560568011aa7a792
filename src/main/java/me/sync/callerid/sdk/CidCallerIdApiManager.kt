/*
 * Declares the SDK's caller ID API: setup, Google token handling, registration, number lookups,
 * name suggestions and spam reports. Most operations come both as a suspend function and as a
 * callback overload that delivers the same result type, so callers without coroutines can use
 * them. init and hasGoogleToken declare checked exceptions instead of returning a result type.
 */
package me.sync.callerid.sdk

import android.content.pm.PackageManager

import com.google.android.gms.auth.GoogleAuthException

import java.io.IOException

import kotlinx.coroutines.flow.Flow

import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.sdk.result.CallerIdResult
import me.sync.callerid.sdk.result.RegisterResult
import me.sync.callerid.sdk.result.ReportResult
import me.sync.callerid.sdk.result.SuggestNameResult
import me.sync.callerid.sdk.result.UnregisterResult

public interface CidCallerIdApiManager {

    @Throws(PackageManager.NameNotFoundException::class)
    fun init(serverAppId: String? = null)

    @Throws(GoogleAuthException::class, IOException::class)
    suspend fun hasGoogleToken(): Boolean
    suspend fun removeGoogleToken()

    suspend fun register(): RegisterResult
    suspend fun register(googleToken: String): RegisterResult

    fun register(callback: (RegisterResult) -> Unit)
    fun register(googleToken: String, callback: (RegisterResult) -> Unit)


    /**
     * By default a failed unregister clears the session and removes the Google token; the callback
     * overload has the same defaults.
     */
    suspend fun unregister(clearSessionOnError: Boolean = true,
                           removeGoogleToken: Boolean = true): UnregisterResult

    fun unregister(clearSessionOnError: Boolean = true,
                   removeGoogleToken: Boolean = true,
                   callback: (UnregisterResult) -> Unit)

    fun isLoggedInToGoogle(): Boolean

    fun isRegistered(): Boolean
    /**
     * isRegistered gives one snapshot, while this flow emits the state again as it changes.
     */
    fun observeIsRegistered(): Flow<Boolean>

    suspend fun getCallerId(phoneNumber: String, actionTrigger: CallerIdActionTrigger): CallerIdResult
    fun getCallerId(phoneNumber: String, actionTrigger: CallerIdActionTrigger, callback: (CallerIdResult) -> Unit)

    suspend fun hasCallerId(phoneNumber: String): HasCallerIdResult

    suspend fun suggestName(phoneNumber: String, suggestedName: String): SuggestNameResult
    suspend fun suggestName(phoneNumber: String, suggestedName: String, isPerson: Boolean?): SuggestNameResult
    fun suggestName(phoneNumber: String, suggestedName: String, callback: (SuggestNameResult) -> Unit)
    fun suggestName(phoneNumber: String, suggestedName: String, isPerson: Boolean?, callback: (SuggestNameResult) -> Unit)

    suspend fun reportSpam(phoneNumber: String, isSpam: Boolean): ReportResult
    /**
     * A call such as reportSpam(number, true) resolves to the two-argument overload, because
     * Kotlin prefers the candidate that needs no default values.
     */
    suspend fun reportSpam(phoneNumber: String, isSpam: Boolean, suggestedName: String? = null, isPerson: Boolean? = null): ReportResult
    fun reportSpam(phoneNumber: String, isSpam: Boolean, callback: (ReportResult) -> Unit)

    fun shutdown()
}
