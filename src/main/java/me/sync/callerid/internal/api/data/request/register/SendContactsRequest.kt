/*
 * Wraps a ContactsRequest under the JSON key contacts for serialization.
 */
package me.sync.callerid.internal.api.data.request.register

import com.google.gson.annotations.SerializedName

data class SendContactsRequest(
    @SerializedName("contacts")
    val contacts: ContactsRequest,
)
