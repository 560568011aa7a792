package me.sync.callerid;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The navigation of the caller screens: dialogs, permission requests and the apps a screen opens.
 * Permission and confirmation callbacks run only on success.
 */
public interface CallerIdUi {
    void close();

    void openFeaturesPage();

    void addContact(String phoneNumber, String name, String jobTitle, Bitmap icon);

    void showTimePicker(Function1<? super Long, Unit> onSelected);

    void sendSms(String phoneNumber);

    void sendSmsWithText(String phoneNumber, String text);

    void requestContactsPermission(Function0<Unit> onGranted);

    void requestConfirmation(Function0<Unit> onConfirmed);

    void requestCallLogPermission(Function0<Unit> onGranted);

    void requestPhoneStatePermission(Function0<Unit> onGranted);

    void openAddressBook(Uri contactUri);

    void showReminderDialog(ReminderHandler onSelected);

    void openTelegram(String phone);

    void openWhatsApp(String phone);

    void showQuickReplyDialog(CallRequest receiver, PhoneActionCallback onSelected, MessageSendLambda onSendSms);

    void openSettings();
}
