/*
 * Stands in for the telephony side of Android by calling the SDK's components directly with what
 * the system would send. line and call share one CidCallStateService controller: line creates it
 * on the first start command and keeps it, and call destroys it once its states are played. A
 * call's states may therefore be split over several line calls, with call last. screen and
 * smsReceived do not touch that state.
 */
package me.sync.callerid

import android.content.Intent
import android.net.Uri
import android.provider.Telephony
import android.telecom.Call
import android.telecom.CallScreeningService.CallResponse
import android.telephony.TelephonyManager
import me.sync.callerid.sdk.CidCallScreeningService
import me.sync.callerid.sdk.CidCallStateReceiver
import me.sync.callerid.sdk.CidCallStateService
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.CallDetailsBuilder
import org.robolectric.shadows.ShadowLooper

/**
 * What the phone hands the SDK's components in a test, as Android would: phone-state and SMS broadcasts,
 * calls played on the line, and calls to screen.
 */
object TestPhone {

    /**
     * Read on every use, so each test's own application is used.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private var service: ServiceController<CidCallStateService>? = null

    /** The system's phone-state broadcast; [state] is one of TelephonyManager's EXTRA_STATE_ values. */
    fun phoneState(state: String, number: String): Intent = Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        .putExtra(TelephonyManager.EXTRA_STATE, state)
        .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number)

    /**
     * Plays line states for [number]: the line changes state, which the call-state service's listener hears,
     * each change is broadcast to the receiver, and the services it starts get their start commands. The
     * service is kept for the later states of the same call.
     */
    fun line(number: String, vararg states: Int) {
        val line = shadowOf(app.getSystemService(TelephonyManager::class.java))
        for (state in states) {
            line.setCallState(state, number)
            // Any state other than ringing or off-hook is reported as idle.
            val extra = when (state) {
                TelephonyManager.CALL_STATE_RINGING -> TelephonyManager.EXTRA_STATE_RINGING
                TelephonyManager.CALL_STATE_OFFHOOK -> TelephonyManager.EXTRA_STATE_OFFHOOK
                else -> TelephonyManager.EXTRA_STATE_IDLE
            }
            // The receiver is called directly rather than through a broadcast; the start requests
            // it makes are drained below.
            CidCallStateReceiver().onReceive(app, phoneState(extra, number))
            while (true) {
                // Every queued start request is handled, in order, until none is left; the first
                // creates the service, later ones reuse it, each with flags 0 and start id 1.
                val started = shadowOf(app).nextStartedService ?: break
                service = (service ?: Robolectric.buildService(CidCallStateService::class.java, started).create())
                    .withIntent(started).startCommand(0, 1)
            }
            ShadowLooper.idleMainLooper()
        }
    }

    /** Plays the (rest of the) call; the call-state service goes when it ends. */
    fun call(number: String, vararg states: Int) {
        line(number, *states)
        service?.destroy()
        service = null
    }

    /** An incoming call from [number] as Telecom hands it to the screening service; returns its answer. */
    fun screen(number: String): CallResponse {
        // A fresh screening service for every call, so screen keeps no state between calls.
        val screening = Robolectric.buildService(CidCallScreeningService::class.java).create().get()
        screening.onScreenCall(CallDetailsBuilder.newBuilder().setHandle(Uri.fromParts("tel", number, null))
            .setCallDirection(Call.Details.DIRECTION_INCOMING).build())
        // The answer comes asynchronously, so this waits until the shadow has recorded one.
        assertTrue(SdkHost.waitUntil { shadowOf(screening).lastRespondToCallInput.isPresent })
        return shadowOf(screening).lastRespondToCallInput.get().callResponse
    }

    /** The broadcast the phone sends for one SMS: a 3GPP SMS-DELIVER PDU (TS 23.040) with a UCS-2 body. */
    fun smsReceived(from: String, text: String): Intent {
        val digits = from.removePrefix("+")
        // Digits go in swapped pairs, padded with F when their count is odd: 12345 becomes 12345F,
        // pairs 12, 34 and 5F, bytes 0x21, 0x43 and 0xF5.
        val address = (digits + if (digits.length % 2 == 1) "F" else "").chunked(2).map { "${it[1]}${it[0]}".toInt(16).toByte() }
        val body = text.toByteArray(Charsets.UTF_16BE)
        // After an empty SMSC field come the first octet, the address length in digits, the
        // international type 0x91 and the address; then protocol identifier 0x00, UCS-2 coding
        // 0x08, seven timestamp octets and the body length, which for UCS-2 counts octets, so Hi
        // gives 4.
        val pdu = byteArrayOf(0x00, 0x04, digits.length.toByte(), 0x91.toByte()) + address +
            byteArrayOf(0x00, 0x08, 0x42, 0x21, 0x51, 0x01, 0x00, 0x00, 0x00, body.size.toByte()) + body
        // The extras pdus and format are what Telephony.Sms.Intents.getMessagesFromIntent reads.
        return Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
            .putExtra("pdus", arrayOf<Any>(pdu))
            .putExtra("format", "3gpp")
    }
}
