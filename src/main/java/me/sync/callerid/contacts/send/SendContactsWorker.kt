/*
 * Runs the contacts upload as a background job. It fills its dependencies through
 * callerIdSdk.inject and checks the privacy policy and the contacts permission. It then calls
 * SendContactsUseCase and maps the outcome to a WorkManager result.
 */
package me.sync.callerid.contacts.send

import android.Manifest
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import javax.inject.Inject
import me.sync.callerid.PermissionChecker
import me.sync.callerid.PrivacySettingsRepository
import me.sync.callerid.SendContactsUseCase
import me.sync.callerid.callerIdSdk
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.logError

/**
 * Uploads the device contacts, scheduled by SendContactsScheduler.
 */
class SendContactsWorker(context: Context, params: WorkerParameters) :
    CoroutineWorker(context, params) {

    /**
     * The injected fields stay unset until doWork calls inject, so nothing may read them earlier.
     */
    @Inject
    @Volatile
    lateinit var sendContactsUseCase: SendContactsUseCase

    @Inject
    @Volatile
    lateinit var checkPermissionUseCase: PermissionChecker

    @Inject
    @Volatile
    lateinit var privacySettingsRepository: PrivacySettingsRepository

    /**
     * Sends nothing once the privacy policy is no longer accepted or the contacts permission was
     * taken back. A failed upload is retried by WorkManager.
     */
    override suspend fun doWork(): Result {
        callerIdSdk.inject(this)
        if (!privacySettingsRepository.isPrivacyPolicyAccepted() ||
            !checkPermissionUseCase.checkPermission(Manifest.permission.READ_CONTACTS, false)
        ) {
            Debug.Log.d(TAG, "doWork: privacy policy not accepted or no contacts permission")
            // Returning success rather than retry ends the job without WorkManager running it
            // again for a state only the user can change.
            return Result.success()
        }
        return try {
            val sent = sendContactsUseCase.sendContacts()
            Debug.Log.d(TAG, "doWork: sent: $sent")
            Result.success()
        } catch (e: Exception) {
            logError(e)
            // Any exception from the upload is logged, and the whole upload is attempted again
            // later under WorkManager's backoff.
            Result.retry()
        }
    }

    companion object {
        const val TAG = "SendContactsWorker"
    }
}
