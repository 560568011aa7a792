package me.sync.callerid

class SetFlagSuspendAction(private val viewModel: AfterSmsViewModel) : suspend (Int) -> Unit {
    // The emitted value is ignored; any emission raises the flag
    override suspend fun invoke(value: Int) {
        // Repeated emissions leave it true; this action never clears it.
        viewModel.spamBlockerNotice.value = true
    }
}
