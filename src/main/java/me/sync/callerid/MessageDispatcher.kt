package me.sync.callerid

/**
 * Routes a click by its type. Any other type is ignored.
 */
internal class MessageDispatcher(
    messageCallback: PhoneActionCallback,
    private val callerActions: FragmentCallerActions
) : ResultDispatcher {

    private val messageCallback: (ClickEvent) -> Unit = messageCallback

    override fun dispatch(receiver: CallRequest, message: ClickEvent) {
        when (message.type) {
            CallActionType.PHONE -> {
                messageCallback.invoke(message)
            }
            // Sends an SMS to the receiver's value.
            CallActionType.CHAT -> {
                callerActions.sendSms(receiver.value)
            }
            else -> {
            }
        }
    }
}
