// Stand-in for the caller-ID SDK's backend and its analytics server (not the real ones): a small
// HTTP server on a loopback port that speaks the client's protocol (CallerIdApi, SpamApiEncryptor,
// AuthInterceptor) and answers from what it stored. Started by the tests and the example.
package me.sync.stubserver

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/**
 * `StubServer().start()` listens on 127.0.0.1 on a free port; point the client at it with
 * [ClientSettings.pointAt]. Requests may come encrypted (header [ENCRYPTION_HEADER]) or as plain
 * JSON; answers are always plain JSON, which the client accepts. Endpoints other than
 * first_launch, register_2, get_user_config, the analytics upload and the file download need the
 * session token from register_2 in [AUTH_HEADER]; an unknown or missing one gets HTTP 401.
 */
class StubServer {
    private val crypto = StubCrypto()
    private val backend = StubBackend()
    private val gson = GsonBuilder().serializeNulls().create()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private val fileCount = AtomicInteger()
    private val callLog = CopyOnWriteArrayList<StubCall>()
    private var http: HttpServer? = null

    /** One request the server took: its path (from the host root) and whether its body came encrypted. */
    data class StubCall(val path: String, val encrypted: Boolean)

    /** The whole get_user_config answer (ConfigResponse JSON); a test may replace it. */
    @Volatile var userConfig: String = defaultUserConfig()

    /** While set, new top-spammers files come with their signature's last byte changed, as a corrupted download. */
    @Volatile var corruptTopSpammersFiles = false

    val port: Int get() = checkNotNull(http) { "not started" }.address.port
    val rootUrl: String get() = "http://127.0.0.1:$port/"
    /** The client's BASE_URL; get_user_config is asked from the host root at "/api/sdk/get_user_config". */
    val baseUrl: String get() = rootUrl + API.removePrefix("/")
    val analyticsBaseUrl: String get() = rootUrl + ANALYTICS.removePrefix("/")
    /** Where the contacts upload (CallerIdApi.sendContacts, a full URL) goes. */
    val contactsUrl: String get() = baseUrl + CONTACTS
    /** The client's API_PUBLIC_KEY: Base64 X.509 of the RSA public key made at start. */
    val publicKey: String get() = crypto.publicKey

    val users: List<StubUser> get() = backend.snapshot(backend.users)
    val reports: List<SpamReport> get() = backend.snapshot(backend.reports)
    val suggestedNames: List<NameSuggestion> get() = backend.snapshot(backend.suggestions)
    val contactUploads: List<ContactsUpload> get() = backend.snapshot(backend.contactUploads)
    val profiles: List<UserProfile> get() = backend.snapshot(backend.profiles)
    /** Analytics uploads as received (EventsBatchDC JSON: "properties" and "events"). */
    val analyticsBatches: List<JsonObject> get() = backend.snapshot(backend.analyticsBatches)
    /** The events of all analytics uploads, in arrival order (EventDC JSON: name, group, timestamp, params). */
    val analyticsEvents: List<JsonObject>
        get() = analyticsBatches.flatMap { b -> b.getAsJsonArray("events")?.map { it.asJsonObject }.orEmpty() }
    val calls: List<StubCall> get() = callLog.toList()

    /** register_2 with this Google token answers error_code 2 (the client's BadGoogleToken). */
    fun rejectGoogleToken(googleToken: String) = backend.rejectGoogleToken(googleToken)

    /** What a lookup of [phoneNumber] would answer; null = not found. */
    fun lookup(phoneNumber: String): CallerInfo? = backend.lookup(phoneNumber)

    /** Forgets everything stored and restores the shipped user config; the keys and port stay. */
    fun reset() {
        backend.clear(); files.clear(); callLog.clear(); userConfig = defaultUserConfig(); corruptTopSpammersFiles = false
    }

    /**
     * Binds 127.0.0.1 on a free port. The server is started from a daemon thread, so its threads are
     * daemons and never keep the JVM alive.
     */
    fun start(): StubServer {
        check(http == null) { "already started" }
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        Thread { server.start() }.apply { isDaemon = true; start(); join() }
        http = server
        return this
    }

    fun stop() {
        http?.stop(0)
        http = null
    }

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            when {
                ex.requestMethod == "GET" && path.startsWith(FILES) ->
                    files[path.removePrefix(FILES)]?.let { send(ex, 200, it, "application/octet-stream") }
                        ?: send(ex, 404, answer(404, "no such file"))
                ex.requestMethod != "POST" -> send(ex, 405, answer(405, "POST only"))
                else -> {
                    val body = readBody(ex, path) ?: return send(ex, 400, answer(3, "undecryptable or malformed body"))
                    when {
                        path.startsWith(ANALYTICS) -> {
                            backend.store(backend.analyticsBatches, body)
                            send(ex, 200, answer())
                        }
                        path.startsWith(API) -> api(ex, path.removePrefix(API), body)
                        else -> send(ex, 404, answer(404, "unknown path"))
                    }
                }
            }
        } catch (e: Exception) {
            runCatching { send(ex, 500, answer(500, e.toString())) }
        } finally {
            ex.close()
        }
    }

    /** The JSON body: decrypted when the key header is present, else taken as plain JSON; null if neither works. */
    private fun readBody(ex: HttpExchange, path: String): JsonObject? {
        val raw = ex.requestBody.readBytes()
        val encryptedKey = ex.requestHeaders.getFirst(ENCRYPTION_HEADER)
        callLog += StubCall(path, encryptedKey != null)
        return runCatching {
            val text = String(if (encryptedKey != null) crypto.decryptRequest(raw, encryptedKey) else raw)
            if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
        }.getOrNull()
    }

    private fun api(ex: HttpExchange, endpoint: String, body: JsonObject) {
        when (endpoint) {
            "first_launch" -> return send(ex, 200, answer())
            "get_user_config" -> return send(ex, 200, userConfig.toByteArray(), JSON)
            "register_2" -> return send(ex, 200, register(body))
        }
        val handler = authed[endpoint] ?: return send(ex, 404, answer(404, "unknown endpoint"))
        val user = ex.requestHeaders.getFirst(AUTH_HEADER)?.let(backend::user)
            ?: return send(ex, 401, answer(401, "unknown or missing session token"))
        send(ex, 200, handler(body, user))
    }

    private fun register(body: JsonObject): JsonObject {
        val googleToken = body.str("token")
        if (googleToken.isNullOrBlank()) return answer(3, "token missing")
        if (backend.isRejected(googleToken)) return answer(2, "Google token rejected")
        val user = backend.register(googleToken, body.str("token_type"), body.str("device_id"), body.str("app_id"))
        return answer("token" to user.sessionToken)
    }

    private val authed: Map<String, (JsonObject, StubUser) -> JsonObject> = mapOf(
        "caller_id/caller_id/v2" to { body, _ ->
            val info = body.str("phone_number")?.let(backend::lookup)
            if (info == null) answer(1, "not found") else answer(
                "name" to info.name, "spam_count" to info.spamCount, "is_big_spammer" to info.isBigSpammer,
                "photo_thumbnail_url" to null, "photo_url" to null,
                "country" to null, "country_code" to null, "region" to null,
            )
        },
        "caller_id/has_caller_id" to { body, _ ->
            if (body.str("phone_number")?.let(backend::lookup) == null) answer(1, "not found", "has_caller_id" to false)
            else answer("has_caller_id" to true)
        },
        "caller_id/report_spam" to { body, user ->
            val number = body.str("phone_number")
            if (number.isNullOrBlank()) answer(3, "phone_number missing") else {
                backend.store(backend.reports, SpamReport(user.sessionToken, number,
                    body.bool("is_spam") ?: true, body.str("name")?.trim()?.ifBlank { null }, body.bool("is_person")))
                answer()
            }
        },
        "caller_id/update_caller_id" to { body, user ->
            val number = body.str("phone_number")
            val name = body.str("name")?.trim()
            if (number.isNullOrBlank() || name.isNullOrBlank()) answer(3, "phone_number or name missing") else {
                backend.store(backend.suggestions,
                    NameSuggestion(user.sessionToken, number, body.str("old_name"), name, body.bool("is_person")))
                answer()
            }
        },
        "caller_id/get_top_numbers/v2" to { _, _ -> topSpammers() },
        "insert/" to { body, user ->
            backend.store(backend.profiles,
                UserProfile(user.sessionToken, body.str("name"), body.str("email"), body.str("phone_number")))
            answer()
        },
        CONTACTS to { body, user ->
            val c = body.getAsJsonObject("contacts") ?: JsonObject()
            val contacts = (c.get("data") as? JsonArray).orEmpty().map { it.asJsonObject }.map {
                UploadedContact(it.str("firstName").orEmpty(), it.str("middleName").orEmpty(), it.str("lastName").orEmpty(),
                    it.strings("phones"), it.strings("emails"))
            }
            backend.store(backend.contactUploads,
                ContactsUpload(user.sessionToken, c.str("device_id"), c.str("access_key"), c.str("device_info"), contacts))
            answer()
        },
        "delete_account" to { _, user ->
            backend.deleteUser(user.sessionToken)
            answer()
        },
    )

    /**
     * Builds a fresh top-spammers file under a fresh Fernet key and answers its full URL and the key.
     * The timestamp is read with System.currentTimeMillis(), the clock the client's verifier uses.
     * Robolectric redirects that call in the classes its sandbox loads (in paused looper mode to
     * SystemClock.uptimeMillis()), so start the server from the test (inside the sandbox) to share
     * the client's clock.
     */
    private fun topSpammers(): JsonObject {
        val lines = backend.topSpammers().map {
            gson.toJson(linkedMapOf("phone_number" to StubCrypto.sha256Base64(it.phoneNumber), "name" to it.name,
                "is_spammer" to true, "spam_count" to it.spamCount))
        }
        val key = crypto.newFernetKey()
        val name = "top-spammers-${fileCount.incrementAndGet()}.bin"
        files[name] = crypto.topSpammersFile(key, lines, System.currentTimeMillis() / 1000)
            .also { if (corruptTopSpammersFiles) it[it.size - 1] = it.last().inc() }
        return answer("spammers_file_name" to rootUrl + FILES.removePrefix("/") + name, "key" to key)
    }

    private fun answer(vararg fields: Pair<String, Any?>) = answer(0, null, *fields)

    /** The client's envelope: error_code (0 = success), error_description, then [fields]. */
    private fun answer(code: Int, description: String?, vararg fields: Pair<String, Any?>) = JsonObject().apply {
        addProperty("error_code", code)
        addProperty("error_description", description)
        fields.forEach { (k, v) -> add(k, gson.toJsonTree(v)) }
    }

    private fun send(ex: HttpExchange, status: Int, json: JsonObject) = send(ex, status, gson.toJson(json).toByteArray(), JSON)

    private fun send(ex: HttpExchange, status: Int, bytes: ByteArray, contentType: String) {
        ex.responseHeaders.set("Content-Type", contentType)
        ex.sendResponseHeaders(status, bytes.size.toLong().takeIf { it > 0 } ?: -1)
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
    private fun JsonObject.bool(name: String): Boolean? = get(name)?.takeUnless { it.isJsonNull }?.asBoolean
    private fun JsonObject.strings(name: String): List<String> =
        (get(name) as? JsonArray).orEmpty().filterNot(JsonElement::isJsonNull).map { it.asString }
    private fun JsonArray?.orEmpty(): List<JsonElement> = this?.toList() ?: emptyList()

    companion object {
        /** Header names: the client's defaults, which [ClientSettings.pointAt] also sets. */
        const val AUTH_HEADER = "X-Auth-Token"
        const val ENCRYPTION_HEADER = "X-Encryption-Key"
        const val DECRYPTION_HEADER = "X-Decryption-Key"

        private const val API = "/api/sdk/"
        private const val ANALYTICS = "/analytics/"
        private const val FILES = "/files/"
        private const val CONTACTS = "send_contacts"
        private const val JSON = "application/json; charset=utf-8"

        private fun defaultUserConfig(): String =
            checkNotNull(StubServer::class.java.getResourceAsStream("user_config.json")) { "user_config.json missing" }
                .use { String(it.readBytes()) }

        /**
         * One server per class loader, started on first use and never stopped. The client reads its
         * settings once per class loader (ConfigStrings, ApiConstants), so tests share this one and
         * call [reset] between them rather than starting a server each.
         */
        val shared: StubServer by lazy { StubServer().start() }
    }
}
