/*
 * Implements the host-facing block list over DAO calls: isBlocked, block and unblock run on the IO
 * context, and unblock then notifies listeners on the main context. toggle composes isBlocked with
 * block or unblock and reports the new state. Listeners live in one set shared by register,
 * unregister and notifyPhoneBlocked.
 */
package me.sync.callerid

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton
import me.sync.callerid.calls.flow.CidIterableSet
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.calls.flow.withMainContext
import me.sync.callerid.internal.db.SdkDatabase
import me.sync.callerid.sdk.CidBlockListRepository
import me.sync.callerid.sdk.CidPhoneBlockedListener
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * The user's block list in the `blocked_numbers` table. Numbers are stored and looked up in
 * normalized form, so every format of a number finds its entry.
 */
@Singleton
class PhoneBlockManager @Inject constructor(
    private val blockedNumbersDao: BlockedNumbersDao,
    private val phoneNumberHelper: CidPhoneNumberHelper,
    private val sdkDatabase: SdkDatabase,
) : CidBlockListRepository {

    /**
     * Shared by every register, unregister and notify call on this singleton.
     */
    internal val listeners = CidIterableSet<CidPhoneBlockedListener>()

    /**
     * Looks the DAO up in the database on every get.
     */
    internal val provider: Provider<PhoneBlockApi?> = Provider { sdkDatabase.blockedNumbersDao() }

    /**
     * Called once per DAO access, so block normalizes the same number twice: once for the lookup
     * and once for the insert.
     */
    private fun normalize(phoneNumber: String): String = phoneNumberHelper.normalizeNumber(phoneNumber)

    override suspend fun isBlocked(phoneNumber: String): Boolean = withIoContext {
        blockedNumbersDao.findByPhoneNumberAsync(normalize(phoneNumber)) != null
    }

    override suspend fun block(phoneNumber: String) {
        withIoContext {
            // Check first and insert only when absent, so blocking a number twice keeps one row;
            // block itself calls no listener, notifyPhoneBlocked is a separate call.
            if (blockedNumbersDao.findByPhoneNumberAsync(normalize(phoneNumber)) == null) {
                blockedNumbersDao.insert(BlockedNumberEntity(normalize(phoneNumber)))
            }
        }
    }

    override suspend fun unblock(phoneNumber: String) {
        // Deleting a number that is not stored is still followed by the notification below.
        withIoContext { blockedNumbersDao.deleteByPhoneNumberAsync(normalize(phoneNumber)) }
        // Listeners hear of the unblock on the main context after the delete has finished, with
        // the number as passed in rather than normalized.
        withMainContext(NotifyPhoneUnblockedLambda(this, phoneNumber))
    }

    /**
     * Returns the new state: a blocked number is unblocked and false comes back, an unblocked one
     * is blocked and true comes back.
     */
    override suspend fun toggle(phoneNumber: String): Boolean =
        if (isBlocked(phoneNumber)) {
            unblock(phoneNumber)
            false
        } else {
            block(phoneNumber)
            true
        }

    /**
     * Runs on the caller's thread, unlike the unblock notice, and passes a null number through to
     * listeners unchanged.
     */
    override fun notifyPhoneBlocked(phoneNumber: String?) {
        listeners.forEach { it.onPhoneBlocked(phoneNumber) }
    }

    override fun registerPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        listeners.add(listener)
    }

    override fun unregisterPhoneBlockedListener(listener: CidPhoneBlockedListener) {
        listeners.remove(listener)
    }

    /**
     * Drops every listener at once, including ones other callers registered.
     */
    override fun unregisterPhoneBlockListeners() {
        listeners.clear()
    }
}
