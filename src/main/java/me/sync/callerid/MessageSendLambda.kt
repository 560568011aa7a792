/*
 * Sends the typed text as an SMS to the fixed caller phone through the view model's router. Does
 * nothing when the router is null.
 */
package me.sync.callerid

class MessageSendLambda(
    private val owner: AfterCallViewModel,
    private val callerPhone: String
) : (String) -> Unit {

    override fun invoke(text: String) {
        owner.router?.sendSmsWithText(callerPhone, text)
    }
}
