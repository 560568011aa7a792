/*
 * Callback that receives an incoming CidSmsMessage.
 */
package me.sync.callerid;

import me.sync.callerid.sdk.CidSmsMessage;

public interface SmsMessageListener {

    void onSmsReceived(CidSmsMessage sms);
}
