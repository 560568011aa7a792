package me.sync.callerid

// Forwards each reminder to the wrapped callback.
internal class ReminderListener(
    private val callback: Function1<ReminderData, Unit>
) : ListenerRegistry {
    /**
     * Each reminder goes straight to the callback; nothing is stored.
     */
    override fun addListener(reminder: ReminderData) = callback(reminder)
}
