/*
 * Launches calls, SMS, Play Store pages and Telegram chats from the injected FragmentActivity. A
 * call request first checks phone-state permission: if it is granted, makeCall runs directly;
 * otherwise a permission request is made with two callbacks, the first opening the system dialer
 * and the second calling makeCall. makeCall shows a SIM chooser dialog only on multi-SIM Xiaomi or
 * Oppo devices running Android 13 or newer. Picking a SIM in that dialog builds a slot-targeted
 * CALL intent. Failures step down to a plain ACTION_CALL intent and then to a "no dialer" toast.
 */
package me.sync.callerid

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.TextView
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.customview.customView
import javax.inject.Inject
import me.sync.callerid.calls.common.getInflater
import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.sim.SimCard
import me.sync.callerid.calls.sim.SimCardManager
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.sdkcallerid.R

class CallActions @Inject constructor(
    val activity: FragmentActivity,
    val phoneNumberHelper: CidPhoneNumberHelper,
    val simCardManager: SimCardManager,
    checkPermissionUseCase: PermissionsChecker,
    val permission: PermissionManager
) {

    val permissionChecker: PermissionsChecker = checkPermissionUseCase

    /**
     * Builds an ACTION_CALL intent aimed at one SIM. The slot number is written under every name
     * in simSlotNames, and two boolean flags are added. If the phone account handle list has an
     * entry at index slot, that handle is also attached under the telecom extra. For example, with
     * two handles, slot 1 attaches the second handle, while slot 2 attaches none.
     */
    fun createCallIntent(uri: Uri, slot: Int): Intent {

        val simSlotNames = arrayOf(
            "extra_asus_dial_use_dualsim",
            "com.android.phone.extra.slot",
            "slot",
            "simslot",
            "sim_slot",
            "subscription",
            "Subscription",
            "phone",
            "com.android.phone.DialingMode",
            "simSlot",
            "slot_id",
            "simId",
            "simnum",
            "phone_type",
            "slotId",
            "slotIdx"
        )

        val intent = Intent("android.intent.action.CALL", uri).apply {
            // This assignment replaces any flags already set, leaving only NEW_TASK.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("com.android.phone.force.slot", true)
            putExtra("Cdma_Supp", true)
            //Add the slot under all known extra names
            for (s in simSlotNames)
                putExtra(s, slot)
        }

        // The size check keeps slot inside the handle list before it is used as an index.
        simCardManager.getPhoneAccountHandles().apply {
            if (this.size > slot) {
                intent.putExtra(
                    "android.telecom.extra.PHONE_ACCOUNT_HANDLE",
                    this[slot]
                )
            }
        }

        return intent
    }

    fun dialNumber(phoneNumber: String) {
        if (permissionChecker.isPhoneStateGranted())
            makeCall(phoneNumber)
        else
            permission.requestPhonePermissions(
                activity,
                {
                    // This callback opens the dialer with the number prefilled rather than placing
                    // the call, and shows a toast if no app handles ACTION_DIAL.
                    try {
                        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null))
                        activity.startActivity(dialIntent)
                    } catch (e: ActivityNotFoundException) {
                        activity.toast(activity.getString(R.string.cid_no_dialer_msg))
                    }
                },
                {
                    makeCall(phoneNumber)
                }
            )
    }

    /**
     * Opens an smsto: URI with the text in the sms_body extra. Any exception, including a missing
     * handler, is only logged, so the caller gets no sign of failure.
     */
    fun sendSms(phoneNumber: String, body: String) {
        try {
            val smsIntent = Intent(Intent.ACTION_VIEW, Uri.fromParts("smsto", phoneNumber, null))
            smsIntent.putExtra("sms_body", body)
            activity.startActivity(smsIntent)
        } catch (e: Exception) {
            Debug.Log.e("Error", "sendSms", e)
        }
    }

    /**
     * Returns true only when all three conditions hold. For example, an Oppo phone on API 33 with
     * one SIM gives false, so makeCall places a plain call.
     */
    fun shouldUseSimCardChooser(): Boolean {
        val manufacturer = Build.MANUFACTURER
        val sdkVersion = Build.VERSION.SDK_INT
        val isTiramisuOrNewer = sdkVersion >= Build.VERSION_CODES.TIRAMISU
        val isXiaomi = "xiaomi".equals(manufacturer, ignoreCase = true)
        val isOppo = "oppo".equals(manufacturer, ignoreCase = true)
        val isMultiSim = simCardManager.isMultiSim
        val needSimCardChooser = isTiramisuOrNewer && (isXiaomi || isOppo) && isMultiSim
        Debug.Log.v("CALL", "shouldUseSimCardChooser: $needSimCardChooser")
        return needSimCardChooser
    }

    fun showSimCardChooser(phoneNumber: String) {
        try {
            val simCards = simCardManager.getSimCards(false)
            // With zero or one SIM card there is nothing to choose, so the call goes out without
            // the dialog.
            if (simCards.size <= 1) {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_CALL,
                        Uri.fromParts("tel", phoneNumber, null)
                    )
                )
            } else {
                // The adapter calls this with the chosen slot index. If the slot-targeted intent
                // fails, a plain ACTION_CALL is tried, and if that also fails, a toast is shown.
                val onSimCardSelected: (Dialog, Int, SimCard) -> Unit = { invokedDialog, s, card ->
                    Debug.Log.v("CALL", "simSlot: $s")
                    try {
                        val uri = Uri.fromParts("tel", phoneNumber, null)
                        val callIntent = createCallIntent(uri, s)
                        activity.startActivity(callIntent)
                    } catch (e: Exception) {
                        try {
                            Debug.Log.e("Error", "Error", e)
                            // Fallback: use standard CALL intent via intentCaller
                            val intentCaller = Intent(
                                Intent.ACTION_CALL,
                                Uri.fromParts("tel", phoneNumber, null)
                            )
                            activity.startActivity(intentCaller)
                        } catch (e: Exception) {
                            Debug.Log.e("Error", "Error", e)
                            activity.toast(activity.getString(R.string.cid_no_dialer_msg))
                        }
                    }
                }
                val dialogContext = DialogContext(activity)
                // The dialog is built on the DialogContext wrapper, and the same wrapper inflates
                // the layout.
                val dialog = MaterialDialog(dialogContext, CidMaterialDialogBehavior(dialogContext, MaterialDialog.DEFAULT_BEHAVIOR))
                val view = dialogContext.getInflater().inflate(R.layout.cid_dialog_choose_sim_card, null)
                val title = view.findViewById<TextView>(R.id.cid_title)
                val list = view.findViewById<RecyclerView>(R.id.cid_list)
                val adapter = SimCardAdapter(dialog, phoneNumberHelper, simCards, onSimCardSelected)
                title.text = activity.getString(R.string.cid_choose_sim_for_this_call)
                list.layoutManager = LinearLayoutManager(activity)
                list.adapter = adapter
                dialog.customView(view = view, noVerticalPadding = true)
                dialog.addApplicationOverlayFlagIfNeed(false).show()
            }
        } catch (e: Exception) {
            // The retry below is outside any try, so an exception here goes up to the caller;
            // makeCall catches it and shows a toast.
            Debug.Log.e("Error", "Error", e)
            activity.startActivity(
                Intent(
                    Intent.ACTION_CALL,
                    Uri.fromParts("tel", phoneNumber, null)
                )
            )
        }
    }

    /**
     * Every exception on either path, including ones rethrown from showSimCardChooser's own
     * fallback, ends in the "no dialer" toast.
     */
    fun makeCall(phoneNumber: String) {
        try {
            if (shouldUseSimCardChooser()) {
                showSimCardChooser(phoneNumber)
            } else {
                activity.startActivity(
                    Intent(
                        Intent.ACTION_CALL,
                        Uri.fromParts("tel", phoneNumber, null)
                    )
                )
            }
        } catch (e: Exception) {
            activity.toast(activity.getString(R.string.cid_no_dialer_msg))
        }
    }

    /**
     * Tries the market: scheme first and falls back to the web store URL when nothing handles it.
     * The fallback call is not caught.
     */
    fun openPlayStore(appPackageName: String) {
        try {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$appPackageName")
                )
            )
        } catch (e: android.content.ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "https://play.google.com/store/apps/details?id=$appPackageName"
                    )
                )
            )
        }
    }

    /**
     * Only builds the intent. Because setPackage limits resolution to the Telegram app, starting
     * it without that app installed throws ActivityNotFoundException.
     */
    object TelegramIntents {
        @JvmStatic
        fun openTelegramChat(phoneNumber: String): Intent {
            return Intent(
                Intent.ACTION_VIEW, "https://t.me/$phoneNumber".toUri()
            ).apply {
                setPackage("org.telegram.messenger")
            }
        }
    }

}
