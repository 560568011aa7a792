package me.sync.callerid

internal class ListenerNotifier(private val owner: PhoneStateWatcher) {

    /**
     * Does nothing while the phone-state permission is not granted. Otherwise verifyMain runs
     * before any listener is called.
     */
    fun notifyListeners() {
        if (!owner.permissionChecker.isPhoneStateGranted())
            return
        verifyMain()
        owner.listeners.forEach {
            it.onPhoneGranted()
        }
    }

}
