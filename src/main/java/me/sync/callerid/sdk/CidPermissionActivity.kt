/*
 * A single-purpose permission prompt. The static helper starts it with an extras bundle, and
 * onCreate requests both permission groups at once through PermissionX. The result callback hands
 * the bundle to PermissionWatcher and finishes, so the watcher acts on the outcome.
 */
package me.sync.callerid.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.permissionx.guolindev.PermissionX
import javax.inject.Inject
import me.sync.callerid.CallerIdBaseActivity
import me.sync.callerid.PermissionWatcher
import me.sync.callerid.PermissionsChecker
import me.sync.callerid.SdkDefaults
import me.sync.callerid.calls.debug.Debug

/**
 * Asks for the answer-calls and post-notifications permissions, needed to block a caller from
 * the in-call view, then tells the permission watcher (with the extras it was started with) and
 * closes.
 */
class CidPermissionActivity : CallerIdBaseActivity() {

    @Inject
    lateinit var permissionWatcher: PermissionWatcher

    @Inject
    lateinit var checkPermissionUseCase: PermissionsChecker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection comes before the request, since the result callback reads the lateinit
        // permissionWatcher.
        SdkDefaults.defaultSdkInstance.inject(this)
        // A recreated activity restores nothing and simply issues the request again.
        if (savedInstanceState != null) Debug.Log.v(TAG, "recreated: requesting again")

        // Both groups go into one request, so a single callback reports on all of them.
        val permissions = PermissionsChecker.PermissionConstants.answerCallPermissions +
            PermissionsChecker.PermissionConstants.notificationPermissions.toList()
        Debug.Log.v(TAG, "request: $permissions")
        PermissionX.init(this)
            .permissions(permissions)
            .request { allGranted, _, deniedList ->
                Debug.Log.v(TAG, "result: $allGranted :: $deniedList")
                // Runs whether or not everything was granted; the bundle is null when the activity
                // was started without extras, and the watcher receives it either way.
                permissionWatcher.onUpdate(intent?.getBundleExtra(KEY_EXTRAS))
                finish()
            }
    }

    companion object {
        private const val TAG = "CidPermissionActivity"
        private const val KEY_EXTRAS = "cid_key_permission_extras"

        /**
         * [extras] travel to PermissionWatcher.onUpdate (key "phone": the number to block once
         * both permissions are granted).
         */
        fun askAnswerCallsAndPostNotificationPermission(context: Context, extras: Bundle?, newTask: Boolean) {
            val intent = Intent(context, CidPermissionActivity::class.java)
                .putExtra(KEY_EXTRAS, extras)
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK,
            // and newTask lets a caller force it as well.
            if (newTask || context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
