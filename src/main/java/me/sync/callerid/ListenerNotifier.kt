package me.sync.callerid

internal class ListenerNotifier(private val owner: PhoneStateWatcher) {

    /**
     * Does nothing while the checker is inactive. Otherwise verifyMain runs before any listener is
     * called.
     */
    fun notifyListeners() {
        if (!owner.checker.isActive)
            return
        verifyMain()
        owner.listeners.forEach {
            it.onStateChanged()
        }
    }

}
