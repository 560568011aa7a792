package me.sync.callerid

class PhoneActionCallback(
    private val presenter: AfterCallViewModel,
    private val phoneNumber: String,
    private val target: CallRequest
) : (ClickEvent) -> Unit {

    override fun invoke(event: ClickEvent) {
        // SMS goes to the constructor's phoneNumber, while CALL dials target.phoneNumber. Both do
        // nothing when router is null.
        when (event.actionType) {

            ActionType.SMS ->
                presenter.router?.sendSms(
                    phoneNumber,
                    event.text
                )

            ActionType.CALL ->
                presenter.router?.call(target.phoneNumber)
        }
    }
}
