// The backend server replacement for the app's tests and runs: its in-memory state (accounts,
// sessions, each domain's records, the live event log) and the rules shared by several endpoints.
package com.sysafen.stub

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.Base64
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

val RIYADH: ZoneId = ZoneId.of("Asia/Riyadh")

/** A signed-in session: one access token and one refresh token, both replaced on refresh. */
class Session(val id: String, val kind: String, val subjectId: String, val role: String, val deviceId: String?) {
    var access = ""
    var accessExpiresAt = 0L
    var refresh = ""
    var revoked = false

    /** The app's namespaced subject: the driver id, or `emp_<id>` for an employee. */
    val subjectKey: String get() = if (kind == "employee") "emp_$subjectId" else subjectId
}

// ---- driver side ----------------------------------------------------------------------------

class Driver(val id: String, val iqama: String, var phone: String, val name: String, val platform: String) {
    var status = "active"
    var photo: String? = null
    var vehicleType = "car"
    /** When set, a device must be approved (in [approvedDevices]) before it can sign in. */
    var requiresDeviceApproval = false
    val approvedDevices = mutableSetOf<String>()
    val pendingDevices = mutableSetOf<String>()
    var employeeNumber: String? = null
    var registryNumber: String? = null
    var registryName: String? = null
    var joined: LocalDate = LocalDate.of(2024, 1, 1)
    var contractAcceptedAt: Long? = null
    var wallet = 0.0
    val walletAlerts = mutableListOf<WalletAlert>()
    var supervisor: Supervisor? = null
    /** One record a day: shift, hours and recorded orders (`yyyy-MM-dd` → record). */
    val days = sortedMapOf<String, DayRecord>()
    var shiftStart: Long? = null
    var shiftStartFix: JsonObject? = null
    val salary = mutableListOf<SalaryRecord>()
    val payables = mutableListOf<Payable>()
    val advances = mutableListOf<Advance>()
    var car: Car? = null
    var handover: Handover? = null
    val vehicleHistory = mutableListOf<VehicleSpell>()
    var insurance: Insurance? = null
    val sos = mutableListOf<JsonObject>()
    val suggestions = mutableListOf<String>()
    var deletionRequest: String? = null
    var deviceEnabled = true
    var lastHealth: JsonObject? = null
    var heartbeat: JsonObject? = null
    var heartbeatAt: Long? = null
    val locations = mutableListOf<JsonObject>()
    var lastLocationAt: Long? = null
}

class DayRecord(val date: String, var status: String, var hours: Double, var orders: Int?, var start: Long?, var end: Long?, var recordedAt: Long?)
class WalletAlert(val at: Long, val type: String, val channel: String)
class Supervisor(val name: String, val phone: String?, val platform: String)
class SalaryRecord(@SerializedName("__key") val key: String, val ts: Long, val month: String, val total: Double, val base: Double, val bonus: Double, val deductions: Double, val orders: Int, val note: String?)
class Payable(@Transient val month: String, val source: String, val labelAr: String, val labelEn: String, val amount: Double, val status: String, val reportId: String?)
class Advance(val id: String, val date: String, val amount: Double, var repaid: Double, val reason: String?)
class Car(val id: String, val plate: String, val model: String, val year: String, val expiry: String, val insuranceExpiry: String, val status: String)
class Handover(val carId: String, val plate: String, val driverId: String, val driverName: String, val date: String, val km: String)
class VehicleSpell(val plate: String, val vehicleKey: String, val from: String?, val to: String?, val openStartUnknown: Boolean, val source: String, val current: Boolean)
class Insurance(var company: String?, var policyNumber: String?, var issueDate: String?, var expiryDate: String?, var coverageType: String?, var emergencyContact: String?, var updatedAt: Long?)

/** A newer build of the app: its bytes, and the SHA-256 the update policy sends with their size. */
class NewBuild(val versionCode: Int, val versionName: String, val bytes: ByteArray) {
    val sha256: String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
}
class StoredFile(val id: String, val name: String, val mime: String, val bytes: ByteArray, val url: String)
class FileRef(val fileId: String, val url: String, val name: String, val mime: String, val size: Long)
class Document(var url: String?, var expiryDate: String?, var uploadedAt: Long?, var name: String?)

class Ticket(
    @SerializedName("__key") val key: String, val driverId: String, val type: String, val message: String, val platform: String?,
    val advanceAmount: Double?, val advanceDate: String?, val advanceReason: String?, val absenceDate: String?,
    val attachments: List<FileRef>, val createdAt: Long,
) {
    var status = "open"
    var updatedAt = createdAt
    var closedAt: Long? = null
    val messages = linkedMapOf<String, TicketMessage>()
    @Transient val requestKeys = mutableMapOf<String, String>()
}

class TicketMessage(val from: String, val text: String, val ts: Long, val attachments: List<FileRef>)

class Incident(
    val id: String, val driverId: String, val driverName: String, val category: String, val description: String?,
    val createdAt: Long, val context: JsonElement?, val location: JsonElement?, val attachments: JsonElement?,
    @Transient val idempotencyKey: String?,
) {
    @SerializedName("__key") val key = id
    var status = "open"
    var ackedAt: Long? = null
    var closedAt: Long? = null
    val notes = mutableListOf<Map<String, Any?>>()
}

class PerfRule(val id: String, val metric: String, val operator: String, val threshold: Double, val severity: String, val titleAr: String, val titleEn: String)

class PerfAlert(
    val id: String, @Transient val driverId: String, val platform: Map<String, Any?>, @SerializedName("rule_id") val ruleId: String,
    @SerializedName("alert_type") val alertType: String, val severity: String, val title: Map<String, String>, val body: Map<String, String>,
    val metrics: Map<String, Any?>, @SerializedName("period_key") val periodKey: String, @SerializedName("created_at") val createdAt: Long,
) {
    var status = "SENT"
    @SerializedName("escalation_level") var escalationLevel = 0
    @SerializedName("sent_at") var sentAt: Long? = createdAt
    @SerializedName("delivered_at") var deliveredAt: Long? = null
    @SerializedName("read_at") var readAt: Long? = null
    @SerializedName("acknowledged_at") var acknowledgedAt: Long? = null
    @SerializedName("resolved_at") var resolvedAt: Long? = null
    @SerializedName("escalated_at") var escalatedAt: Long? = null
}

class Alert(
    val id: String, @Transient val driverId: String, val code: String, val severity: String, val titleAr: String, val titleEn: String,
    val bodyAr: String, val bodyEn: String, val action: Map<String, String>?, val createdAt: Long, val expiresAt: Long?,
) { var readAt: Long? = null }

class Command(val id: String, val deviceId: String?, val driverId: String, val type: String, val params: Map<String, Any?>, val issuedAt: Long, val expiresAt: Long?) {
    var status = "pending"
    val idempotencyKey = id
    @Transient var result: String? = null
}

/** [scope] is "driver" or "portal"; a portal announcement with a hotel shows only to its staff. */
class Announcement(val id: String, @Transient val scope: String, val hotelId: String?, val type: String, val title: String, val content: String, val urgent: Boolean, val ts: Long, val expiresAt: Long?)

class Article(@SerializedName("__key") val key: String, val title: String, val titleEn: String, val body: String, val bodyEn: String, val category: String, val tags: List<String>, val updatedAt: Long) { val id = key }

// ---- hotel side ------------------------------------------------------------------------------

class Hotel(val id: String, val name: String, val nameEn: String, val lat: Double, val lng: Double, val radiusM: Double) {
    val timezone = "Asia/Riyadh"
    val active = true
    val geofence = mapOf("lat" to lat, "lng" to lng, "radiusM" to radiusM)
    /** While set, none of the hotel's staff can sign in (EMERGENCY_LOCK). */
    @Transient var emergencyLock = false
}

class Department(val id: String, val hotelId: String, val name: String, val nameEn: String)

class Employee(
    val id: String, val employeeNo: String, var name: String, val nameEn: String, var phone: String, var email: String,
    val role: String, val hotelId: String, val departmentId: String, val position: String, val iqama: String, @Transient val password: String,
) {
    var status = "active"
    var hireDate = "2023-03-01"
    @Transient var faceEnrolledAt: Long? = null

    /** Permission keys the role grants (the app's PortalPermissions). */
    val permissions: Set<String> get() = when (role) {
        "hotel_supervisor" -> SELF + setOf("attendance.today", "schedule.view.team", "attendance.correction", "overtime.approve", "employees.view")
        "hotel_manager" -> SELF + setOf(
            "attendance.today", "attendance.manage", "attendance.correction", "schedule.view.team", "schedule.manage", "leave.approve",
            "leave.manage", "overtime.approve", "requests.manage", "reports.view", "reports.export", "employees.view", "employees.manage",
            "announcements.manage",
        )
        "hr" -> setOf(
            "attendance.today", "leave.approve", "leave.manage", "requests.manage", "reports.view", "reports.export", "employees.view",
            "employees.manage", "employees.status", "announcements.view", "announcements.manage", "documents.view", "profile.view", "profile.edit",
        )
        "admin", "super_admin" -> setOf("portal.admin", "portal.features", "portal.audit")
        else -> SELF
    }

    val portal: String get() = when (role) {
        "hotel_supervisor" -> "HOTEL_SUPERVISOR"
        "hotel_manager" -> "HOTEL_MANAGER"
        "hr" -> "HR"
        "admin", "super_admin" -> "ADMIN"
        else -> "HOTEL_EMPLOYEE"
    }

    companion object {
        val SELF = setOf(
            "attendance.checkin", "attendance.checkout", "attendance.history", "schedule.view", "leave.create", "leave.view",
            "overtime.create", "overtime.view", "requests.create", "requests.view", "documents.view", "documents.upload",
            "announcements.view", "profile.view", "profile.edit",
        )
    }
}

class AttendanceRules {
    val graceInMinutes = 10
    val graceOutMinutes = 10
    val geofenceMode = "strict"
    val maxAccuracyM = 50
    val allowCheckInBeforeMinutes = 60
    val autoCheckOutAfterMinutes = 720
    val overtimeAfterMinutes = 30
    val minOvertimeMinutes = 15
    val requireSchedule = true
    var allowMockLocation = false
    val workDayCutoffHour = 4
}

class ScheduleDay(val employeeId: String, val date: String, var status: String, var start: String?, var end: String?, val template: String?, var note: String?)

class Punch(
    val at: Long, val clientTs: Long?, val lat: Double?, val lng: Double?, val accuracy: Double?, val insideGeofence: Boolean?, val distanceM: Double?,
    val mocked: Boolean, val biometricMethod: String?, val faceVerified: Boolean?, val deviceId: String?, val note: String?, val idempotencyKey: String?,
    val source: String = "app", val by: String? = null, val correctedAt: Long? = null,
)

class Attendance(val employeeId: String, val date: String, var state: String) {
    var checkIn: Punch? = null
    var checkOut: Punch? = null
    var workedMinutes = 0
    var lateMinutes = 0
    var earlyMinutes = 0
    var overtimeMinutes = 0
    var requiresApproval = false
    var reasons = listOf<String>()
    val corrections = mutableListOf<String>()
    var source = "app"
    var createdAt = 0L
    var updatedAt = 0L
}

class Leave(val id: String, val employeeId: String, val type: String, val from: String, val to: String, val days: Int, val reason: String?, val createdAt: Long) {
    var status = "pending"
    var note: String? = null
    var decidedBy: String? = null
    var decidedAt: Long? = null
}

class Overtime(val id: String, val employeeId: String, val date: String, val minutes: Int, val reason: String?, val createdAt: Long) {
    var status = "pending"
    var note: String? = null
    var decidedBy: String? = null
    var decidedAt: Long? = null
    val createdBy = employeeId
}

class HrRequest(val id: String, val employeeId: String, val type: String, val subject: String?, val body: String?, val createdAt: Long) {
    var status = "pending"
    var note: String? = null
    var decidedBy: String? = null
    var decidedAt: Long? = null
    val createdBy = employeeId
}

class Correction(val id: String, val employeeId: String, val date: String, val requestedCheckIn: Long?, val requestedCheckOut: Long?, val reason: String, val createdAt: Long) {
    var status = "pending"
    var decisionNote: String? = null
    var decidedBy: String? = null
    var decidedAt: Long? = null
}

class Notification(val id: String, @Transient val employeeId: String, val code: String, val type: String, val severity: String, val titleAr: String, val titleEn: String, val bodyAr: String, val bodyEn: String, val createdAt: Long) {
    var readAt: Long? = null
    val action = mapOf("kind" to "navigate", "route" to "portal_notifications")
}

class Challenge(val challengeId: String, val nonce: String, val signature: String, val actions: List<String>, val expiresAt: Long, @Transient val employeeId: String) {
    @Transient var used = false
}

/**
 * The whole state. Handlers run holding its lock. [clock] is the server's time; every date is a
 * calendar day in Asia/Riyadh.
 */
class StubState {
    var clock: () -> Long = System::currentTimeMillis
    /** Lifetime of an access token, in seconds (sent as the login's `expiresIn`). */
    var accessTtlSec = 900L
    val latestVersionCode = 40
    val minSupportedVersionCode = 1
    val configVersion = 7
    /** A newer build offered as the update and served under `/updates/` (none in the seed). */
    var newBuild: NewBuild? = null
    /** Sent as the config policy's maintenanceMode. */
    var maintenanceMode = false

    val drivers = linkedMapOf<String, Driver>()
    val employees = linkedMapOf<String, Employee>()
    val hotels = linkedMapOf<String, Hotel>()
    val departments = linkedMapOf<String, Department>()
    val rules = AttendanceRules()
    val sessions = mutableListOf<Session>()
    val streamTickets = mutableMapOf<String, Pair<Session, Long>>()
    val events = EventHub()

    val features = linkedMapOf<String, Map<String, Any?>>()
    val files = linkedMapOf<String, StoredFile>()
    /** Documents per subject key (driver id or `emp_<id>`), then per document type. */
    val documents = mutableMapOf<String, MutableMap<String, Document>>()
    val tickets = mutableListOf<Ticket>()
    val incidents = mutableListOf<Incident>()
    val perfRules = mutableListOf<PerfRule>()
    val perfAlerts = mutableListOf<PerfAlert>()
    val alerts = mutableListOf<Alert>()
    /** The driver home's quick actions the app config carries (seeded; empty: the app keeps its defaults). */
    val quickActions = mutableListOf<Map<String, Any?>>()
    val commands = mutableListOf<Command>()
    val announcements = mutableListOf<Announcement>()
    val articles = mutableListOf<Article>()
    val escalations = mutableListOf<Pair<String, String>>()

    val schedules = mutableMapOf<Pair<String, String>, ScheduleDay>()
    val attendance = mutableMapOf<Pair<String, String>, Attendance>()
    /** Accepted punches by idempotency key, so that a replay gets the first answer. */
    val punches = mutableMapOf<String, Map<String, Any?>>()
    val challenges = mutableMapOf<String, Challenge>()
    val leaves = mutableListOf<Leave>()
    val overtime = mutableListOf<Overtime>()
    val hrRequests = mutableListOf<HrRequest>()
    val corrections = mutableListOf<Correction>()
    val notifications = mutableListOf<Notification>()

    private val random = SecureRandom()
    private val key = ByteArray(32).also { random.nextBytes(it) }
    private var seq = 1000

    fun now(): Long = clock()
    fun today(): LocalDate = Instant.ofEpochMilli(now()).atZone(RIYADH).toLocalDate()
    fun nextId(prefix: String): String = "$prefix${++seq}"
    fun token(bytes: Int = 24): String = b64(ByteArray(bytes).also { random.nextBytes(it) })

    // ---- sessions and tokens ----

    /** Opens a session and issues its first token pair. */
    fun signIn(kind: String, subjectId: String, role: String, deviceId: String?): Session =
        Session(nextId("s"), kind, subjectId, role, deviceId).also { sessions += it; issue(it) }

    /** Issues a fresh JWT-shaped access token and a new refresh token (rotation). */
    fun issue(s: Session) {
        val iat = now() / 1000
        val header = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val payload = b64(StubServer.gson.toJson(mapOf("sub" to s.subjectId, "kind" to s.kind, "role" to s.role, "sid" to s.id, "iat" to iat, "exp" to iat + accessTtlSec)).toByteArray())
        s.access = "$header.$payload.${b64(hmac("$header.$payload"))}"
        s.accessExpiresAt = now() + accessTtlSec * 1000
        s.refresh = token()
    }

    fun sessionFor(access: String): Session? = sessions.firstOrNull { !it.revoked && it.access == access && it.accessExpiresAt > now() }

    fun hmac(text: String): ByteArray = Mac.getInstance("HmacSHA256").run { init(SecretKeySpec(key, "HmacSHA256")); doFinal(text.toByteArray()) }
    private fun b64(bytes: ByteArray) = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

    // ---- dates ----

    fun at(date: LocalDate, hhmm: String): Long = date.atTime(LocalTime.parse(hhmm)).atZone(RIYADH).toInstant().toEpochMilli()
    fun dateOf(millis: Long): String = Instant.ofEpochMilli(millis).atZone(RIYADH).toLocalDate().toString()
    fun month(date: LocalDate = today()): String = date.toString().substring(0, 7)

    // ---- hotel helpers ----

    fun employee(id: String): Employee = employees[id] ?: throw HttpError(404, "No such employee", "NOT_FOUND")
    fun hotelOf(e: Employee): Hotel = hotels.getValue(e.hotelId)
    fun schedule(employeeId: String, date: String): ScheduleDay? = schedules[employeeId to date]
    fun leaveOn(employeeId: String, date: String): Leave? =
        leaves.firstOrNull { it.employeeId == employeeId && it.status == "approved" && date >= it.from && date <= it.to }

    /** Shift window of a schedule day in millis; an end at or before the start ends the next day. */
    fun window(day: ScheduleDay): Pair<Long, Long>? {
        val d = LocalDate.parse(day.date)
        val start = at(d, day.start ?: return null)
        val end = at(d, day.end ?: return null).let { if (it <= start) it + 86_400_000 else it }
        return start to end
    }

    /** Whether [manager] may see and decide [e]'s records (HR: everyone; supervisors: their department). */
    fun inScope(manager: Employee, e: Employee): Boolean = when (manager.role) {
        "hr", "admin", "super_admin" -> true
        "hotel_supervisor" -> e.hotelId == manager.hotelId && e.departmentId == manager.departmentId
        else -> e.hotelId == manager.hotelId
    }

    /**
     * The attendance row of a day: the stored record, else ON_LEAVE on approved leave, ABSENT for a
     * past (or started) scheduled day, PENDING before today's shift starts; null for a free day.
     */
    fun row(e: Employee, date: String): Attendance? {
        attendance[e.id to date]?.let { return it }
        val state = when {
            leaveOn(e.id, date) != null -> "ON_LEAVE"
            schedule(e.id, date)?.status != "scheduled" -> return null
            date < today().toString() -> "ABSENT"
            date == today().toString() -> window(schedule(e.id, date)!!)?.let { if (now() > it.first + rules.graceInMinutes * 60_000) "ABSENT" else "PENDING" } ?: "PENDING"
            else -> return null
        }
        return Attendance(e.id, date, state)
    }

    /** A row on the wire (PortalAttendanceDto). */
    fun rowWire(e: Employee, a: Attendance): JsonObject = StubServer.gson.toJsonTree(a).asJsonObject.apply {
        addProperty("name", e.name)
        addProperty("hotelId", e.hotelId)
        addProperty("departmentId", e.departmentId)
        addProperty("checkInTs", a.checkIn?.at)
        addProperty("checkOutTs", a.checkOut?.at)
        add("scheduled", StubServer.gson.toJsonTree(schedule(e.id, a.date)?.let { mapOf("start" to it.start, "end" to it.end) }))
    }

    /** A record with the employee's identity added (leave, overtime, HR request, correction, schedule day). */
    fun withEmployee(record: Any, e: Employee): JsonObject = StubServer.gson.toJsonTree(record).asJsonObject.apply {
        addProperty("employeeName", e.name)
        addProperty("employeeNameEn", e.nameEn)
        addProperty("employeeNo", e.employeeNo)
        addProperty("hotelId", e.hotelId)
        addProperty("departmentId", e.departmentId)
    }

    fun employeeWire(e: Employee): Map<String, Any?> = mapOf(
        "id" to e.id, "name" to e.name, "nameEn" to e.nameEn, "phone" to e.phone, "email" to e.email, "role" to e.role,
        "hotelId" to e.hotelId, "hotelName" to hotelOf(e).name, "departmentId" to e.departmentId,
        "departmentName" to departments[e.departmentId]?.name, "position" to e.position, "employeeNo" to e.employeeNo,
        "iqama" to e.iqama, "status" to e.status, "hireDate" to e.hireDate,
    )

    fun notify(employeeId: String, code: String, titleAr: String, titleEn: String, bodyAr: String, bodyEn: String, severity: String = "info") {
        notifications += Notification(nextId("n"), employeeId, code, code.lowercase(), severity, titleAr, titleEn, bodyAr, bodyEn, now())
    }

    // ---- driver helpers ----

    /** Days of [d] in [from]..[to] (inclusive). */
    fun daysIn(d: Driver, from: LocalDate, to: LocalDate): List<DayRecord> =
        d.days.subMap(from.toString(), to.plusDays(1).toString()).values.toList()

    fun monthOrders(d: Driver, date: LocalDate = today()): Int =
        daysIn(d, date.withDayOfMonth(1), date).sumOf { it.orders ?: 0 }

    fun isWorkday(date: LocalDate) = date.dayOfWeek != DayOfWeek.FRIDAY

    /** Perf-alert rules evaluated over each recorded day; each breach gives one alert per day. */
    fun evaluatePerfRules(d: Driver) {
        for (day in daysIn(d, today().minusDays(14), today().minusDays(1))) for (rule in perfRules) {
            val value = (if (rule.metric == "orders") day.orders?.toDouble() else day.hours) ?: continue
            val breached = if (rule.operator == "lt") value < rule.threshold else value > rule.threshold
            if (!breached || perfAlerts.any { it.driverId == d.id && it.ruleId == rule.id && it.periodKey == day.date }) continue
            perfAlerts += PerfAlert(
                nextId("pa"), d.id, mapOf("id" to d.platform, "name" to mapOf("ar" to d.platform, "en" to d.platform)), rule.id, "threshold",
                rule.severity, mapOf("ar" to rule.titleAr, "en" to rule.titleEn),
                mapOf("ar" to "القيمة ${fmt(value)} والحد ${fmt(rule.threshold)} يوم ${day.date}", "en" to "Value ${fmt(value)} against a limit of ${fmt(rule.threshold)} on ${day.date}"),
                mapOf("metric" to rule.metric, "operator" to rule.operator, "threshold" to rule.threshold, "value" to value,
                    "unit" to (if (rule.metric == "orders") "orders" else "hours"), "orders" to day.orders, "hours" to day.hours),
                day.date, (day.end ?: now()),
            )
        }
    }

    /**
     * The support side of a ticket thread, which has no screen in the app: a staff reply, optionally
     * closing the ticket; closing an advance ticket grants the advance.
     */
    fun staffReply(ticketId: String, text: String, close: Boolean = false) {
        val t = tickets.first { it.key == ticketId }
        t.messages[nextId("m")] = TicketMessage("support", text, now(), emptyList())
        t.updatedAt = now()
        if (close) {
            t.status = "closed"
            t.closedAt = now()
            if (t.type == "advance" && t.advanceAmount != null) drivers.getValue(t.driverId).advances += Advance(nextId("adv-"), today().toString(), t.advanceAmount, 0.0, t.advanceReason)
        }
        events.emit("tickets", t.key, t.driverId)
    }

    /** Publishes an announcement ([scope] "driver" or "portal") and tells every stream. */
    fun announce(scope: String, title: String, content: String, urgent: Boolean = false, hotelId: String? = null): Announcement =
        Announcement(nextId("an-"), scope, hotelId, if (urgent) "warning" else "info", title, content, urgent, now(), null).also {
            announcements += it
            events.emit("portal_announcements", it.id, null)
        }

    fun distanceM(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val r = 6_371_000.0
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * r * asin(sqrt(a))
    }

    companion object {
        fun fmt(v: Double): String = if (v == Math.floor(v)) v.toLong().toString() else "%.1f".format(v)

        /** A state with the accounts and records listed in the README. */
        fun seeded(): StubState = StubState().also { Seed.fill(it) }
    }
}
