/*
 * Keeps the host's setup values and resolves SDK string resources through the stored context.
 */
package me.sync.callerid

import android.content.Context
import me.sync.callerid.sdk.AuthType
import me.sync.callerid.sdk.CidApplicationType

/**
 * The host's application type and sign-in choice, and the SDK's own strings read through the
 * context the SDK was built with.
 */
internal class SdkSettings(
    private val context: Context,
    @JvmField val applicationType: CidApplicationType,
    @JvmField val authType: AuthType,
    @JvmField val authData: String?,
) {
    /**
     * With no arguments the plain getString(resId) is used, so a % in the string is shown as it is
     * rather than parsed as a format; with arguments the resource is formatted.
     */
    fun format(resId: Int, vararg formatArgs: Any?): String =
        if (formatArgs.isEmpty()) context.getString(resId) else context.getString(resId, *formatArgs)
}
