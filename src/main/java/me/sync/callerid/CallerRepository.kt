package me.sync.callerid

import javax.inject.Inject
import javax.inject.Provider
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * Takes the DAO as a Provider, so it is obtained only when get() is called.
 */
class CallerRepository @Inject constructor(
    private val dao: Provider<SpammerDao>,
    val phoneNumberHelper: CidPhoneNumberHelper
) {
}
