package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName
import me.sync.callerid.contacts.send.Contact

/**
 * The device's contacts: [deviceId] names the platform, [accessKey] is the network country code.
 */
data class ContactsRequest(
    @SerializedName("device_id")
    val deviceId: String,
    @SerializedName("data")
    val data: List<Contact>,
    @SerializedName("access_key")
    val accessKey: String,
    @SerializedName("device_info")
    val deviceInfo: String?,
)
