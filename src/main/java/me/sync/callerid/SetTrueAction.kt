package me.sync.callerid

import kotlinx.coroutines.flow.update

class SetTrueAction(
    private val owner: CallerIdViewModel,
) : () -> Unit {

    override fun invoke() {
        // update applies atomically; repeated calls leave the flag true.
        owner.blockDelegate.isDetailsDisplayed.update { true }
    }
}
