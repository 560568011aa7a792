/*
 * Holds an injected DeviceContactMapper and has no other members.
 */
package me.sync.callerid

import javax.inject.Inject

class DeviceContactLoader @Inject constructor(
  val deviceContactMapper: DeviceContactMapper,
)
