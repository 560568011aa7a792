package me.sync.callerid

import me.sync.callerid.calls.flow.getSuccess
import me.sync.callerid.calls.flow.withIoContext

/**
 * An OTP already in the loaded caller info wins. Otherwise the message's body is scanned on
 * the IO context. Nothing is copied when neither yields a code.
 */
internal suspend fun fetchOtpCoroutine(presenter: AfterSmsViewModel) {
    val state = presenter.callerInfoState.value
    state?.getSuccess()?.let { callerInfo ->
        if (callerInfo.otpCode != null) {
            presenter.copyOtpToClipboard(callerInfo.otpCode)
            return
        }
    }

    val fallbackOtp = withIoContext {
        val sms = presenter.args.smsMessage
        sms.body?.let { findOTP(it) }
    }
    fallbackOtp?.let { otpCode ->
        presenter.copyOtpToClipboard(otpCode)
    }
}
