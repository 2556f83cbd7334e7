// The backend server replacement for the app's tests and runs: a small HTTP server on 127.0.0.1
// that answers every endpoint the app calls, from the in-memory state in StubState.kt.
package com.sysafen.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The stub server. [start] binds it to 127.0.0.1 on the given port (0 picks a free one); [state]
 * is the live state, readable by tests, and [received] lists every request it was sent.
 */
class StubServer(val state: StubState = StubState.seeded()) {
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null
    private val routes = mutableListOf<Route>()

    /** Every request received, in order (method, path without the leading slash, query, body). */
    val received: MutableList<Received> = CopyOnWriteArrayList()

    /** The port it listens on, once started. */
    val port: Int get() = server!!.address.port

    /** The base URL the app's build setting points at. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    init {
        authRoutes()
        driverRoutes()
        driverCommsRoutes()
        portalRoutes()
        managerRoutes()
    }

    fun start(port: Int = DEFAULT_PORT): StubServer {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 64)
        val threads = Executors.newCachedThreadPool { r -> Thread(r, "stub-http").apply { isDaemon = true } }
        http.createContext("/") { ex -> handle(ex) }
        http.executor = threads
        http.start()
        server = http
        pool = threads
        return this
    }

    fun stop() {
        state.events.closeAll()
        server?.stop(0)
        pool?.shutdownNow()
        server = null
    }

    /** The requests received for [method] and [path] (no leading slash). */
    fun received(method: String, path: String): List<Received> =
        received.filter { it.method == method && it.path == path }

    /** Adds a route; its handler runs holding the state's lock unless [locked] is false. */
    internal fun route(method: String, pattern: String, locked: Boolean = true, handler: (Call) -> Any?) {
        routes += Route(method, pattern.split('/'), locked, handler)
    }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.rawPath.trim('/')
        val segments = path.split('/').map { URLDecoder.decode(it, "UTF-8") }
        val call = Call(ex, state, emptyMap())
        try {
            received += Received(ex.requestMethod, segments.joinToString("/"), call.query, String(call.raw))
            val match = routes.firstNotNullOfOrNull { r -> r.match(ex.requestMethod, segments)?.let { r to it } }
                ?: throw HttpError(404, "No such endpoint: ${ex.requestMethod} /$path", "NOT_FOUND")
            val routed = Call(ex, state, match.second, call.raw)
            val data = if (!match.first.locked) match.first.handler(routed)
            else synchronized(state) { match.first.handler(routed) }
            if (data !== Handled) send(ex, 200, Envelope(true, null, data, null))
        } catch (e: HttpError) {
            send(ex, e.status, Envelope(false, e.message, null, e.code))
        } catch (e: Exception) {
            send(ex, 500, Envelope(false, "Stub server error: $e", null, "INTERNAL"))
        } finally {
            ex.close()
        }
    }

    companion object {
        const val DEFAULT_PORT = 18080
        internal val gson: Gson = GsonBuilder().serializeNulls().create()

        internal fun send(ex: HttpExchange, status: Int, body: Any?, type: String = "application/json; charset=utf-8") {
            val bytes = if (body is ByteArray) body else gson.toJson(body).toByteArray()
            ex.responseHeaders.set("Content-Type", type)
            ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        }
    }
}

/** Runs the stub alone: `main(port)`; it serves until the process ends. */
fun main(args: Array<String>) {
    val stub = StubServer().start(args.firstOrNull()?.toIntOrNull() ?: StubServer.DEFAULT_PORT)
    println("Stub server listening on ${stub.baseUrl} (accounts: see the README)")
    Thread.currentThread().join()
}

/** The response envelope the app unwraps. */
class Envelope(val success: Boolean, val message: String?, val data: Any?, val code: String?)

/** A refusal: sent as the envelope with success false, [message] and [code]. */
class HttpError(val status: Int, message: String, val code: String? = null) : Exception(message)

/** Returned by a handler that wrote its own response. */
object Handled

class Received(val method: String, val path: String, val query: Map<String, String>, val body: String)

internal class Route(val method: String, val pattern: List<String>, val locked: Boolean, val handler: (Call) -> Any?) {
    fun match(m: String, segments: List<String>): Map<String, String>? {
        if (m != method || segments.size != pattern.size) return null
        val params = mutableMapOf<String, String>()
        for ((p, s) in pattern.zip(segments)) {
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (p != s) return null
        }
        return params
    }
}

/**
 * One request: path [params], query, JSON body read leniently (each getter takes the spellings
 * the app's callers use), and the signed-in subject from the bearer token.
 */
class Call(val ex: HttpExchange, val state: StubState, val params: Map<String, String>, raw: ByteArray? = null) {
    val raw: ByteArray = raw ?: ex.requestBody.readBytes()

    val query: Map<String, String> = ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { kv -> kv.substringBefore('=').let { URLDecoder.decode(it, "UTF-8") } to URLDecoder.decode(kv.substringAfter('=', ""), "UTF-8") }

    val json: JsonObject by lazy {
        val text = String(this.raw).trim()
        if (text.isEmpty()) JsonObject()
        else runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse { throw HttpError(400, "Body is not a JSON object", "BAD_REQUEST") }
    }

    fun q(name: String): String? = query[name]?.takeIf { it.isNotBlank() }

    private fun field(keys: Array<out String>): JsonElement? =
        keys.firstNotNullOfOrNull { k -> json.get(k)?.takeIf { !it.isJsonNull } }

    fun str(vararg keys: String): String? = field(keys)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }?.takeIf { it.isNotBlank() }
    fun num(vararg keys: String): Double? = field(keys)?.let { e -> runCatching { e.asDouble }.getOrNull() ?: e.asString.replace(',', '.').filter { it.isDigit() || it == '.' || it == '-' }.toDoubleOrNull() }
    fun bool(vararg keys: String): Boolean? = field(keys)?.let { e -> if (e.asJsonPrimitive.isBoolean) e.asBoolean else e.asString == "1" || e.asString == "true" }
    fun array(vararg keys: String): JsonArray? = field(keys)?.takeIf { it.isJsonArray }?.asJsonArray
    fun obj(vararg keys: String): JsonObject? = field(keys)?.takeIf { it.isJsonObject }?.asJsonObject

    /** Required text field, else 400. */
    fun need(vararg keys: String): String = str(*keys) ?: throw HttpError(400, "${keys.first()} is required", "VALIDATION")

    /** The live session of the bearer token, else 401. */
    fun session(): Session {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
            ?: throw HttpError(401, "Sign in first", "UNAUTHORIZED")
        return state.sessionFor(token) ?: throw HttpError(401, "Session expired", "TOKEN_EXPIRED")
    }

    fun driver(): Driver = session().let { s ->
        if (s.kind != "driver") throw HttpError(403, "Drivers only", "PERMISSION_DENIED")
        state.drivers.getValue(s.subjectId)
    }

    fun employee(): Employee = session().let { s ->
        if (s.kind != "employee") throw HttpError(403, "Employees only", "PERMISSION_DENIED")
        state.employees.getValue(s.subjectId)
    }

    /** The signed-in employee holding [permission], else 403 PERMISSION_DENIED. */
    fun employeeWith(permission: String): Employee = employee().also {
        if (permission !in it.permissions) throw HttpError(403, "Missing permission $permission", "PERMISSION_DENIED")
    }

    /** Origin of this server as the app reached it, for absolute file URLs. */
    val origin: String get() = "http://" + (ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}")

    /** The parts of a multipart/form-data body. */
    fun parts(): List<Part> {
        val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"').ifEmpty { throw HttpError(400, "Expected a multipart body", "BAD_REQUEST") }
        val text = String(raw, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.mapNotNull { chunk ->
            val head = chunk.substringBefore("\r\n\r\n", "").takeIf { it.isNotEmpty() } ?: return@mapNotNull null
            val content = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val headers = head.trim().lines().associate { it.substringBefore(':').trim().lowercase() to it.substringAfter(':').trim() }
            val disposition = headers["content-disposition"].orEmpty()
            fun attr(n: String) = Regex("$n=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            Part(attr("name").orEmpty(), attr("filename"), headers["content-type"], content.toByteArray(Charsets.ISO_8859_1))
        }
    }
}

class Part(val name: String, val filename: String?, val contentType: String?, val bytes: ByteArray)
