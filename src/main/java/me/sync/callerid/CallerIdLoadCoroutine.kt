/*
 * Runs the owner's first-launch registration check on the IO context and suspends until it
 * completes.
 */
package me.sync.callerid

import me.sync.callerid.calls.flow.withIoContext

internal class CallerIdLoadCoroutine internal constructor(
  private val owner: CallerIdScopeHolder2,
) {

  internal suspend fun run() {
    withIoContext {
      owner.sendFirstLaunchUseCase.ensureRegistered()
    }
  }
}
