/*
 * Adds the number to the owner's block list on the IO context and, once that finishes, shows a
 * number-blocked toast.
 */
package me.sync.callerid

import me.sync.callerid.calls.common.toast
import me.sync.callerid.calls.flow.withIoContext

class BlockNumberAction internal constructor(
  private val owner: PermissionWatcher,
  private val number: String,
) {

  internal suspend fun run() {
    withIoContext {
      owner.blockListRepository.block(number)
    }
    owner.context.toast(me.sync.sdkcallerid.R.string.cid_number_has_been_blocked)
  }
}
