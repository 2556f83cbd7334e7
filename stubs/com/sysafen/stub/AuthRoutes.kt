// The backend server replacement for the app's tests and runs: sign-in, sessions and portal/me,
// remote config, app version, device control, location tracking, and the live event stream.
package com.sysafen.stub

import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import java.io.IOException
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

internal val DRIVER_PERMISSIONS = listOf(
    "driver.shift", "driver.orders", "driver.location", "driver.salary", "driver.tickets", "driver.sos", "driver.coach", "driver.car",
    "profile.view", "profile.edit", "documents.view", "documents.upload", "announcements.view",
)

internal fun driverIdentity(d: Driver) = mapOf("accountId" to d.id, "name" to d.name, "platform" to d.platform, "profilePhoto" to d.photo)

internal fun StubServer.authRoutes() {
    route("POST", "api/v1/auth/login") { c ->
        val iqama = c.str("iqama").orEmpty().filter(Char::isDigit)
        val phone = c.str("phone").orEmpty().filter(Char::isDigit)
        if (iqama.isEmpty() || phone.isEmpty()) throw HttpError(400, "Enter the iqama number and the phone number", "VALIDATION")
        val d = state.drivers.values.firstOrNull { it.iqama == iqama && it.phone.filter(Char::isDigit).takeLast(9) == phone.takeLast(9) }
            ?: throw HttpError(422, "The iqama number or the phone number is wrong", "INVALID_CREDENTIALS")
        if (d.status == "locked") throw HttpError(403, "Access is locked for now; contact your supervisor", "EMERGENCY_LOCK")
        val device = c.str("deviceId") ?: c.ex.requestHeaders.getFirst("X-Device-Id")
        if (d.requiresDeviceApproval && device !in d.approvedDevices) {
            device?.let { d.pendingDevices += it }
            throw HttpError(403, "This device is waiting for approval", "DEVICE_PENDING_APPROVAL")
        }
        val s = state.signIn("driver", d.id, "driver", device)
        mapOf("accessToken" to s.access, "refreshToken" to s.refresh, "expiresIn" to "${state.accessTtlSec}", "driver" to driverIdentity(d))
    }

    route("POST", "api/v1/auth/employee/login") { c ->
        val identifier = c.str("identifier")?.trim().orEmpty()
        val password = c.str("password").orEmpty()
        if (identifier.isEmpty() || password.isEmpty()) throw HttpError(400, "Enter your identifier and password", "VALIDATION")
        val e = state.employees.values.firstOrNull { identifier.equals(it.employeeNo, true) || identifier.equals(it.email, true) || identifier == it.phone }
        if (e == null || e.password != password) throw HttpError(422, "The identifier or the password is wrong", "INVALID_CREDENTIALS")
        if (e.status != "active") throw HttpError(403, "Your portal access is disabled", "PORTAL_DISABLED")
        if (state.hotelOf(e).emergencyLock) throw HttpError(403, "Sign-in is locked for your hotel", "EMERGENCY_LOCK")
        val s = state.signIn("employee", e.id, e.role, c.str("deviceId"))
        mapOf("accessToken" to s.access, "refreshToken" to s.refresh, "expiresIn" to "${state.accessTtlSec}", "user" to state.employeeWire(e))
    }

    route("POST", "api/v1/auth/refresh") { c ->
        val token = c.need("refreshToken")
        val s = state.sessions.firstOrNull { !it.revoked && it.refresh == token }
            ?: throw HttpError(401, "The refresh token is invalid or was already used", "REFRESH_INVALID")
        val sub = c.str("sub", "subjectIdNumeric") ?: c.str("subjectId")?.removePrefix("driver:")?.removePrefix("emp_")
        if (sub != null && sub != s.subjectId) throw HttpError(401, "The refresh token belongs to another account", "REFRESH_INVALID")
        state.issue(s)
        mapOf("accessToken" to s.access, "refreshToken" to s.refresh, "expiresIn" to "${state.accessTtlSec}")
    }

    route("POST", "api/v1/auth/logout") { c ->
        val bearer = c.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        val refresh = c.str("refreshToken")
        state.sessions.filter { (refresh != null && it.refresh == refresh) || (bearer != null && it.access == bearer) }.forEach { it.revoked = true }
        null
    }

    route("GET", "api/v1/portal/me") { c ->
        val s = c.session()
        val features = state.features.filterValues { it["enabled"] == true }.keys.toList()
        if (s.kind == "driver") {
            val d = state.drivers.getValue(s.subjectId)
            mapOf(
                "subject" to s.subjectKey, "kind" to "driver", "role" to "driver", "portal" to "DRIVER", "permissions" to DRIVER_PERMISSIONS,
                "scope" to mapOf("hotelId" to null, "employeeId" to d.id), "employee" to null, "driver" to driverIdentity(d),
                "unreadNotifications" to 0, "serverTime" to state.now(), "features" to features, "notifications" to emptyList<Any>(),
            )
        } else {
            val e = state.employees.getValue(s.subjectId)
            val mine = state.notifications.filter { it.employeeId == e.id }.sortedByDescending { it.createdAt }
            val wide = e.role in setOf("hr", "admin", "super_admin")
            mapOf(
                "subject" to s.subjectKey, "kind" to "employee", "role" to e.role, "portal" to e.portal, "permissions" to e.permissions.sorted(),
                "scope" to mapOf("hotelId" to e.hotelId.takeIf { !wide }, "employeeId" to e.id, "departmentId" to e.departmentId.takeIf { e.role == "hotel_supervisor" }),
                "employee" to state.employeeWire(e), "driver" to null, "unreadNotifications" to mine.count { it.readAt == null },
                "serverTime" to state.now(), "features" to features, "notifications" to mine,
            )
        }
    }

    route("GET", "api/v1/app-version") { c -> updatePolicy(c) }

    // The update's file (the policy's downloadUrl), resumable: 206 from the asked byte, 416 past the end.
    route("GET", "updates/{name}") { c ->
        val build = state.newBuild?.takeIf { c.params["name"] == "app-${it.versionCode}.apk" } ?: throw HttpError(404, "No such build", "NOT_FOUND")
        val size = build.bytes.size
        val from = c.ex.requestHeaders.getFirst("Range")?.removePrefix("bytes=")?.substringBefore('-')?.toIntOrNull() ?: 0
        when {
            from >= size -> { c.ex.responseHeaders.set("Content-Range", "bytes */$size"); StubServer.send(c.ex, 416, ByteArray(0), APK_MIME) }
            from > 0 -> { c.ex.responseHeaders.set("Content-Range", "bytes $from-${size - 1}/$size"); StubServer.send(c.ex, 206, build.bytes.copyOfRange(from, size), APK_MIME) }
            else -> StubServer.send(c.ex, 200, build.bytes, APK_MIME)
        }
        Handled
    }

    route("GET", "api/v1/driver/app-config") { c ->
        val s = c.session()
        val d = state.drivers[s.subjectId].takeIf { s.kind == "driver" }
        val content = mapOf(
            "configVersion" to state.configVersion,
            "features" to state.features,
            "policy" to mapOf(
                "maintenanceMode" to state.maintenanceMode, "maintenanceMessageAr" to "النظام تحت الصيانة", "maintenanceMessageEn" to "The system is under maintenance",
                "heartbeatIntervalSec" to 120, "locationMinIntervalSec" to 15, "locationMaxIntervalSec" to 60, "configRefreshSec" to 900,
                "offlineQueueMax" to 500, "uploadMaxBytes" to MAX_UPLOAD,
            ),
            "ui" to mapOf("home" to mapOf("quickActions" to state.quickActions)),
        )
        val etag = MessageDigest.getInstance("SHA-256").digest(StubServer.gson.toJson(content).toByteArray()).joinToString("") { "%02x".format(it) }.take(16)
        val notModified = (c.q("etag") ?: c.ex.requestHeaders.getFirst("If-None-Match")) == etag
        val device = c.q("deviceId") ?: c.ex.requestHeaders.getFirst("X-Device-Id")
        val inbox = d?.let { inboxItems(it) }.orEmpty()
        val perf = state.perfAlerts.filter { it.driverId == d?.id }.sortedByDescending { it.createdAt }
        (if (notModified) emptyMap() else content) + mapOf(
            "notModified" to notModified, "etag" to etag, "generatedAt" to state.now(), "serverTime" to state.now(),
            "update" to updatePolicy(c),
            "alerts" to state.alerts.filter { it.driverId == d?.id && (it.expiresAt ?: Long.MAX_VALUE) > state.now() },
            "commands" to d?.let { pendingCommands(it, device) }.orEmpty(),
            "device" to mapOf("enabled" to (d?.deviceEnabled ?: true)),
            "score" to d?.let { score(it).let { sc -> mapOf("score" to sc["score"], "band" to sc["band"], "trend" to sc["trend"]) } },
            "perfAlerts" to mapOf("unread" to perf.count { it.readAt == null && it.status != "RESOLVED" }, "pendingAck" to perf.count { it.status in NEW_STATES || it.status == "READ" }, "latest" to perf.take(3)),
            "notifications" to mapOf("unread" to inbox.count { it["read"] == false }, "latest" to inbox.take(5).map {
                mapOf("id" to it["id"], "type" to it["source"], "title" to it["title"], "body" to it["body"], "severity" to it["severity"], "at" to it["at"], "readAt" to null, "action" to null)
            }),
        )
    }

    route("POST", "api/v1/driver/device/health") { c ->
        val d = c.driver()
        val device = c.str("deviceId") ?: c.ex.requestHeaders.getFirst("X-Device-Id")
        d.lastHealth = c.json
        mapOf("deviceId" to device, "enabled" to d.deviceEnabled, "commands" to pendingCommands(d, device))
    }

    route("POST", "api/v1/driver/device/commands/{id}/ack") { c ->
        val d = c.driver()
        val cmd = state.commands.firstOrNull { it.id == c.params["id"] && it.driverId == d.id } ?: throw HttpError(404, "No such command", "NOT_FOUND")
        cmd.status = if (c.str("status") == "failed") "failed" else "acked"
        cmd.result = c.str("result") ?: c.str("error")
        null
    }

    route("POST", "api/v1/driver/alerts/{id}/read") { c ->
        val d = c.driver()
        val alert = state.alerts.firstOrNull { it.id == c.params["id"] && it.driverId == d.id } ?: throw HttpError(404, "No such alert", "NOT_FOUND")
        if (alert.readAt == null) alert.readAt = state.now()
        null
    }

    // ---- tracking ----

    route("POST", "api/v1/driver/heartbeat") { c ->
        // A heartbeat of a session that was revoked (signed out elsewhere) is told the session is over.
        val bearer = c.ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()
        if (state.sessions.any { it.revoked && it.access == bearer }) return@route mapOf("state" to "LOGGED_OUT", "online" to false, "message" to "The session has ended")
        val d = c.driver()
        val reported = c.str("state", "trackingState") ?: "ONLINE"
        val changed = d.heartbeat?.get("state")?.asString != reported
        d.heartbeat = c.json.deepCopy().apply { addProperty("state", reported) }
        d.heartbeatAt = state.now()
        if (changed) state.events.emit("presence", d.id, d.id)
        trackingStatus(d)
    }

    route("GET", "api/v1/driver/tracking-status") { c -> trackingStatus(c.driver()) }

    route("POST", "api/v1/driver/location") { c ->
        acceptPing(c.driver(), c.json)
        null
    }

    route("POST", "api/v1/driver/location/batch") { c ->
        val d = c.driver()
        val points = c.array("points", "pings", "locations") ?: throw HttpError(400, "points is required", "VALIDATION")
        if (points.size() > 50) throw HttpError(400, "At most 50 points per batch", "BATCH_TOO_LARGE")
        val fresh = points.count { acceptPing(d, it.asJsonObject) }
        mapOf("accepted" to fresh, "duplicates" to points.size() - fresh)
    }

    // ---- live events ----

    route("POST", "api/v1/data/_events/ticket") { c ->
        val s = c.session()
        val ticket = state.token()
        state.streamTickets[ticket] = s to state.now() + 60_000
        StubServer.send(c.ex, 200, mapOf("success" to true, "ticket" to ticket))
        Handled
    }

    route("GET", "api/v1/data/_events", locked = false) { c ->
        val session = synchronized(state) {
            state.streamTickets.remove(c.q("ticket"))?.takeIf { it.second > state.now() && !it.first.revoked }?.first
        } ?: throw HttpError(401, "The stream ticket is invalid, expired or used", "TICKET_INVALID")
        val stream = EventHub.Stream(session, c.q("nodes")?.split(',')?.map { it.trim() }?.toSet(), c.ex)
        val (head, replay) = state.events.open(stream, c.q("lastEventId")?.toLongOrNull())
        c.ex.responseHeaders.set("Content-Type", "text/event-stream")
        c.ex.responseHeaders.set("Cache-Control", "no-cache")
        c.ex.sendResponseHeaders(200, 0)
        try {
            stream.write("id: ${if (replay.isNullOrEmpty()) head else c.q("lastEventId")}\nevent: ready\ndata: ${StubServer.gson.toJson(mapOf("streamId" to session.id + "-" + head, "replay" to if (replay == null) "reset" else "ok"))}\n\n")
            replay?.forEach { stream.write(it.frame()) }
            while (!stream.closed) {
                val event = stream.queue.poll(state.events.keepAliveMs, TimeUnit.MILLISECONDS)
                if (session.revoked) { stream.write("event: reauth\ndata: {}\n\n"); break }
                stream.write(event?.frame() ?: ": keep-alive\n\n")
            }
        } catch (_: IOException) {
        } catch (_: InterruptedException) {
        } finally {
            state.events.close(stream)
        }
        Handled
    }
}

internal const val MAX_UPLOAD = 8L * 1024 * 1024
internal const val APK_MIME = "application/vnd.android.package-archive"
internal val NEW_STATES = setOf("CREATED", "SENT", "DELIVERED")

/** The update policy: the state's newer build, when it holds one, is offered for download. */
internal fun StubServer.updatePolicy(c: Call): Map<String, Any?> {
    val versionCode = c.q("versionCode")?.toIntOrNull()
    val build = state.newBuild
    return mapOf(
        "latestVersionCode" to (build?.versionCode ?: state.latestVersionCode), "minSupportedVersionCode" to state.minSupportedVersionCode,
        "updateRequired" to ((versionCode ?: state.latestVersionCode) < state.minSupportedVersionCode),
        "updateAvailable" to (build != null && build.versionCode > (versionCode ?: 0)),
        "playStoreUrl" to "", "message" to "", "versionName" to (build?.versionName ?: "2.1.4"), "releaseNotes" to null,
        "downloadUrl" to build?.let { "${c.origin}/updates/app-${it.versionCode}.apk" }, "sizeBytes" to (build?.bytes?.size?.toLong() ?: 0L), "sha256" to build?.sha256,
    )
}

/** Commands for this driver and device that are neither acked nor expired. */
internal fun StubServer.pendingCommands(d: Driver, device: String?) = state.commands.filter {
    it.driverId == d.id && it.status == "pending" && (it.expiresAt ?: Long.MAX_VALUE) > state.now() && (it.deviceId == null || it.deviceId == device)
}

/** Tracking state from the last heartbeat and the age of the last location fix. */
internal fun StubServer.trackingStatus(d: Driver): Map<String, Any?> {
    val now = state.now()
    val heartbeatFresh = d.heartbeatAt?.let { now - it < 5 * 60_000 } == true
    val locationFresh = d.lastLocationAt?.let { now - it < 10 * 60_000 } == true
    val reported = d.heartbeat?.get("state")?.asString ?: "ONLINE"
    val st = when {
        !heartbeatFresh && !locationFresh -> "LOCATION_OFFLINE"
        reported == "ONLINE" && !locationFresh -> "LOCATION_DELAYED"
        else -> reported
    }
    val message = when (st) { "ONLINE" -> "Tracking is working"; "LOCATION_DELAYED" -> "No recent location fix"; else -> "Tracking is not reporting" }
    return mapOf("state" to st, "online" to (st == "ONLINE"), "lastLocationAt" to d.lastLocationAt, "lastHeartbeatAt" to d.heartbeatAt, "serverTime" to now, "message" to message)
}

/** Stores one location fix unless it repeats a stored one; false for a duplicate. */
internal fun StubServer.acceptPing(d: Driver, p: JsonObject): Boolean {
    fun n(vararg k: String) = k.firstNotNullOfOrNull { p.get(it)?.takeIf { e -> !e.isJsonNull }?.asDouble }
    val lat = n("lat", "latitude") ?: throw HttpError(400, "lat and lng are required", "VALIDATION")
    val lng = n("lng", "longitude") ?: throw HttpError(400, "lat and lng are required", "VALIDATION")
    val ts = n("timestamp", "ts", "at")?.toLong() ?: state.now()
    if (d.locations.any { it.get("_ts").asLong == ts && it.get("_lat").asDouble == lat && it.get("_lng").asDouble == lng }) return false
    d.locations += p.deepCopy().apply { addProperty("_ts", ts); addProperty("_lat", lat); addProperty("_lng", lng) }
    if (d.locations.size > 2000) d.locations.removeAt(0)
    d.lastLocationAt = maxOf(d.lastLocationAt ?: 0, ts)
    return true
}

/**
 * The live event log behind the SSE stream: every write emits `change {node, recordId}` to the
 * streams of the account it concerns (scope null: everyone), and a reconnect replays what it missed.
 */
class EventHub {
    class Event(val id: Long, val node: String, val recordId: String?, val scope: String?) {
        fun frame() = "id: $id\nevent: change\ndata: ${StubServer.gson.toJson(mapOf("node" to node, "recordId" to recordId))}\n\n"
    }

    class Stream(val session: Session, val nodes: Set<String>?, private val ex: HttpExchange) {
        val queue = LinkedBlockingQueue<Event>()
        @Volatile var closed = false
        fun wants(e: Event) = (e.scope == null || e.scope == session.subjectKey) && (nodes == null || e.node in nodes)
        fun write(text: String) = ex.responseBody.run { write(text.toByteArray()); flush() }
        fun close() { closed = true; runCatching { ex.close() } }
    }

    /** Milliseconds between keep-alive comments (the app's read timeout is 80 s). */
    var keepAliveMs = 20_000L
    private val log = ArrayDeque<Event>()
    private var lastId = 0L
    /** The open streams (tests wait for theirs). */
    val streams = CopyOnWriteArrayList<Stream>()

    /** Every change emitted so far that is still in the window (tests read it). */
    val changes: List<Event> @Synchronized get() = log.toList()

    @Synchronized
    fun emit(node: String, recordId: String?, scope: String?) {
        val e = Event(++lastId, node, recordId, scope)
        log.addLast(e)
        if (log.size > 500) log.removeFirst()
        streams.filter { it.wants(e) }.forEach { it.queue.offer(e) }
    }

    /** Registers [s]; gives the current head id and the missed events, or null when [after] is outside the window. */
    @Synchronized
    fun open(s: Stream, after: Long?): Pair<Long, List<Event>?> {
        streams += s
        val replay = when {
            after == null -> emptyList()
            after > lastId || after < (log.firstOrNull()?.id ?: (lastId + 1)) - 1 -> null
            else -> log.filter { it.id > after && s.wants(it) }
        }
        return lastId to replay
    }

    fun close(s: Stream) { streams.remove(s); s.closed = true }

    fun closeAll() = streams.forEach { it.close() }
}
