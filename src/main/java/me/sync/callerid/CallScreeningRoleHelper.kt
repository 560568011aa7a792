/*
 * Checks for and requests the call screening role. The role exists only from Android Q, so on
 * older versions the permission counts as held and no request is made.
 */
package me.sync.callerid

import android.app.role.RoleManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.fragment.app.Fragment
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class CallScreeningRoleHelper @Inject constructor(
    @ApplicationContext private val context: Context,
    private val checkPermissionUseCase: CheckPermissionUseCase
) {

    fun hasCallScreeningPermission(): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            checkPermissionUseCase.isCallScreeningRoleHeld()
        } else {
            true
        }
    }

    /**
     * Returns true when the role request screen was started, and false below Q. The outcome comes
     * back to the fragment's onActivityResult under request code 12321.
     */
    fun requestCallScreeningRole(fragment: Fragment): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val roleManager = context.applicationContext.getSystemService(RoleManager::class.java)
            val intent = roleManager.createRequestRoleIntent(RoleManager.ROLE_CALL_SCREENING)
            @Suppress("DEPRECATION")
            fragment.startActivityForResult(intent, 12321)
            return true
        }
        return false
    }

}
