/*
 * Owns the single encrypted top-spammers Room database. It checks that the device qualifies, loads
 * the SQLCipher native library, takes the passphrase from CidEncryption, then builds the database
 * once and caches it in database. When the library or the key is missing, NoDatabase is returned
 * and cached, and isDatabaseIntegrityOk reports exactly that case. isMigrating wipes the key and
 * the file, then builds a new database. Every method except databasePassword is synchronized on
 * the provider, so setup steps never run concurrently.
 */
package me.sync.callerid

import android.content.Context
import android.util.Base64
import androidx.room.Room
import dagger.hilt.android.qualifiers.ApplicationContext
import java.security.SecureRandom
import javax.inject.Inject
import javax.inject.Singleton
import me.sync.callerid.calls.common.hasTelephonyFeature
import me.sync.callerid.calls.common.isForbiddenModelForTopSpammers
import me.sync.callerid.calls.common.isPhoneOrTablet
import me.sync.callerid.calls.debug.Debug
import me.sync.callerid.internal.db.tp.TopSpammersDatabase
import me.sync.callerid.sdk.CallerIdSdk
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SupportFactory

@Singleton
internal class TopSpammersDatabaseProvider @Inject constructor(
    @ApplicationContext private val context: Context,
    private val cidEncryption: CidEncryption
) : DatabaseHolder {

    /**
     * Null before the first build, and NoDatabase after a cached failure.
     */
    @Volatile
    private var database: SpammersDatabase? = null

    /**
     * Set only once loadLibs succeeds and never cleared. Failed loads leave it false, so they are
     * retried on the next call.
     */
    @Volatile
    private var sqlCipherLoaded = false

    @Synchronized
    fun buildDatabase(password: String): TopSpammersDatabase {
        // toByteArray encodes with UTF-8 and SupportFactory uses those bytes as the SQLCipher key,
        // so reopening the file needs the same string.
        val passphrase: ByteArray = password.toByteArray()
        val factory = SupportFactory(passphrase)

        return Room.databaseBuilder(
            context,
            TopSpammersDatabase::class.java,
            DATABASE_NAME
        ).openHelperFactory(factory)
            .addCallback(TopSpammersDatabaseCallback())
            .build()
    }

    @Synchronized
    override fun isReady(): Boolean {
        // Reports only whether the native library is loaded, not whether a database was built.
        return sqlCipherLoaded
    }

    @Synchronized
    override fun isMigrating(): Boolean {
        // The stored key is cleared before the file is deleted. A new database is built only when
        // the file is gone or never existed and a non-blank key is then available; only that path
        // returns true.
        cidEncryption.clear()

        removeDatabase().also {
            if (it) {
                val password = cidEncryption.getKey()
                if (password.isNotBlank()) {
                    // Replaces whatever was cached, including a cached NoDatabase.
                    database = buildDatabase(password)
                    CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: reinitDatabase: DONE")
                    return true
                }
            }
            CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: reinitDatabase: FAIL, removed: $it")
        }
        return false
    }

    @Synchronized
    override fun getDatabaseDao(): SpammersDatabase {
        // Builds only while nothing is cached. After that, even a cached NoDatabase is returned as
        // is.
        return database ?: provideDatabase()
    }

    /**
     * A new random passphrase for the database file. CidEncryption asks for one only when it holds
     * no key, and keeps it from then on.
     */
    fun databasePassword(): String {
        // 32 random bytes in Base64 with no line breaks make 44 characters: 11 groups of up to 3
        // bytes, each giving 4 characters, with the last group padded.
        val bytes = ByteArray(32)
        SecureRandom().nextBytes(bytes)
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @Synchronized
    fun databaseExists(): Boolean {
        val storedDatabase = context.getDatabasePath(DATABASE_NAME)
        return storedDatabase.exists()
    }

    @Synchronized
    fun loadSqlCipher(): Boolean {
        // A successful load is remembered, so later calls skip the device checks.
        if (sqlCipherLoaded) {
            Debug.Log.v(LOG_TAG, "SQLCipher library loaded.")
            return true
        }

        // Devices without telephony, devices that are not phones or tablets, and forbidden models
        // never load the library. This refusal is not cached.
        if (!context.hasTelephonyFeature) {
            Debug.Log.v(LOG_TAG, "SQLCipher library hasTelephonyFeature - false.")
            return false
        }

        if (!context.isPhoneOrTablet) {
            Debug.Log.v(LOG_TAG, "SQLCipher library isPhoneOrTablet - false.")
            return false
        }

        if (isForbiddenModelForTopSpammers){
            Debug.Log.v(LOG_TAG, "SQLCipher library isForbidden - true.")
            return false
        }

        // Throwable is caught, so a native library that fails with an Error rather than an
        // Exception yields false instead of crashing.
        return try {
            SQLiteDatabase.loadLibs(/* context = */context)
            Debug.Log.v(LOG_TAG, "SQLCipher library loaded successfully.")
            CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: SQLCipher library loaded successfully")
            sqlCipherLoaded = true
            true
        } catch (e: Throwable) {
            Debug.Log.e(LOG_TAG, "Failed to load SQLCipher library.", e)
            CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: Failed to load SQLCipher library: $e")
            false
        }
    }

    @Synchronized
    fun provideDatabase(): SpammersDatabase {
        // These device refusals return NoDatabase without storing it, so a later call checks
        // again.
        if (!context.hasTelephonyFeature) {
            Debug.Log.v(LOG_TAG, "Error: provideDatabase: hasTelephonyFeature - false :skip")
            return NoDatabase
        }

        if (!context.isPhoneOrTablet) {
            Debug.Log.v(LOG_TAG, "Error: provideDatabase: isPhoneOrTablet - false :skip")
            return NoDatabase
        }

        if (isForbiddenModelForTopSpammers){
            Debug.Log.v(LOG_TAG, "Error: provideDatabase: isPhoneOrTablet - true :skip")
            return NoDatabase
        }

        // The library is loaded before the key is read, but its result is tested after the key
        // check, so a blank key is reported first.
        val isLoaded = loadSqlCipher()
        val password = cidEncryption.getKey()

        if (password.isBlank()) {
            Debug.Log.e(LOG_TAG, "Error: Couldn't init db password")
            CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: Error: Couldn't init db password")
            // Unlike the device checks, this failure is cached, and getDatabaseDao keeps returning
            // NoDatabase afterwards.
            database = NoDatabase
            return NoDatabase
        }

        if (!isLoaded) {
            Debug.Log.e(LOG_TAG, "Error: Couldn't load libs")
            CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: Error: Couldn't load libs")
            database = NoDatabase
            return NoDatabase
        }

        // An existing value, including a cached NoDatabase, is returned without building.
        // Otherwise the new database is stored for later calls.
        return database ?: buildDatabase(password).also {
            database = it
        }
    }

    @Synchronized
    fun removeDatabase(): Boolean {
        try {
            // A missing file counts as success, which lets isMigrating go on to build.
            return if (databaseExists()) {
                val result = context.deleteDatabase(DATABASE_NAME)
                Debug.Log.v(LOG_TAG, "db removed: $result")
                result
            } else {
                CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: removeDatabase: database doesn't exist")
                true
            }
        } catch (t: Throwable) {
            // Any error while deleting is logged and ends in false.
            t.logError()
            CallerIdSdk.logFirebaseMessage("TopSpammersDatabaseProvider: removeDatabase: Error $t")
        }
        return false
    }

    @Synchronized
    override fun isDatabaseIntegrityOk(): Boolean {
        // Also true while nothing has been built yet, since null is not NoDatabase. Only a cached
        // failure makes it false.
        return database != NoDatabase
    }

    companion object {
        private const val LOG_TAG = "TopSpammersDatabaseProvider"
        private const val DATABASE_NAME = "me.sync.caller_id_sdk.ts.db"
    }
}
