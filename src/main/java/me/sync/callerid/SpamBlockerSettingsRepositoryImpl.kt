/*
 * Maps four spam-blocking fields from CidSettingsRepository into one CidSpamBlockerSettings
 * snapshot, read on demand or on each change.
 */
package me.sync.callerid

import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import me.sync.callerid.sdk.settings.CidSettingsRepository
import me.sync.callerid.sdk.settings.CidSpamBlockerSettings
import me.sync.callerid.sdk.settings.CidSpamBlockerSettingsRepository

/**
 * Reads the spam-blocking switches from the user settings; unknown numbers are the private
 * (hidden) numbers.
 */
internal class SpamBlockerSettingsRepositoryImpl @Inject constructor(
    private val settingsRepository: CidSettingsRepository,
) : CidSpamBlockerSettingsRepository {

    /**
     * A new object is built on every call from the current settings values; nothing is cached.
     */
    override fun getSettings(): CidSpamBlockerSettings = CidSpamBlockerSettings(
        isBlockTopSpammers = settingsRepository.blockTopSpammers,
        isBlockUnknownNumbers = settingsRepository.blockPrivateNumbers,
        isBlockForeignNumbers = settingsRepository.blockForeignNumbers,
        isBlockNotAddressBookNumbers = settingsRepository.blockContactsNotInAddressBook,
    )

    /**
     * The value emitted by observeChanges is ignored, and each emission re-reads all four fields
     * through getSettings. As a result, any settings change emits, even one that leaves an equal
     * snapshot.
     */
    override fun observeSettings(): Flow<CidSpamBlockerSettings> =
        settingsRepository.observeChanges().map { getSettings() }
}
