package me.sync.callerid

// Runs the wrapped action.
internal class ActionInvoker(val action: UnitActionAdapter) : Function0<Unit> {
    /**
     * Adapts UnitAction to Function0 so it can be passed where a Kotlin lambda is expected.
     */
    override fun invoke(): Unit = action()
}
