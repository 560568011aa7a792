/*
 * Holds two Gson-mapped overlay flags, and DEFAULT turns both off.
 */
package me.sync.callerid.calls.setup.popup.dialog

import com.google.gson.annotations.SerializedName

/**
 * Конфигурация триггеров Setup Overlay.
 */
data class CidSetupOverlayTriggerConfig(
    @SerializedName("showOnContinueClicked")
    val showOnContinueClicked: Boolean,

    @SerializedName("showWhenPermissionsMissedOnBackPressed")
    val showWhenPermissionsMissedOnBackPressed: Boolean,
) {
    companion object {
        @JvmField
        val DEFAULT: CidSetupOverlayTriggerConfig = CidSetupOverlayTriggerConfig(
            showOnContinueClicked = false,
            showWhenPermissionsMissedOnBackPressed = false,
        )
    }
}
