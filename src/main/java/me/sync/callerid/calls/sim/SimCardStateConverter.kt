/*
 * Converts the stored SIM list to and from JSON through the shared JSON helper, using one fixed
 * type token.
 */
package me.sync.callerid.calls.sim

import com.google.gson.reflect.TypeToken
import javax.inject.Inject
import me.sync.callerid.JsonHelper

/**
 * Turns the stored SIM card list into JSON and back. Both directions give null when the input is
 * null or Gson fails.
 */
class SimCardStateConverter @Inject constructor(
    private val jsonHelper: JsonHelper,
) {
    /**
     * The anonymous subclass keeps the List<SimCardState> type argument that erasure would
     * otherwise lose.
     */
    private val typeToken = object : TypeToken<List<SimCardState>>() {}

    fun toString(cards: List<SimCardState>): String? = jsonHelper.toJson(cards, typeToken)

    fun fromString(value: String?): List<SimCardState>? = jsonHelper.fromJsonOrNull(value, typeToken)
}
