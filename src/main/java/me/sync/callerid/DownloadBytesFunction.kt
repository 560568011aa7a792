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
            // A missing file stops the reading; the worker then asks for a new file once.
            throw ApiService.StopParsingException
        }
        return response.body!!.bytes()
    }
}
