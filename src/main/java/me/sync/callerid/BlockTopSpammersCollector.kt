/*
 * Forwards each settings value downstream as its isBlockTopSpammers flag alone, suspending until
 * the downstream collector has taken it.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.FlowCollector
import me.sync.callerid.sdk.settings.CidSpamBlockerSettings

internal class BlockTopSpammersCollector(
  private val collector: FlowCollector<Boolean>
) : FlowCollector<CidSpamBlockerSettings> {

  override suspend fun emit(value: CidSpamBlockerSettings) {
    collector.emit(value.isBlockTopSpammers)
  }
}
