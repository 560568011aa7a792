/*
 * Cold flow that maps settings to the top-spammers flag: each collect starts a new upstream
 * collection through BlockTopSpammersCollector, and repeated values pass through unchanged.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.sdk.settings.CidSpamBlockerSettings

internal class BlockTopSpammersFlow(
  private val upstream: Flow<CidSpamBlockerSettings>
) : Flow<Boolean> {

  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(BlockTopSpammersCollector(collector))
  }
}
