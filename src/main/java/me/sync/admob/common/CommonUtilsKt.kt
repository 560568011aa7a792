/*
 * Top-level wrappers; JvmName fixes the Java class name of these functions as CommonUtilsKt.
 */
@file:JvmName("CommonUtilsKt")

package me.sync.admob.common

/**
 * Delegates straight to CommonUtils.
 */
fun assertMainThread() = CommonUtils.assertMainThread()

/**
 * Marks an object that should be garbage collected soon, such as a destroyed ad. There is no leak
 * detector in the SDK, so in debug mode the object is only logged.
 */
fun watchObject(any: Any, description: String) {
    // Writes only the description and the object's toString.
    Debug.DebugLog.verbose("watchObject", "$description: $any")
}
