/*
 * Declares storage for suggested names keyed by phone number. upsert merges into an existing row
 * by way of findByNumber and insert.
 */
package me.sync.callerid

import androidx.lifecycle.LiveData

abstract class SuggestedNameDao {

    abstract fun getSuggestedNames(): ArrayList<SuggestedName>

    abstract fun findByNumber(phoneNumber: String): SuggestedName?

    abstract fun insert(entity: SuggestedName)

    /**
     * Example: existing {id 5, name "Ann", flag X} and new name "  " with a null flag trims to
     * blank and keeps "Ann" and X, and id 5 is reused.
     */
    open fun upsert(suggestedNameEntity: SuggestedName) {
        val existing = findByNumber(suggestedNameEntity.phoneNumber)

        if (existing == null) {
            insert(suggestedNameEntity)
        } else {
            insert(
                SuggestedName(
                    id = existing.id,
                    phoneNumber = suggestedNameEntity.phoneNumber,
                    name = suggestedNameEntity.name?.trim()?.takeIf { it.isNotBlank() } ?: existing.name,
                    flag = suggestedNameEntity.flag ?: existing.flag
                )
            )
        }
    }

    abstract fun observeAll(): LiveData<List<SuggestedName>>
}
