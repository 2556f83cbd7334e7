// The backend server replacement for the app's tests and runs: the hotel employee's portal
// (home, profile, notifications, HR requests, check-in/out with face and geofence, history,
// leave, overtime, schedule).
package com.sysafen.stub

import java.time.LocalDate

private val LEAVE_TYPES = setOf("annual", "sick", "unpaid", "emergency", "maternity", "hajj", "other")
private val REQUEST_TYPES = setOf("salary_certificate", "experience_letter", "loan", "document_update", "shift_change", "transfer", "complaint", "other")
private val LIVENESS_ACTIONS = listOf("blink", "turn_left", "turn_right", "nod", "smile")

/** The home launcher: (key, route, Arabic and English title, icon, permissions of which one must be held). */
private val HOME_CARDS = listOf(
    listOf("checkin", "portal_checkin", "تسجيل الحضور", "Check In", "attendance", "attendance.checkin"),
    listOf("today", "portal_attendance", "حضور اليوم", "Today", "timer", "attendance.history"),
    listOf("schedule", "portal_schedule", "جدولي", "My Schedule", "calendar", "schedule.view"),
    listOf("history", "portal_history", "سجل الحضور", "History", "document", "attendance.history"),
    listOf("leave", "portal_leave", "الإجازات", "Leave", "campaign", "leave.create"),
    listOf("overtime", "portal_overtime", "العمل الإضافي", "Overtime", "timer", "overtime.create"),
    listOf("requests", "portal_requests", "طلبات الموارد", "HR Requests", "support", "requests.create"),
    listOf("documents", "portal_documents", "المستندات", "Documents", "documents", "documents.view"),
    listOf("announcements", "portal_announcements", "الإعلانات", "Announcements", "announcements", "announcements.view"),
    listOf("notifications", "portal_notifications", "الإشعارات", "Notifications", "notifications"),
    listOf("team", "manager_today", "فريق اليوم", "Today's team", "team", "attendance.today"),
    listOf("approvals", "manager_approvals", "الموافقات", "Approvals", "approvals", "leave.approve", "overtime.approve", "attendance.correction", "requests.manage"),
    listOf("reports", "manager_reports", "التقارير", "Reports", "reports", "reports.view"),
    listOf("profile", "portal_profile", "حسابي", "Account", "account"),
)

internal fun StubServer.portalRoutes() {
    route("GET", "api/v1/portal/home") { c ->
        val e = c.employee()
        val cards = HOME_CARDS.mapNotNull { card ->
            val gates = card.drop(5)
            val permission = gates.firstOrNull { it in e.permissions }
            if (gates.isNotEmpty() && permission == null) return@mapNotNull null
            val badge = when (card[0]) {
                "notifications" -> state.notifications.count { it.employeeId == e.id && it.readAt == null }
                "approvals" -> pendingFor(e)
                "leave" -> state.leaves.count { it.employeeId == e.id && it.status == "pending" }
                else -> 0
            }
            mapOf(
                "key" to card[0], "id" to card[0], "route" to card[1], "title" to card[2], "titleAr" to card[2], "titleEn" to card[3], "icon" to card[4],
                "permission" to permission, "feature" to null, "type" to "action", "order" to HOME_CARDS.indexOf(card) * 10,
                "style" to if (card[0] == "checkin") "primary" else "default", "badge" to badge.takeIf { it > 0 }?.toString(),
                "action" to mapOf("kind" to "navigate", "route" to card[1]), "visible" to true,
            )
        }
        mapOf("cards" to cards, "quickActions" to emptyList<Any>(), "bottomNav" to emptyList<Any>(), "portal" to e.portal, "role" to e.role, "source" to "server", "sections" to emptyList<Any>())
    }

    route("GET", "api/v1/portal/profile") { c -> state.employeeWire(c.employee()) }

    route("PUT", "api/v1/portal/profile") { c ->
        val e = c.employeeWith("profile.edit")
        c.str("name")?.let { if (it.trim().length < 2) throw HttpError(400, "The name is too short", "VALIDATION"); e.name = it.trim() }
        c.str("phone")?.let { if (it.filter(Char::isDigit).length !in 9..13) throw HttpError(400, "The phone number is not valid", "VALIDATION"); e.phone = it.trim() }
        c.str("email")?.let { if (!Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it.trim())) throw HttpError(400, "The email address is not valid", "VALIDATION"); e.email = it.trim() }
        state.employeeWire(e)
    }

    route("GET", "api/v1/portal/notifications") { c -> c.employee().let { e -> state.notifications.filter { it.employeeId == e.id }.sortedByDescending { it.createdAt } } }

    route("POST", "api/v1/portal/notifications/{id}/read") { c ->
        val e = c.employee()
        val n = state.notifications.firstOrNull { it.id == c.params["id"] && it.employeeId == e.id } ?: throw HttpError(404, "No such notification", "NOT_FOUND")
        val already = n.readAt != null
        if (!already) n.readAt = state.now()
        mapOf("acknowledged" to true, "alreadyRead" to already, "id" to n.id)
    }

    route("GET", "api/v1/portal/requests") { c ->
        val e = c.employeeWith("requests.view")
        state.hrRequests.filter { it.employeeId == e.id }.sortedByDescending { it.createdAt }.map { state.withEmployee(it, e) }
    }

    route("POST", "api/v1/portal/requests") { c ->
        val e = c.employeeWith("requests.create")
        val type = c.need("type")
        if (type !in REQUEST_TYPES) throw HttpError(400, "Unknown request type $type", "VALIDATION")
        val subject = c.str("subject")
        val body = c.str("body", "description")
        if (subject == null && body == null) throw HttpError(400, "Describe the request", "VALIDATION")
        val r = HrRequest(state.nextId("hr-"), e.id, type, subject, body, state.now())
        state.hrRequests += r
        mapOf("id" to r.id)
    }

    // ---- attendance ----

    route("GET", "api/v1/portal/attendance/today") { c ->
        val e = c.employee()
        val date = state.today().toString()
        val row = state.row(e, date)
        val sched = state.schedule(e.id, date)
        val leave = state.leaveOn(e.id, date)
        val hotel = state.hotelOf(e)
        mapOf(
            "date" to date, "hotelId" to e.hotelId, "employeeId" to e.id, "state" to row?.state, "attendance" to row?.let { state.rowWire(e, it) },
            "schedule" to sched?.let { state.withEmployee(it, e) }, "leave" to leave?.let { state.withEmployee(it, e) }, "rules" to state.rules,
            "canCheckIn" to (row?.checkIn == null && leave == null && sched?.status == "scheduled"), "canCheckOut" to (row?.checkIn != null && row.checkOut == null),
            "hotel" to hotel, "serverTs" to state.now(),
        )
    }

    route("POST", "api/v1/portal/attendance/check-in") { c -> punch(c, inbound = true) }
    route("POST", "api/v1/portal/attendance/check-out") { c -> punch(c, inbound = false) }

    route("POST", "api/v1/portal/attendance/liveness/challenge") { c ->
        val e = c.employee()
        val id = state.nextId("lc-")
        val nonce = state.token(12)
        val ch = Challenge(id, nonce, signature(id, nonce, e.id), LIVENESS_ACTIONS.shuffled().take(2), state.now() + 5 * 60_000, e.id)
        state.challenges[id] = ch
        ch
    }

    route("POST", "api/v1/portal/attendance/face-enroll") { c ->
        val e = c.employee()
        c.need("facePhoto")
        e.faceEnrolledAt = state.now()
        mapOf("enrolled" to true, "enrolledAt" to e.faceEnrolledAt, "employeeId" to e.id)
    }

    route("GET", "api/v1/portal/attendance/face-status") { c ->
        c.employee().let { mapOf("enrolled" to (it.faceEnrolledAt != null), "enrolledAt" to it.faceEnrolledAt, "employeeId" to it.id) }
    }

    route("GET", "api/v1/portal/attendance/history") { c ->
        val e = c.employeeWith("attendance.history")
        val from = date(c.q("from"), "from")
        val to = date(c.q("to"), "to")
        if (to.isBefore(from) || to.toEpochDay() - from.toEpochDay() > 366) throw HttpError(400, "The range must run forward and span at most a year", "VALIDATION")
        val rows = generateSequence(minOf(to, state.today())) { it.minusDays(1) }.takeWhile { !it.isBefore(from) }
            .mapNotNull { d -> state.row(e, d.toString())?.let { state.rowWire(e, it) } }.toList()
        mapOf("employeeId" to e.id, "from" to from.toString(), "to" to to.toString(), "rows" to rows)
    }

    // ---- leave, overtime, schedule ----

    route("GET", "api/v1/portal/leave") { c ->
        val e = c.employeeWith("leave.view")
        state.leaves.filter { it.employeeId == e.id }.sortedByDescending { it.createdAt }.map { state.withEmployee(it, e) }
    }

    route("POST", "api/v1/portal/leave") { c ->
        val e = c.employeeWith("leave.create")
        val type = c.need("type")
        if (type !in LEAVE_TYPES) throw HttpError(400, "Unknown leave type $type", "VALIDATION")
        val from = date(c.str("from", "fromDay", "startDate"), "from")
        val to = date(c.str("to", "toDay", "endDate"), "to")
        if (to.isBefore(from) || to.toEpochDay() - from.toEpochDay() > 90) throw HttpError(400, "The leave must end after it starts and last at most 90 days", "VALIDATION")
        if (state.leaves.any { it.employeeId == e.id && it.status in setOf("pending", "approved") && it.from <= to.toString() && it.to >= from.toString() })
            throw HttpError(409, "You already have leave on these days", "LEAVE_OVERLAP")
        val l = Leave(state.nextId("lv-"), e.id, type, from.toString(), to.toString(), (to.toEpochDay() - from.toEpochDay() + 1).toInt(), c.str("reason"), state.now())
        state.leaves += l
        mapOf("id" to l.id)
    }

    route("GET", "api/v1/portal/overtime") { c ->
        val e = c.employeeWith("overtime.view")
        state.overtime.filter { it.employeeId == e.id }.sortedByDescending { it.createdAt }.map { state.withEmployee(it, e) }
    }

    route("POST", "api/v1/portal/overtime") { c ->
        val e = c.employeeWith("overtime.create")
        val day = date(c.str("date", "day"), "date").toString()
        val minutes = c.num("minutes")?.toInt() ?: throw HttpError(400, "minutes is required", "VALIDATION")
        if (minutes !in 1..720) throw HttpError(400, "Overtime must be between 1 and 720 minutes", "VALIDATION")
        if (state.overtime.any { it.employeeId == e.id && it.date == day && it.status == "pending" }) throw HttpError(409, "A request for this day is already pending", "DUPLICATE")
        val o = Overtime(state.nextId("ot-"), e.id, day, minutes, c.str("reason"), state.now())
        state.overtime += o
        mapOf("id" to o.id)
    }

    route("GET", "api/v1/portal/schedule") { c ->
        val e = c.employeeWith("schedule.view")
        val from = date(c.q("from"), "from")
        val to = date(c.q("to"), "to")
        generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.take(370)
            .mapNotNull { d -> state.schedule(e.id, d.toString())?.let { d.toString() to state.withEmployee(it, e) } }.toMap()
    }
}

private fun StubServer.signature(id: String, nonce: String, employeeId: String) = state.hmac("$id.$nonce.$employeeId").joinToString("") { "%02x".format(it) }

/** Count of the requests waiting for [m]'s decision. */
internal fun StubServer.pendingFor(m: Employee): Int {
    fun mine(id: String) = state.employees[id]?.let { state.inScope(m, it) } == true
    val p = m.permissions
    return (if ("leave.approve" in p) state.leaves.count { it.status == "pending" && mine(it.employeeId) } else 0) +
        (if ("overtime.approve" in p) state.overtime.count { it.status == "pending" && mine(it.employeeId) } else 0) +
        (if ("attendance.correction" in p) state.corrections.count { it.status == "pending" && mine(it.employeeId) } else 0) +
        (if ("requests.manage" in p) state.hrRequests.count { it.status == "pending" && mine(it.employeeId) } else 0)
}

/**
 * Judges a check-in or check-out: schedule, leave, the fix's distance to the hotel geofence, its
 * accuracy, mock location, duplicates, the liveness answer; LATE, EARLY_CHECKOUT and OVERTIME are
 * noted but allowed. An accepted punch is kept under its idempotency key and replayed as is.
 */
private fun StubServer.punch(c: Call, inbound: Boolean): Map<String, Any?> {
    val e = c.employeeWith(if (inbound) "attendance.checkin" else "attendance.checkout")
    val key = c.str("idempotencyKey")
    key?.let { state.punches[it] }?.let { return it }
    val now = state.now()
    val clientTs = c.num("clientTs", "checkedAt")?.toLong()
    val at = clientTs?.takeIf { it <= now && now - it < 86_400_000 } ?: now
    val date = state.dateOf(at)
    val hotel = state.hotelOf(e)
    val rules = state.rules
    val lat = c.num("lat")
    val lng = c.num("lng")
    val accuracy = c.num("accuracy", "locationAccuracyM")
    val mock = c.bool("isMock", "isMockLocation") == true
    val sched = state.schedule(e.id, date)?.takeIf { it.status == "scheduled" }
    val window = sched?.let { state.window(it) }
    val row = state.attendance[e.id to date]
    val refusals = mutableListOf<String>()
    val notes = mutableListOf<String>()
    if (state.leaveOn(e.id, date) != null) refusals += "ON_LEAVE"
    if (sched == null && rules.requireSchedule) refusals += "NO_SCHEDULE"
    val distance = if (lat != null && lng != null) Math.round(state.distanceM(lat, lng, hotel.lat, hotel.lng) * 10) / 10.0 else null
    if (distance == null) refusals += "NO_LOCATION" else if (distance > hotel.radiusM) refusals += "OUTSIDE_GEOFENCE"
    if (accuracy != null && accuracy > rules.maxAccuracyM) refusals += "POOR_ACCURACY"
    if (mock && !rules.allowMockLocation) refusals += "MOCK_LOCATION"
    var late = 0
    var early = 0
    var overtime = 0
    val worked = row?.checkIn?.let { ((at - it.at) / 60_000).toInt() } ?: 0
    if (inbound) {
        if (row?.checkIn != null) refusals += "ALREADY_CHECKED_IN"
        window?.let { (start, _) ->
            if (at < start - rules.allowCheckInBeforeMinutes * 60_000L) refusals += "TOO_EARLY"
            late = ((at - start) / 60_000).toInt().takeIf { it > rules.graceInMinutes }?.also { notes += "LATE" } ?: 0
        }
    } else {
        if (row?.checkIn == null) refusals += "NO_CHECK_IN" else if (row.checkOut != null) refusals += "ALREADY_CHECKED_OUT"
        window?.let { (_, end) ->
            early = ((end - at) / 60_000).toInt().takeIf { it > rules.graceOutMinutes }?.also { notes += "EARLY_CHECKOUT" } ?: 0
            overtime = ((at - end) / 60_000).toInt().takeIf { it >= rules.overtimeAfterMinutes && it >= rules.minOvertimeMinutes }?.also { notes += "OVERTIME" } ?: 0
        }
    }
    val challenge = c.str("livenessChallengeId")?.let { id ->
        state.challenges[id]?.takeIf {
            it.employeeId == e.id && !it.used && at <= it.expiresAt && it.nonce == c.str("livenessNonce", "livenessAnswerNonce") &&
                it.signature == c.str("livenessSignature", "livenessAnswerSignature")
        } ?: throw HttpError(422, "The face check did not pass; scan again", "LIVENESS_FAILED")
    }
    val allowed = refusals.isEmpty()
    var stored: Attendance? = row
    if (allowed) {
        challenge?.used = true
        val p = Punch(at, clientTs, lat, lng, accuracy, distance?.let { it <= hotel.radiusM }, distance, mock, c.str("biometricMethod"), c.bool("faceVerified"), c.str("deviceId"), c.str("note"), key)
        val a = state.attendance.getOrPut(e.id to date) { Attendance(e.id, date, "PRESENT").apply { createdAt = at } }
        if (inbound) {
            a.checkIn = p
            a.lateMinutes = late
            a.state = if (late > 0) "LATE" else "PRESENT"
            a.reasons = notes.toList()
        } else {
            a.checkOut = p
            a.workedMinutes = worked
            a.earlyMinutes = early
            a.overtimeMinutes = overtime
            a.requiresApproval = overtime > 0
            if (early > 0) a.state = "EARLY_CHECKOUT"
            a.reasons = a.reasons + notes
        }
        a.updatedAt = now
        stored = a
        state.events.emit("attendance_history", date, "emp_${e.id}")
    }
    val result = mapOf(
        "allowed" to allowed, "state" to stored?.state, "reasons" to if (allowed) notes else refusals, "lateMinutes" to late, "earlyMinutes" to early,
        "workedMinutes" to if (inbound) 0 else worked, "overtimeMinutes" to overtime, "requiresApproval" to (overtime > 0),
        "scheduled" to sched?.let { mapOf("start" to it.start, "end" to it.end) }, "geofence" to mapOf("inside" to distance?.let { it <= hotel.radiusM }, "distanceM" to distance),
        "attendance" to stored?.let { state.rowWire(e, it) },
    )
    if (allowed && key != null) state.punches[key] = result
    return result
}

internal fun LocalDate.days(to: LocalDate) = generateSequence(this) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }
