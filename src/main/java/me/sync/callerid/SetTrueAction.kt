package me.sync.callerid

class SetTrueAction(
    private val owner: CallerIdViewModel,
) : () -> Unit {

    override fun invoke() {
        // Blocks the number; repeated calls leave it blocked.
        owner.setBlocked(true)
    }
}
