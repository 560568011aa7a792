package me.sync.callerid

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Any exception, including one from malformed JSON, yields null instead of propagating.
 */
fun <T> Gson.fromJsonOrNull(json: String?, typeToken: TypeToken<T>): T? = try { fromJson<T?>(json, typeToken.type) } catch (e: Exception) { null }

/**
 * As above, with the type given by [T].
 */
inline fun <reified T> Gson.fromJsonOrNull(json: String?): T? = fromJsonOrNull(json, object : TypeToken<T>() {})
