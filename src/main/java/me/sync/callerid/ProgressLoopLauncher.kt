/*
 * Advances a progress view from 1 up to steps, one step every delayMillis, running on the IO
 * context and posting each update to the main context. It stops early once the holder's
 * progressJob is cancelled, which is checked after each delay and again on the main thread.
 */
package me.sync.callerid

import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext

class ProgressLoopLauncher(
  private val steps: Int,
  private val jobHolder: SetupAdsProgressDialogFragment,
  private val delayMillis: Long,
  private val progressCallback: ProgressView,
) {

  suspend fun run() {
    withIoContext {
      try {
        // With steps 3 and delayMillis 500, progress becomes 1, 2 and 3 after about 0.5, 1.0 and
        // 1.5 seconds. A steps value of 0 or less runs no iterations.
        for (step in 1..steps) {
          when {
            // A null progressJob never counts as cancelled.
            jobHolder.progressJob?.isCancelled == true -> return@withIoContext
            else -> delay(delayMillis)
          }

          when {
            jobHolder.progressJob?.isCancelled == true -> return@withIoContext
          }

          withMainContext {
            when {
              // This returns from the main block only, and the next iteration's check then ends
              // the loop.
              jobHolder.progressJob?.isCancelled == true -> return@withMainContext
              else -> progressCallback.setProgress(step)
            }
          }
        }
      } catch (e: CancellationException) {
        // Cancellation ends the loop quietly
      } catch (e: Throwable) {
        logError(e)
      }
    }
  }

}
