/*
 * Declares the Retrofit suspend endpoints of the caller-ID backend, each sent as a POST. They
 * cover user config and registration, top spammers, caller-ID lookups, spam reports, name
 * suggestions, contact upload, user insertion, first launch and account deletion. Paths resolve
 * against the Retrofit base URL. getUserConfig is the exception: its leading slash makes it
 * resolve against the host root. sendContacts is the other exception, taking its whole URL as an
 * argument.
 */
package me.sync.callerid

import me.sync.callerid.ads.config.ConfigResponse
import me.sync.callerid.internal.api.data.CallerIdResponse
import me.sync.callerid.internal.api.data.GetCallerIdResponse
import me.sync.callerid.internal.api.data.HasCallerIdResponse
import me.sync.callerid.internal.api.data.RegisterUserResponse
import me.sync.callerid.internal.api.data.SuggestNameResponse
import me.sync.callerid.internal.api.data.request.GetCallerIdRequest
import me.sync.callerid.internal.api.data.request.HasCallerIdRequest
import me.sync.callerid.internal.api.data.request.ReportSpamRequest
import me.sync.callerid.internal.api.data.request.SuggestNameRequest
import me.sync.callerid.internal.api.data.request.register.RegisterRequest
import me.sync.callerid.internal.api.data.request.register.SendContactsRequest
import me.sync.callerid.internal.api.data.request.register.UserRequest
import me.sync.callerid.internal.api.data.result.GetTopSpammersResponseV2
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

interface CallerIdApi {

    /**
     * This call and registerUser both send the given id in the X-Config-Seed header.
     */
    @POST("/api/sdk/get_user_config")
    suspend fun getUserConfig(@Header("X-Config-Seed") id: String): ConfigResponse

    @POST("register_2")
    suspend fun registerUser(
        @Header("X-Config-Seed") id: String,
        @Body request: RegisterRequest,
    ): RegisterUserResponse

    @POST("caller_id/get_top_numbers/v2")
    suspend fun getTopSpammers(): GetTopSpammersResponseV2

    @POST("caller_id/caller_id/v2")
    suspend fun getCallerId(@Body request: GetCallerIdRequest): GetCallerIdResponse

    @POST("caller_id/has_caller_id")
    suspend fun hasCallerId(@Body request: HasCallerIdRequest): HasCallerIdResponse

    @POST("caller_id/report_spam")
    suspend fun reportSpam(@Body request: ReportSpamRequest): CallerIdResponse

    @POST("caller_id/update_caller_id")
    suspend fun updateCallerId(@Body request: SuggestNameRequest): SuggestNameResponse

    @POST
    suspend fun sendContacts(
        @Body sendContactsRequest: SendContactsRequest,
        @Url fullUrl: String,
    )

    /**
     * The trailing slash is part of the relative path sent to the server.
     */
    @POST("insert/")
    suspend fun insertUser(@Body request: UserRequest): CallerIdResponse

    @POST("first_launch")
    suspend fun firstLaunch(): CallerIdResponse

    @POST("delete_account")
    suspend fun deleteAccount(): CallerIdResponse
}
