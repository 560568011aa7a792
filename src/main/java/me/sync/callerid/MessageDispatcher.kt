/*
 * Routes a quick-reply click by its type: Simple goes to the message callback, Custom opens an SMS
 * to the receiver, and any other type is dropped.
 */
package me.sync.callerid

internal class MessageDispatcher(
    messageCallback: PhoneActionCallback,
    private val callerActions: FragmentCallerActions
) : ResultDispatcher {

    /**
     * Storing the callback as a function type means PhoneActionCallback must be assignable to
     * (ClickEvent) -> Unit.
     */
    private val messageCallback: (ClickEvent) -> Unit = messageCallback

    override fun dispatch(receiver: CallRequest, message: ClickEvent) {
        when (message.type) {
            QuickReplyType.Simple -> {
                messageCallback.invoke(message)
            }
            // Opens an empty SMS to the receiver's number.
            QuickReplyType.Custom -> {
                callerActions.sendSms(receiver.phoneNumber)
            }
            else -> {
            }
        }
    }
}
