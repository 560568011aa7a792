/*
 * Models four kinds of setup-screen trigger as a sealed hierarchy. Each variant stores a SetupMode
 * and an integer type, which Gson maps to the JSON keys "mode" and "type", and returns both
 * unchanged through the PolicyProvider methods. Callers can read any trigger through that
 * interface or branch on the concrete variant with an exhaustive when.
 */
package me.sync.callerid.calls.setup.mode.trigger

import com.google.gson.annotations.SerializedName

import me.sync.callerid.PolicyProvider
import me.sync.callerid.SetupMode

sealed class CidSetupScreenUiTrigger : PolicyProvider {

    /**
     * The four variants have the same fields, but the generated data-class equals also checks the
     * class, so a LevelFail never equals a ShipReward that holds the same mode and type.
     */
    data class LevelFail(
        @SerializedName("mode") private val mode: SetupMode,
        @SerializedName("type") private val type: Int
    ) : CidSetupScreenUiTrigger() {
        override fun getType(): Int = type

        override fun getPolicy(): SetupMode = mode
    }

    data class ShipReward(
        @SerializedName("mode") private val mode: SetupMode,
        @SerializedName("type") private val type: Int
    ) : CidSetupScreenUiTrigger() {
        override fun getType(): Int = type

        override fun getPolicy(): SetupMode = mode
    }

    data class GiftIcon(
        @SerializedName("mode") private val mode: SetupMode,
        @SerializedName("type") private val type: Int
    ) : CidSetupScreenUiTrigger() {
        override fun getType(): Int = type

        override fun getPolicy(): SetupMode = mode
    }

    data class AppOpen(
        @SerializedName("mode") private val mode: SetupMode,
        @SerializedName("type") private val type: Int
    ) : CidSetupScreenUiTrigger() {
        override fun getType(): Int = type

        override fun getPolicy(): SetupMode = mode
    }
}
