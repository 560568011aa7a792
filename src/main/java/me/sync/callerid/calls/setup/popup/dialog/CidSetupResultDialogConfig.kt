/*
 * Wraps one nullable Gson-mapped flag, which stays null when the key is absent from the parsed
 * JSON, while DEFAULT sets it to false.
 */
package me.sync.callerid.calls.setup.popup.dialog

import com.google.gson.annotations.SerializedName

data class CidSetupResultDialogConfig(
    @SerializedName("showSetupResultDialog")
    val showSetupResultDialog: Boolean?
) {
    companion object {
        @JvmField
        val DEFAULT: CidSetupResultDialogConfig = CidSetupResultDialogConfig(
            showSetupResultDialog = false
        )
    }
}
