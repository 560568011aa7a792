/*
 * The call-blocking contract: both block overloads decide and act, shouldBlock only decides, and
 * the is* queries expose the single checks the decision draws on. Rules added through the
 * inherited holders feed the same decision: a CidBlockerRule can add a block, while a
 * CidBlockerActionRule can force Block or Proceed or leave the choice at Default. The callback
 * overload lets each calling component supply its own way to end the call and react to the
 * outcome.
 */
package me.sync.callerid.sdk

/**
 * Decides whether an incoming call is blocked: by the user's block list, the user's blocking
 * settings (private, foreign, not in the address book, top spammers) and the host's rules.
 */
interface CidBlocker : CidBlockerRulesHolder, CidBlockerActionRulesHolder {

    /**
     * Checks [phoneNumber] and, when it is blocked, ends the current call and tells the user and
     * the listeners. Returns whether the call was blocked.
     */
    suspend fun block(phoneNumber: String): Boolean

    /**
     * Checks an incoming call and tells the user and the listeners when it is blocked. [blocker]
     * ends the call and reports whether it did; [onBlock] and [addToBlacklist] are the caller's
     * callbacks for the outcome; [caller] names the component that asks. Returns whether the call
     * was blocked.
     */
    suspend fun block(
        phoneNumber: String?,
        isPrivateNumber: Boolean,
        blocker: (suspend () -> Boolean)?,
        onBlock: (suspend () -> Unit)?,
        addToBlacklist: suspend () -> Unit,
        caller: CidBlockerCaller? = null,
    ): Boolean

    /**
     * The same decision as [block], without ending the call or telling anyone.
     */
    suspend fun shouldBlock(phoneNumber: String?, isPrivateNumber: Boolean): Boolean

    /**
     * Whether top spammers are blocked: the feature is on and the user enabled it.
     */
    suspend fun isBlockTopSpammer(): Boolean

    /**
     * Whether the number matches a contact in the device address book, which is the check behind
     * the not-in-address-book setting.
     */
    suspend fun isDeviceContact(phoneNumber: String): Boolean

    /**
     * Whether the number's country differs from the network's country.
     */
    suspend fun isForeignNumber(phone: String): Boolean

    /**
     * Whether the number is in the downloaded top-spammers list.
     */
    suspend fun isTopSpammer(phoneNumber: String): Boolean
}
