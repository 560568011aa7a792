package me.sync.callerid

class PhoneActionCallback(
    private val presenter: AfterCallViewModel,
    private val phoneNumber: String,
    private val target: CallRequest
) : (ClickEvent) -> Unit {

    override fun invoke(event: ClickEvent) {
        // A reply goes as SMS text to the constructor's phoneNumber (nothing without a router),
        // while the custom entry dials target.phoneNumber.
        when (event.type) {

            QuickReplyType.Simple ->
                presenter.router?.sendSmsWithText(
                    phoneNumber,
                    event.text
                )

            QuickReplyType.Custom ->
                presenter.phoneNumber.value = target.phoneNumber
        }
    }
}
