package me.sync.callerid

import javax.inject.Inject
import me.sync.caller_id_sdk.publics.CallerIdActionTrigger
import me.sync.callerid.calls.flow.Optional
import me.sync.callerid.calls.flow.asOptional
import me.sync.callerid.calls.flow.withIoContext
import me.sync.callerid.sdk.CidDeviceContactRepository
import me.sync.callerid.sdk.CidPhoneNumberHelper
import me.sync.callerid.sdk.HasCallerIdResult
import me.sync.callerid.sdk.result.CallerIdResult

/**
 * Looks a caller up in the address book and on the caller-ID backend (through its local cache) at
 * the same time and merges the two answers: the address book's name, photo, contact key and
 * e-mails win, the spam data come from the backend.
 */
class ContactSyncer @Inject constructor(
    private val searchNumberUseCase: SearchNumberUseCase,
    private val deviceContactRepository: CidDeviceContactRepository,
    private val deviceContactLoader: DeviceContactLoader,
    private val contactSorter: ContactSorter,
    private val phoneNumberHelper: CidPhoneNumberHelper,
) : ContactProcessor {

    override suspend fun loadCallerInfo(phoneNumber: String, trigger: CallerIdActionTrigger): CallerInfo? =
        preloadCoroutine(phoneNumber, trigger)

    override suspend fun hasCallerId(phoneNumber: String): Boolean? {
        val result = withIoContext { searchNumberUseCase.hasCallerId(phoneNumber) }
        return (result as? HasCallerIdResult.Success)?.hasCallerId
    }

    /**
     * The backend's answer; None when it knows nothing about the number or the lookup failed.
     */
    suspend fun preloadPrimary(phoneNumber: String, trigger: CallerIdActionTrigger): Optional<CallerInfo> {
        val result = withIoContext { searchNumberUseCase.search(phoneNumber, trigger) }
        return (result as? CallerIdResult.Success)?.toCallerInfo().asOptional()
    }

    /**
     * The address-book contact that has the number; None when there is none.
     */
    suspend fun preloadSecondary(phoneNumber: String): Optional<CallerInfo> = withIoContext {
        deviceContactRepository.getContactByPhoneLegacy(phoneNumber)
            ?.let { deviceContactLoader.deviceContactMapper.toSimpleContact(it) }
            ?.let { contact ->
                CallerInfo(
                    phoneNumber = phoneNumberHelper.normalizeNumber(phoneNumber),
                    name = contact.displayName,
                    thumbnail = contact.thumbnail,
                    photoUri = "",
                    country = "",
                    placeId = "",
                    isSpam = false,
                    spamCount = 0,
                    isBlocked = false,
                    names = CallerNames("", ""),
                    contactKey = contact.contactKey.nullIfBlank(),
                    emailList = contact.emails.orEmpty(),
                )
            }
            .asOptional()
    }

    /**
     * Each field is taken from the more trusted of the two (see [ContactSorter]) unless it is blank
     * there; spam flags and counts from either count.
     */
    fun mergeCallerInfo(first: CallerInfo, second: CallerInfo): CallerInfo {
        val (trusted, other) = listOf(first, second).sortedWith(contactSorter)
        return CallerInfo(
            phoneNumber = trusted.phoneNumber.ifBlank { other.phoneNumber },
            name = trusted.name.ifBlank { other.name },
            thumbnail = trusted.thumbnail.ifBlank { other.thumbnail },
            photoUri = trusted.photoUri.ifBlank { other.photoUri },
            country = trusted.country.ifBlank { other.country },
            placeId = trusted.placeId.ifBlank { other.placeId },
            isSpam = trusted.isSpam || other.isSpam,
            spamCount = maxOf(trusted.spamCount, other.spamCount),
            isBlocked = trusted.isBlocked || other.isBlocked,
            names = CallerNames(
                trusted.names.suggestedName.ifBlank { other.names.suggestedName },
                trusted.names.serverName.ifBlank { other.names.serverName },
            ),
            contactKey = trusted.contactKey ?: other.contactKey,
            emailList = trusted.emailList.ifEmpty { other.emailList },
        )
    }

    private fun CallerIdResult.Success.toCallerInfo() = CallerInfo(
        phoneNumber = phoneNumber,
        name = suggestedName.nullIfBlank() ?: name.orEmpty(),
        thumbnail = photoThumbnailUrl.orEmpty(),
        photoUri = photoUrl.orEmpty(),
        country = country.orEmpty(),
        placeId = region.orEmpty(),
        isSpam = isBigSpammer || reportedAsSpam == true,
        spamCount = spamCount,
        isBlocked = isBigSpammer,
        names = CallerNames(suggestedName.orEmpty(), name.orEmpty()),
        contactKey = null,
        emailList = emptyList(),
    )
}
