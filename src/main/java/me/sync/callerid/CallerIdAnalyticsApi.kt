/*
 * Invoked like a function: each call posts one EventsBatchDC to events and suspends until the
 * server answers.
 */
package me.sync.callerid

import me.sync.callerid.internal.analytics.domain.remote.EventsBatchDC
import me.sync.callerid.internal.api.data.CallerIdResponse
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service of the analytics server (base URL [AnalyticsConfig.baseUrl]). Throws on network
 * failure or a non-2xx response; an error_code of 0 means the batch was taken.
 */
internal interface CallerIdAnalyticsApi {

    @POST("events")
    suspend operator fun invoke(@Body batch: EventsBatchDC): CallerIdResponse
}
