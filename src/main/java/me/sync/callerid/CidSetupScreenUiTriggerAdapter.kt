/*
 * Converts the setup-screen trigger types to and from Gson JSON. On reading, the integer "type"
 * field picks the concrete class; on writing, the object's runtime class does. Each branch hands
 * the work back to Gson's context with that concrete class, so Gson handles the subclass's own
 * fields.
 */
package me.sync.callerid

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer

import java.lang.reflect.Type

import me.sync.callerid.calls.setup.mode.trigger.CidSetupScreenUiTrigger

internal class CidSetupScreenUiTriggerAdapter : JsonSerializer<CidSetupScreenUiTrigger>,
    JsonDeserializer<CidSetupScreenUiTrigger> {

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?,
    ): CidSetupScreenUiTrigger? {
        // Null JSON or a missing "type" key returns null; asJsonObject throws if the element is
        // not a JSON object.
        val jsonObject = json?.asJsonObject ?: return null
        if (!jsonObject.has("type")) return null

        // asInt throws on a non-numeric value. For example, {"type":1} becomes LevelFail, -2
        // becomes ShipReward and 5 becomes null.
        val type = jsonObject["type"].asInt
        // Unknown type codes yield null.
        val trigger: CidSetupScreenUiTrigger? = when (type) {
            // The !! throws when context is null, so a null context fails for known codes but
            // still returns null for unknown ones.
            0 -> context?.deserialize<CidSetupScreenUiTrigger>(json, CidSetupScreenUiTrigger.AppOpen::class.java)!!

            1 -> context?.deserialize<CidSetupScreenUiTrigger>(json, CidSetupScreenUiTrigger.LevelFail::class.java)!!

            2 -> context?.deserialize<CidSetupScreenUiTrigger>(json, CidSetupScreenUiTrigger.GiftIcon::class.java)!!

            -2 -> context?.deserialize<CidSetupScreenUiTrigger>(
                json,
                CidSetupScreenUiTrigger.ShipReward::class.java
            )!!

            else -> null
        }

        return trigger
    }

    override fun serialize(
        src: CidSetupScreenUiTrigger?,
        typeOfSrc: Type?,
        context: JsonSerializationContext,
    ): JsonElement? {
        // Any other subclass, or a null src, serializes to null.
        return when (src) {
            is CidSetupScreenUiTrigger.AppOpen -> context.serialize(
                src,
                CidSetupScreenUiTrigger.AppOpen::class.java
            )

            is CidSetupScreenUiTrigger.GiftIcon -> context.serialize(
                src,
                CidSetupScreenUiTrigger.GiftIcon::class.java
            )

            is CidSetupScreenUiTrigger.LevelFail -> context.serialize(
                src,
                CidSetupScreenUiTrigger.LevelFail::class.java
            )

            is CidSetupScreenUiTrigger.ShipReward -> context.serialize(
                src,
                CidSetupScreenUiTrigger.ShipReward::class.java
            )

            else -> {
                null
            }
        }
    }
}
