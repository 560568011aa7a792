package me.sync.callerid;

/**
 * Provides actions for different types of call.
 */
public enum CallAction {
    /**
     * Incoming, active and call-back actions; switches must cover all four.
     */
    ANSWER_INCOMING_CALL,
    REJECT_INCOMING_CALL,
    DISMISS_ACTIVE_CALL,
    CALL_BACK
}
