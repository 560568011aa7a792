/*
 * Declares the block-list queries in blocking, suspend and Flow forms, so callers can read once,
 * wait off the main thread, or observe the list and its count.
 */
package me.sync.callerid

import kotlinx.coroutines.flow.Flow

/**
 * Data access for `blocked_numbers`, the user's block list, implemented by BlockedNumbersDaoImpl.
 */
interface BlockedNumbersDao {

    suspend fun deleteByPhoneNumberAsync(phoneNumber: String?): Int

    suspend fun findByPhoneNumberAsync(phoneNumber: String?): BlockedNumberEntity?

    fun deleteByPhoneNumber(phoneNumber: String?): Int

    fun findBy(phoneNumber: String?): Flow<List<BlockedNumberEntity>>

    /**
     * The non-suspend lookups and writes run on the calling thread, so callers keep them off the
     * main thread.
     */
    fun findByPhoneNumber(phoneNumber: String?): BlockedNumberEntity?

    suspend fun getAll(): List<BlockedNumberEntity>

    fun observeAll(): Flow<List<BlockedNumberEntity>>

    suspend fun getCount(): Int?

    suspend fun removeAll(): Int

    fun observeCount(): Flow<Int?>

    fun insert(entity: BlockedNumberEntity): Long

    fun update(entity: BlockedNumberEntity)
}
