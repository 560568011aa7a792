/*
 * Ends the ongoing call. On Android P and later it calls TelecomManager.endCall when
 * ANSWER_PHONE_CALLS is granted. On older versions it reaches the phone service's ITelephony
 * binder through reflection and calls endCall there.
 */
package me.sync.callerid

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Binder
import android.os.Build
import android.os.IBinder
import android.telecom.TelecomManager
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import java.lang.reflect.Method
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug

class TelephonyHelper @Inject constructor(
    @ApplicationContext private val context: Context
) : CallTelephony {

        /**
         * Each path returns from inside its branch, so the reflection block runs only below
         * Android P.
         */
        override fun endCall(): Boolean {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val telecomManager =
                            context.getSystemService(Context.TELECOM_SERVICE) as TelecomManager
                        // The returned value reflects only this permission check: with the
                        // permission granted the result is true even if endCall throws, since that
                        // throwable is caught and logged.
                        return if (ContextCompat.checkSelfPermission(
                                        context,
                                        Manifest.permission.ANSWER_PHONE_CALLS
                                ) == PackageManager.PERMISSION_GRANTED
                        ) {
                                try {
                                        Debug.Log.v("TelephonyHelper", "endCall")
                                        telecomManager.endCall()
                                        Debug.Log.v("TelephonyHelper", "endCall : called")
                                } catch (t: Throwable) {
                                        ErrorLogger.logError(t)
                                }
                                true
                        } else {
                                false
                        }
                }

                // Older platforms: end the call through the hidden ITelephony interface.
                try {
                        val telephonyClass = Class.forName("com.android.internal.telephony.ITelephony")
                        // Takes the first nested class of ITelephony, whose static asInterface
                        // turns the phone binder into a callable proxy.
                        val stubClass = telephonyClass.classes[0]
                        val serviceManagerClass = Class.forName("android.os.ServiceManager")
                        val serviceManagerNativeClass = Class.forName("android.os.ServiceManagerNative")
                        val getService: Method =
                            serviceManagerClass.getMethod("getService", String::class.java)
                        val asInterface: Method =
                            serviceManagerNativeClass.getMethod("asInterface", IBinder::class.java)
                        // A new local Binder is passed to ServiceManagerNative.asInterface to get
                        // a ServiceManager object, whose getService("phone") then returns the
                        // phone service binder.
                        val binder = Binder()
                        binder.attachInterface(null, "fake")
                        val phoneBinder =
                            getService.invoke(asInterface.invoke(null, binder), "phone") as IBinder
                        val telephony = stubClass.getMethod("asInterface", IBinder::class.java)
                                .invoke(null, phoneBinder)
                        // The endCall result is not read; reaching the next lines without an
                        // exception is what makes the method return true.
                        telephonyClass.getMethod("endCall").invoke(telephony)
                        Debug.Log.v("TelephonyHelper", "endCall via reflection")
                        return true
                } catch (ex: Exception) {
                        Debug.Log.e("Error", "Error", ex)
                        Debug.Log.v("TelephonyHelper", "endCall error : $ex")
                        return false
                }
        }
}
