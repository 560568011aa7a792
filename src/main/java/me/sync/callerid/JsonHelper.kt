/*
 * Wraps Gson so that parsing and serializing against a TypeToken return null instead of throwing.
 */
package me.sync.callerid

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import javax.inject.Inject

class JsonHelper @Inject constructor(
    private val gson: Gson
) {

    /**
     * Returns null for null input and for any Exception Gson throws, such as on malformed JSON, so
     * callers can't tell a bad string from a missing one.
     */
    fun <T> fromJsonOrNull(json: String?, typeToken: TypeToken<T>): T? {
        if (json == null) {
            return null
        }

        return try {
            gson.fromJson(json, typeToken.type)
        } catch (e: Exception) {
            null
        }
    }

    fun <T> toJson(obj: T, typeToken: TypeToken<T>): String? {
        return try {
            gson.toJson(obj, typeToken.type)
        } catch (e: Exception) {
            null
        }
    }
}
