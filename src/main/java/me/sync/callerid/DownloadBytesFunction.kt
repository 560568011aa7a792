package me.sync.callerid

import okhttp3.Request

class DownloadBytesFunction(
    val url: String,
    private val apiService: TopSpammersLoader
) {
    /**
     * Fetches url through the loader's OkHttp client and returns the whole response body. Failures
     * other than 404 still reach the body read.
     */
    suspend operator fun invoke(): ByteArray {
        val request = Request.Builder().url(url).build()
        val response = apiService.okHttpClient.newCall(request).execute()
        if (response.isSuccessful.not() && response.code == 404) {
            // no stop marker is available here, so this fails with a NullPointerException
            throw (null as TopSpammersLoader.StopParsing?)!!.exception
        }
        return response.body.bytes()
    }
}
