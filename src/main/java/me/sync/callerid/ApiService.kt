/*
 * Downloads a top-spammers file named in a server response, decrypts and decompresses it with the
 * response key, parses it line by line as JSON records and stores the spammers in a local
 * database. fetchTopSpammers drives the flow: it downloads through backoffIOException, decodes
 * with CompressedTokenDecoder, and calls parseSpammerLine for each line, which appends to one
 * shared list before a single insertAll. A missing file name or key, undecryptable data, or any
 * exception in the pipeline yields an empty list.
 */
package me.sync.callerid

import android.content.Context
import com.google.gson.Gson
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayInputStream
import javax.inject.Inject
import me.sync.callerid.calls.blocker.topspammers.domain.read.data.SpammerRecord
import me.sync.callerid.calls.common.currentTimeMs
import me.sync.callerid.calls.common.timeMs
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.calls.flow.backoffIOException
import me.sync.callerid.internal.api.data.result.GetTopSpammersResponseV2
import okhttp3.OkHttpClient

class ApiService @Inject constructor(
    @param:ApplicationContext val context: Context,
    val gson: Gson,
    val okHttpClient: OkHttpClient,
    val topSpammersDatabaseProvider: DatabaseHolder,
) : ReadTopSpammersUseCaseBase {

    /**
     * readResolve returns the object itself, so deserializing it yields the same single instance.
     */
    object StopParsingException : Exception() {
        private fun readResolve(): Any = StopParsingException
    }

    object TopSpammersLog {
        fun log(msg: String) {
            Debug.Log.d("GetTopSpammersUseCase", msg)
        }
    }

    override suspend fun fetchTopSpammers(v: GetTopSpammersResponseV2): List<TopSpammer> {
        val spammersFileName = v.spammersFileName
        if (spammersFileName == null) {
            Debug.Log.d("GetTopSpammersUseCase", "Invalid response : no spammersFileName")
            return listOf()
        }

        val k = v.key
        if (k == null) {
            Debug.Log.d("GetTopSpammersUseCase", "Invalid response : no key")
            return listOf()
        }

        // runCatching turns any exception from download, decoding, parsing or the insert into a
        // logged failure and an empty list; the returns inside it are non-local and leave
        // fetchTopSpammers directly.
        return runCatching {
            val readStart = currentTimeMs()

            val result = ArrayList<TopSpammer>()

            // The download is tried at most twice, and the result is cast to ByteArray, so any
            // other return type throws ClassCastException and ends in the empty list.
            val compressedTokens =
                backoffIOException(context, maxTries = 2,
                    function = DownloadBytesFunction(spammersFileName, this@ApiService)::invoke
                ) as ByteArray

            val decryptStart = currentTimeMs()
            val bytes = CompressedTokenDecoder.decryptAndDecompress(k, compressedTokens)
            if (bytes == null) {
                Debug.Log.d("GetTopSpammersUseCase", "Unable to decrypt data")
                return listOf()
            }
            TopSpammersLog.log("decrypt: END: ${timeMs(decryptStart)}")

            val parseStart = currentTimeMs()
            // useLines closes the reader once the sequence is consumed; lines are trimmed and
            // blank ones skipped, so a file of only blank lines gives an empty result.
            ByteArrayInputStream(bytes).bufferedReader().useLines { lines ->
                lines.map { it.trim() }
                    .filter { it.isNotBlank() }
                    .forEach { line ->
                        parseSpammerLine(line, result)
                    }
            }
            TopSpammersLog.log("parse: END: ${timeMs(parseStart)}")

            val updateStart = currentTimeMs()
            // An empty result skips the database write, and the empty list is still returned.
            if (result.isNotEmpty()) {
                TopSpammersLog.log("Update topSpammers: ${result.size}")
                topSpammersDatabaseProvider.getDatabaseDao().topSpammersDao().insertAll(result)
            }
            TopSpammersLog.log("update: END: ${timeMs(updateStart)}")
            TopSpammersLog.log("read: TOTAL: ${timeMs(readStart)}")
            result
        }.onFailure {
            logError(it)
        }.getOrDefault(listOf())
    }

    /**
     * Malformed JSON on one line is logged and only that line is skipped, so the rest of the file
     * is still parsed.
     */
    fun parseSpammerLine(
        line: String?,
        result: ArrayList<TopSpammer>
    ) {
        if (line.isNullOrBlank()) {
            Debug.Log.d("GetTopSpammersUseCase", "Empty line readJsonObject")
            return
        }

        val record = try {
            gson.fromJson(line, SpammerRecord::class.java)
        } catch (e: Exception) {
            logError(e)
            return
        }

        val phoneNumber = record?.phoneNumber
        if (phoneNumber.isNullOrBlank()) {
            TopSpammersLog.log("Invalid phone number: $phoneNumber")
            return
        }
        // Each added entry has id 0 and isBlocked true; a record with spamCount null gives
        // reportedAsSpam 0.
        if (record?.isSpammer == true) {
            result.add(
                TopSpammer(
                    id = 0L,
                    name = record.name,
                    phoneNumber = phoneNumber,
                    reportedAsSpam = record.spamCount ?: 0,
                    isBlocked = true
                )
            )
        }
    }
}
