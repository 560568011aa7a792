/*
 * Carries out the caller-ID screen's user actions from inside a fragment: it launches external
 * activities, opens dialogs and pickers, and delegates permission requests. Intents are started
 * through the host activity supplied by CallActions, while dialogs and pickers use the fragment's
 * context. Most methods therefore need the fragment attached, because requireContext and
 * requireActivity throw IllegalStateException otherwise. Most intent launches catch and log
 * failures instead of propagating them. Each permission request runs its callback only from the
 * grant path.
 */
package me.sync.callerid

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.list.customListAdapter
import java.io.ByteArrayOutputStream
import java.util.Calendar
import javax.inject.Inject
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.settings.CidSettingsRouter
import me.sync.sdkcallerid.R

class FragmentCallerActions @Inject constructor(
    private val fragment: Fragment,
    private val activityNavigation: CallActions,
    private val permission: PermissionManager,
    private val settingsRouter: CidSettingsRouter?,
) : CallerIdUi {

    override fun openFeaturesPage() {
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("https://vendor.example/features/")
            activityNavigation.activity.startActivity(intent)
        } catch (e: Exception) {
            e.logError()
        }
    }

    override fun openAddressBook(contactUri: Uri) {
        try {
            activityNavigation.activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    contactUri
                )
            )
        } catch (e: Exception) {
            Debug.Log.e("Error", "Unable to open address book", e)
        }
    }

    /**
     * Opens the SMS composer with an empty body, while sendSmsWithText prefills the message text.
     */
    override fun sendSms(phoneNumber: String) {
        activityNavigation.sendSms(phoneNumber, "")
    }

    override fun sendSmsWithText(phoneNumber: String, text: String) {
        activityNavigation.sendSms(phoneNumber, text)
    }

    override fun addContact(
        phoneNumber: String,
        name: String?,
        jobTitle: String?,
        icon: Bitmap?,
    ) {
        try {
            // Spaces are stripped before the number goes into the tel: URI, so "+1 555 0100"
            // becomes "+15550100".
            val number = phoneNumber.replace(" ", "")
            val intent = Intent("com.android.contacts.action.SHOW_OR_CREATE_CONTACT", Uri.parse("tel:$number"))
            intent.putExtra("com.android.contacts.action.FORCE_CREATE", true)
            intent.putExtra("name", name)
            intent.putExtra("job_title", jobTitle)
            if (icon != null) {
                // attach the picture as a contact photo row
                val values = ContentValues()
                val stream = ByteArrayOutputStream()
                // PNG is lossless, so the quality argument of 90 has no effect, and the whole
                // encoded image becomes the photo blob.
                icon.compress(Bitmap.CompressFormat.PNG, 90, stream)
                values.put("data15", stream.toByteArray())
                values.put("mimetype", "vnd.android.cursor.item/photo")
                // The photo row is passed as a one-element list of content rows under the data
                // extra.
                intent.putParcelableArrayListExtra("data", arrayListOf(values))
            }
            activityNavigation.activity.startActivity(intent)
        } catch (e: Exception) {
            // This logs the same message as openAddressBook when the contact screen cannot be
            // opened.
            Debug.Log.e("Error", "Unable to open address book", e)
        }
    }

    override fun requestContactsPermission(onGranted: () -> Unit) {
        val activity = fragment.requireActivity()
        // Denial is ignored through the empty lambda, and onGranted runs only from the grant
        // callback.
        permission.requestAnswerCalls(activity, {}) {
            onGranted()
        }
    }

    override fun showQuickReplyDialog(
        receiver: CallRequest,
        onSelected: PhoneActionCallback,
        onSendSms: MessageSendLambda,
    ) {
        val themedContext = ThemedContext(fragment.requireContext())
        val listener = MessageDispatcher(onSelected, this)
        val context = ThemedContext(themedContext)
        val dialog = MaterialDialog(context, ThemedDialogBehavior.create(context))
        dialog.cornerRadius(9f)
        val clickHandler = MessageDialogHandler(listener, receiver)
        // Each configured quick reply becomes a Simple item with the message icon, and one Custom
        // item for a personal message is appended last, so three replies give four rows.
        val items = context.resources.getStringArray(R.array.cid_quick_replies).toList().map { text ->
            ClickEvent(R.drawable.cid_ic_message, text, QuickReplyType.Simple)
        } + ClickEvent(
            R.drawable.cid_ic_pencil,
            context.getString(R.string.cid_reply_write_personal_message),
            QuickReplyType.Custom
        )
        dialog.customListAdapter(QuickReplyAdapter(dialog, items, clickHandler))
        dialog.addApplicationOverlayFlagIfNeed(false)
        dialog.show()
    }

    override fun showTimePicker(onSelected: TimePickCallback) {
        val context = fragment.requireContext()
        val listener = EpochSecondsMapper(onSelected)
        // preselect five minutes from now
        val time = Calendar.getInstance()
        // Calendar.add rolls over hours and days, so 23:58 becomes 00:03 on the next day.
        time.add(Calendar.MINUTE, 5)
        showDatePicker(context, false, time, listener)
    }

    override fun showReminderDialog(onSelected: ReminderHandler) {
        val baseContext = fragment.requireContext()
        val listener = ReminderListener(onSelected)
        val context = ThemedContext(baseContext)
        val dialog = MaterialDialog(context, ThemedDialogBehavior.create(context))
        dialog.cornerRadius(9f)
        val clickHandler = ReminderActionWrapper(listener)
        val titles = context.resources.getStringArray(R.array.cid_reminder_titles)
        val values = context.resources.getIntArray(R.array.cid_reminder_values)
        // Titles and values pair by index, so both arrays must have the same size and hold at
        // least two entries. Otherwise require throws IllegalArgumentException before any dialog
        // is built.
        require(titles.size == values.size && titles.size > 1)
        // For example, three titles with values 5, 15 and 60 give three Simple rows, followed by a
        // fourth Custom row whose value is -1.
        val items = titles.mapIndexed { index, title ->
            ReminderData(values[index].toLong(), title, DisplayMode.Simple)
        } + ReminderData(-1L, context.getString(R.string.cid_reminder_custom), DisplayMode.Custom)
        dialog.customListAdapter(ReminderAdapter(dialog, items, clickHandler))
        dialog.title(R.string.cid_remind_me)
        dialog.negativeButton(R.string.cid_cancel)
        DialogColorHelper.setContentColor(dialog, R.color.cid_theme_text)
        DialogColorHelper.setButtonColor(dialog, WhichButton.NEGATIVE, R.color.cid_theme_text)
        dialog.addApplicationOverlayFlagIfNeed(false)
        dialog.show()
    }

    override fun openSettings() {
        // When no router is injected, this call does nothing.
        settingsRouter?.openSettings(fragment.requireActivity())
    }

    override fun requestConfirmation(onConfirmed: () -> Unit) {
        val context = fragment.requireContext()
        // onConfirmed runs only from the trailing callback, and the other callback is an empty
        // lambda.
        createBlockNumberDialog(
            context,
            false,
            {}
        ) {
            onConfirmed()
        }.show()
    }

    override fun openTelegram(phone: String) {
        val context = fragment.requireContext()
        // When the app is missing, its store page opens instead of a chat.
        if (context.isTelegramAppInstalled()) {
            try {
                activityNavigation.activity.startActivity(CallActions.TelegramIntents.openTelegramChat(phone))
            } catch (e: Exception) {
                e.logError()
            }
        } else {
            activityNavigation.openPlayStore("org.telegram.messenger")
        }
    }

    override fun openWhatsApp(phone: String) {
        val context = fragment.requireContext()
        // This uses the same fallback as openTelegram: the store page opens when the app is
        // absent, and a launch failure in an installed app is only logged.
        if (context.isWhatsAppInstalled()) {
            try {
                activityNavigation.activity.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("whatsapp://send?phone=$phone")
                    )
                )
            } catch (e: Exception) {
                e.logError()
            }
        } else {
            activityNavigation.openPlayStore("com.whatsapp")
        }
    }

    override fun requestCallLogPermission(onGranted: () -> Unit) {
        val activity = fragment.requireActivity()
        permission.requestNotifications(
            activity = activity,
            onDenied = {}
        ) {
            onGranted()
        }
    }

    override fun close() {
        // Finishing the host activity ends this fragment along with it.
        fragment.requireActivity().finish()
    }

    override fun requestPhoneStatePermission(onGranted: () -> Unit) {
        val activity = fragment.requireActivity()
        // onDenied is null here, unlike the empty lambdas passed by the other permission requests.
        permission.requestPhonePermissions(
            activity = activity,
            onDenied = null
        ) {
            onGranted()
        }
    }
}
