package me.sync.callerid;

import android.graphics.Bitmap;
import android.net.Uri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Shows caller details. Close and dismiss are separate operations, as are the action, click,
 * dismiss and retry callbacks.
 */
public interface CallerIdUi {
    void close();

    void dismiss();

    void setContactInfo(String primaryText, String secondaryText, String tertiaryText, Bitmap image);

    void setListener(CallerIdUiListener listener);

    void setName(String name);

    void setNameAndNumber(String name, String number);

    void setOnAction(Function0<Unit> onAction);

    void setOnClickListener(Function0<Unit> onClickListener);

    void setOnDismissListener(Function0<Unit> onDismiss);

    void setOnRetry(Function0<Unit> onRetry);

    void setPhoto(Uri uri);

    void setReminderHandler(ReminderHandler reminderHandler);

    void setStatus(String status);

    void setTitle(String title);

    void showCallerInfo(CallRequest callRequest, PhoneActionCallback phoneActionCallback, MessageSendLambda messageSendLambda);

    void showLoading();
}
