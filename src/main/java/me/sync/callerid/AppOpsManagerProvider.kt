/*
 * A function object that looks up the app-ops service anew on each call, through the delegate's
 * context at that moment.
 */
package me.sync.callerid

import android.app.AppOpsManager
import android.content.Context

/**
 * The app-ops service, looked up with the overlay delegate's context.
 */
class AppOpsManagerProvider(private val host: DrawOverPermissionDelegate) : () -> AppOpsManager {
    override fun invoke(): AppOpsManager =
        host.context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
}
