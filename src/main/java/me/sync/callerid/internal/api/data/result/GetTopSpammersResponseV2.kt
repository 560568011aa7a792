package me.sync.callerid.internal.api.data.result

import com.google.gson.annotations.SerializedName

/**
 * [spammersFileName] is the full URL of the encrypted top-spammers file and [key] the key that
 * decrypts it; either is null when the server has no file.
 */
data class GetTopSpammersResponseV2(
    @SerializedName("spammers_file_name")
    val spammersFileName: String?,
    @SerializedName("key")
    val key: String?,
)
