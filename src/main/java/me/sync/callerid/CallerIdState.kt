/*
 * Because this is a data class, two states with the same three numbers are equal, and copy() can
 * change one step while keeping the others; DEFAULT is the starting state.
 */
package me.sync.callerid

/**
 * Progress of the three-step game setup. phase is step 1 (1 = claimable, 2 = claimed), subStep
 * step 2 and completed step 3 (0 = waiting, 1 = claimable, 2 = claimed).
 */
data class CallerIdState(
    val phase: Int,
    val subStep: Int,
    val completed: Int,
) {
    companion object {
        /**
         * Step 1 can be claimed at once; the others wait for their permissions.
         */
        @JvmField
        val DEFAULT = CallerIdState(phase = 1, subStep = 0, completed = 0)
    }
}
