/*
 * Serializable enum of eight call log kinds, starting with NONE.
 */
package me.sync.callerid;

import java.io.Serializable;

public enum CallLogType implements Serializable {
    NONE,
    INCOMING,
    OUTGOING,
    MISSED,
    VOICEMAIL,
    REJECTED,
    BLOCKED,
    ANSWERED_EXTERNALLY
}
