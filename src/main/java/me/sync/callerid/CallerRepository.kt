/*
 * Declares no behavior; it only exposes its injected DAO provider and phone number helper.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Provider
import me.sync.callerid.sdk.CidPhoneNumberHelper

class CallerRepository @Inject internal constructor(
    internal val daoProvider: Provider<out TopSpammerDao>,
    val phoneNumberHelper: CidPhoneNumberHelper
) {
}
