package me.sync.callerid

// Tells whether any blocker rule blocks the phone number.
internal class BlockerRuleMatcher(private val owner: CallerIdBlocker, private val phoneNumber: String) : Function0<Boolean> {
    /**
     * Stops at the first rule that blocks, and is false when there are no rules.
     */
    override fun invoke(): Boolean = owner.blockerRules.any { it.shouldBlockPhone(phoneNumber) }
}
