/*
 * Constants only: each string is the literal key a value is stored under, so renaming a constant
 * does no harm but changing its text loses what devices already saved. Two constants with the same
 * text would make two settings share one stored value. The debug keys are functions rather than
 * constants.
 */
package me.sync.callerid

/**
 * Keys of the values the SDK keeps in its "cid" SharedPreferences (and, for the install id, in its
 * device-id preferences).
 */
object PrefKeys {
    // User settings (UserSettingsRepositoryImpl)
    const val AFTER_CALL_ENABLED = "after_call_enabled"
    /**
     * Each of these flags is one switch under its own key; keep every text here distinct from all
     * the others in the "cid" file.
     */
    const val AFTER_SMS_ENABLED = "after_sms_enabled"
    const val BLOCK_FOREIGN_NUMBERS = "block_foreign_numbers"
    const val BLOCK_PRIVATE_NUMBERS = "block_private_numbers"
    const val BLOCK_TOP_SPAMMERS = "block_top_spammers"
    const val BLOCK_CONTACTS_NOT_IN_ADDRESS_BOOK = "block_contacts_not_in_address_book"
    const val INCOMING_CALL_ENABLED = "incoming_call_enabled"
    const val OUTGOING_CALL_ENABLED = "outgoing_call_enabled"
    const val BLOCKER_CONTACTS_AFTER_CALL_MODE = "blocker_contacts_after_call_mode"
    const val SIM_CARDS = "sim_cards"

    // Registration
    const val FIRST_LAUNCH_SENT = "first_launch_sent"
    /**
     * Unlike its neighbours it is named in camel case; refer to it as installIdKey.
     */
    const val installIdKey = "install_id"

    // SDK state (CallerIdPreferences)
    const val REMOTE_CONFIG = "remote_config"
    const val STEPS_SETUP_STATE = "steps_setup_state"
    const val LANGUAGE = "language"
    const val USER_ID = "user_id"
    const val CREATED_TIME = "created_time"
    /**
     * CREATED_TIME and EXPIRY_TIME are separate keys, each read on its own.
     */
    const val EXPIRY_TIME = "expiry_time"
    const val PREMIUM = "premium"
    const val TRIAL_STARTED = "trial_started"
    const val ADS_DISABLED = "ads_disabled"
    const val BLOCKER_DISABLED = "blocker_disabled"
    const val SPAM_BLOCKER_DISABLED = "spam_blocker_disabled"
    /**
     * Keys ending in _time or _timer_start hold a moment; the unit is set by the code that writes
     * them, not here.
     */
    const val SPAM_BLOCKER_HIDDEN_TIME = "spam_blocker_hidden_time"
    const val LIMITED_MODE = "limited_mode"
    const val FIRST_LAUNCH = "first_launch"
    const val BACKGROUND_ALLOWED = "background_allowed"
    const val OVERLAY_GRANTED = "overlay_granted"
    const val ONBOARDING_DONE = "onboarding_done"
    const val LOGIN_SKIPPED = "login_skipped"
    const val TOP_SPAMMERS_ENABLED = "top_spammers_enabled"
    const val TOP_SPAMMERS_FETCHED = "top_spammers_fetched"
    const val TOP_SPAMMERS_UPDATED_TIME = "top_spammers_updated_time"
    const val EVENTS_SENT_TIME = "events_sent_time"
    const val DAILY_EVENT_TIME = "daily_event_time"
    const val AFTER_CALL_SHOWN_TIME = "after_call_shown_time"
    const val AFTER_SMS_SHOWN_TIME = "after_sms_shown_time"
    const val LAST_CALL_TIME = "last_call_time"
    const val SPECIAL_OFFER_ACCEPTED = "special_offer_accepted"
    const val OFFER_TIMER_START = "offer_timer_start"
    const val SHIP_OFFER_TIMER_START = "ship_offer_timer_start"
    const val SETUP_DONE = "setup_done"
    const val SETUP_STARTED = "setup_started"
    const val SETUP_FLOW_STARTED = "setup_flow_started"
    /**
     * A count, unlike the flags around it.
     */
    const val SETUP_RUN_COUNT = "setup_run_count"
    const val SETUP_TRIGGER = "setup_trigger"
    const val MAIN_PROMPT_VIEWED = "main_prompt_viewed"
    const val NOTIFICATION_ACCESS_ASKED = "notification_access_asked"
    const val CALL_SCREENING_ROLE_REFUSED = "call_screening_role_refused"
    const val AUTOSTART_HANDLED = "autostart_handled"
    const val SPECIAL_PERMISSIONS_HANDLED = "special_permissions_handled"
    const val CONTACTS_ENABLED = "contacts_enabled"
    const val PIP_ENTERED = "pip_entered"
    const val SYNC_ENABLED = "sync_enabled"
    const val BLOCK_UNKNOWN = "block_unknown"
    const val SHOW_OVERLAY = "show_overlay"
    const val PROMPT_SHOWN = "prompt_shown"
    const val AUTO_ANSWER = "auto_answer"
    /**
     * Short, generic texts; a new key must not reuse these exact strings.
     */
    const val TIMEOUT = "timeout"
    const val RING_COUNT = "ring_count"
    const val VIBRATE = "vibrate"
    const val PRIVACY_POLICY_ACCEPTED = "privacy_policy_accepted"
    const val INTEGRATION_DELAYED = "integration_delayed"

    // Debug screen
    fun debugShowInterstitialKey(): String = "debug_show_interstitial"

    fun debugOrientationKey(): String = "debug_orientation"
}
