/*
 * Puts a contact upload on WorkManager as a one-time SendContactsWorker job that waits for a
 * network connection. init is the entry point at SDK start and only calls schedule once setup is
 * done; schedule can also be called directly. The privacy policy and the READ_CONTACTS permission
 * are checked when the job is scheduled, not when the worker runs.
 */
package me.sync.callerid

import android.Manifest
import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.common.workManager
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.contacts.send.SendContactsWorker
import me.sync.callerid.sdk.CidDeviceContactRepository

/**
 * Schedules the upload of the device contacts: when setup is done, and again at each start of the
 * SDK after that.
 */
@Singleton
class SendContactsScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val checkPermissionUseCase: PermissionChecker,
    val deviceContactRepository: CidDeviceContactRepository,
    private val privacySettingsRepository: PrivacySettingsRepository,
    private val sdkInternalSettingsRepository: CallerIdSettings,
) {

    fun init() {
        if (sdkInternalSettingsRepository.isSetupDone()) {
            schedule()
        }
    }

    /**
     * Nothing is scheduled before the privacy policy is accepted or without the contacts
     * permission. An upload already pending is kept.
     */
    fun schedule() {
        // If either condition fails, the method stops here with only a debug log. Nothing in this
        // class retries later, so the upload happens only if schedule is called again.
        if (!privacySettingsRepository.isPrivacyPolicyAccepted() ||
            !checkPermissionUseCase.checkPermission(Manifest.permission.READ_CONTACTS, false)
        ) {
            Debug.Log.d(TAG, "schedule: privacy policy not accepted or no contacts permission")
            return
        }
        val request = OneTimeWorkRequestBuilder<SendContactsWorker>()
            .setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            )
            .build()
        // The work is unique under SendContactsWorker.TAG with the KEEP policy: a call made while
        // an upload is still queued or running drops the new request.
        context.workManager.enqueueUniqueWork(SendContactsWorker.TAG, ExistingWorkPolicy.KEEP, request)
    }

    private companion object {
        const val TAG = "SendContactsScheduler"
    }
}
