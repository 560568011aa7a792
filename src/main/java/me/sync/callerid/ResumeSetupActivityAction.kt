/*
 * Callback that notes the resume in Firebase when a helper exists, then asks its
 * PermissionDelegate to resume the setup activity.
 */
package me.sync.callerid

import me.sync.callerid.internal.analytics.IFirebaseHelper

internal class ResumeSetupActivityAction(

    private val owner: PermissionDelegate

): Function0<Unit> {

    override fun invoke(): Unit {

        val analytics: InternalAnalyticsTracker = owner.internalAnalytics

        // Only logged when a Firebase helper is available.
        val helper: IFirebaseHelper? = analytics.firebaseHelper

        if (helper != null) {

            helper.logMessage(" resumeSetupActivity from watchNotificationsRequest")

        }

        // Runs whether or not a helper was present.
        owner.resumeSetupActivity()

    }

}
