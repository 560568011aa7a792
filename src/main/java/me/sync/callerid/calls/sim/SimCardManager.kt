/*
 * Reads the device's active SIM subscriptions, caches them in memory and saves a normalized copy
 * through the storage. Callers run init once and onPermissionsGranted after a grant; both re-read
 * the subscriptions and persist them. Lookups and isMultiSim use the cache, which is filled on
 * first use if no refresh has run yet.
 */
package me.sync.callerid.calls.sim

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telecom.PhoneAccountHandle
import android.telecom.TelecomManager
import android.telephony.SubscriptionManager
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.ErrorLogger
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.sdk.CidPhoneNumberHelper

/**
 * Reads the active SIM subscriptions. Without READ_PHONE_STATE the device reports none, so the
 * list is read again by init and once the permissions are granted.
 */
@Singleton
class SimCardManager @Inject constructor(
    @ApplicationContext private val context: Context,
    private val simCardStorage: ISimCardStorage,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) {
    /**
     * Volatile makes a list written on one thread visible to readers on others; null means nothing
     * read yet. Two concurrent uncached reads both query the system and the last write stays.
     */
    @Volatile
    private var simCards: List<SimCard>? = null

    /**
     * Reads through the cache, so the first access may query the system.
     */
    val isMultiSim: Boolean
        get() = getSimCards().size > 1

    fun init() {
        Debug.Log.v(TAG, "init")
        refresh()
    }

    fun onPermissionsGranted() {
        Debug.Log.v(TAG, "onPermissionsGranted")
        refresh()
    }

    /**
     * With cached = true the list read last is returned; false reads the subscriptions again.
     */
    fun getSimCards(cached: Boolean = true): List<SimCard> {
        if (cached) {
            // An empty list read without the permission is cached too, so it stays until a refresh
            // or an uncached call.
            simCards?.let { return it }
        }
        return readSimCards().also { simCards = it }
    }

    fun getSimCardBySubscriptionId(subscriptionId: Int?): SimCard? {
        // A null id gives null without touching the cache.
        subscriptionId ?: return null
        return getSimCards().firstOrNull { it.subscriptionId == subscriptionId }
    }

    /**
     * The call-capable phone accounts. Empty without READ_PHONE_STATE.
     */
    @SuppressLint("MissingPermission")
    fun getPhoneAccountHandles(): List<PhoneAccountHandle> {
        // The permission is checked by hand, which is why the lint warning is suppressed.
        if (!hasPhoneStatePermission()) return emptyList()
        return try {
            val telecomManager = context.getSystemService(Context.TELECOM_SERVICE) as? TelecomManager
            telecomManager?.callCapablePhoneAccounts ?: emptyList()
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            emptyList()
        }
    }

    private fun refresh() {
        val cards = getSimCards(cached = false)
        Debug.Log.v(TAG, "refresh: $cards")
        // Only id, slot and normalized number are stored; display and carrier names stay in
        // memory.
        simCardStorage.saveSimCards(
            cards.map { card ->
                SimCardState(
                    subscriptionId = card.subscriptionId,
                    slotIndex = card.slotIndex,
                    number = card.number?.let { phoneNumberHelper.normalizeNumber(it) },
                )
            }
        )
    }

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private fun readSimCards(): List<SimCard> {
        if (!hasPhoneStatePermission()) return emptyList()
        return try {
            val subscriptionManager =
                context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) as? SubscriptionManager
            // A null manager or list reads as empty; sorting by slot puts slot 0 first, so a list
            // reporting slots 1 then 0 is reordered.
            subscriptionManager?.activeSubscriptionInfoList.orEmpty()
                .sortedBy { it.simSlotIndex }
                .map { info ->
                    SimCard(
                        subscriptionId = info.subscriptionId,
                        slotIndex = info.simSlotIndex,
                        displayName = info.displayName?.toString(),
                        carrierName = info.carrierName?.toString(),
                        number = info.number?.takeIf { it.isNotBlank() },
                    )
                }
        } catch (e: Exception) {
            ErrorLogger.logError(e)
            emptyList()
        }
    }

    private fun hasPhoneStatePermission(): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED

    private companion object {
        const val TAG = "SimCardManager"
    }
}
