// The backend server replacement for the app's tests and runs: the manager side of the portal
// (approval queues and decisions that change the employee's records, today board, team
// schedule, attendance report), each limited to the manager's scope.
package com.sysafen.stub

import java.time.LocalDate

internal fun StubServer.managerRoutes() {
    route("GET", "api/v1/portal/manage/leave") { c -> queue(c, "leave.approve", state.leaves, { it.employeeId }, { it.status }) }
    route("GET", "api/v1/portal/manage/overtime") { c -> queue(c, "overtime.approve", state.overtime, { it.employeeId }, { it.status }) }
    route("GET", "api/v1/portal/manage/corrections") { c -> queue(c, "attendance.correction", state.corrections, { it.employeeId }, { it.status }) }
    route("GET", "api/v1/portal/manage/requests") { c ->
        queue(c, "requests.manage", state.hrRequests, { it.employeeId }, { it.status }).filter { r ->
            (c.q("hotelId")?.let { r.get("hotelId").asString == it } ?: true) && (c.q("departmentId")?.let { r.get("departmentId").asString == it } ?: true)
        }
    }

    route("POST", "api/v1/portal/manage/leave/{id}/decision") { c ->
        val (m, approved, note) = decision(c, "leave.approve")
        val l = state.leaves.firstOrNull { it.id == c.params["id"] } ?: throw HttpError(404, "No such leave request", "NOT_FOUND")
        val e = decidable(m, l.employeeId, l.status)
        l.status = if (approved) "approved" else "rejected"
        l.note = note; l.decidedBy = m.id; l.decidedAt = state.now()
        if (approved) for (d in LocalDate.parse(l.from).days(LocalDate.parse(l.to))) {
            state.schedule(e.id, d.toString())?.status = "leave"
            state.attendance[e.id to d.toString()]?.takeIf { it.checkIn == null }?.state = "ON_LEAVE"
        }
        state.notify(e.id, if (approved) "LEAVE_APPROVED" else "LEAVE_REJECTED", if (approved) "تمت الموافقة على الإجازة" else "رُفضت الإجازة",
            if (approved) "Leave approved" else "Leave rejected", "إجازتك من ${l.from} إلى ${l.to}. ${note.orEmpty()}", "Your leave from ${l.from} to ${l.to}. ${note.orEmpty()}".trim())
        state.events.emit("attendance_history", l.from, "emp_${e.id}")
        state.withEmployee(l, e)
    }

    route("POST", "api/v1/portal/manage/overtime/{id}/decision") { c ->
        val (m, approved, note) = decision(c, "overtime.approve")
        val o = state.overtime.firstOrNull { it.id == c.params["id"] } ?: throw HttpError(404, "No such overtime request", "NOT_FOUND")
        val e = decidable(m, o.employeeId, o.status)
        o.status = if (approved) "approved" else "rejected"
        o.note = note; o.decidedBy = m.id; o.decidedAt = state.now()
        if (approved) state.attendance[e.id to o.date]?.let { it.overtimeMinutes += o.minutes; it.updatedAt = state.now() }
        state.notify(e.id, if (approved) "OVERTIME_APPROVED" else "OVERTIME_REJECTED", if (approved) "تمت الموافقة على العمل الإضافي" else "رُفض العمل الإضافي",
            if (approved) "Overtime approved" else "Overtime rejected", "${o.minutes} دقيقة يوم ${o.date}", "${o.minutes} minutes on ${o.date}")
        state.events.emit("attendance_history", o.date, "emp_${e.id}")
        state.withEmployee(o, e)
    }

    route("POST", "api/v1/portal/manage/corrections/{id}/decision") { c ->
        val (m, approved, note) = decision(c, "attendance.correction")
        val cr = state.corrections.firstOrNull { it.id == c.params["id"] } ?: throw HttpError(404, "No such correction", "NOT_FOUND")
        val e = decidable(m, cr.employeeId, cr.status)
        cr.status = if (approved) "approved" else "rejected"
        cr.decisionNote = note; cr.decidedBy = m.id; cr.decidedAt = state.now()
        if (approved) applyCorrection(e, cr, m)
        state.notify(e.id, if (approved) "CORRECTION_APPROVED" else "CORRECTION_REJECTED", if (approved) "تم تصحيح الحضور" else "رُفض تصحيح الحضور",
            if (approved) "Attendance corrected" else "Correction rejected", "يوم ${cr.date}", "For ${cr.date}")
        state.events.emit("attendance_history", cr.date, "emp_${e.id}")
        state.withEmployee(cr, e)
    }

    route("POST", "api/v1/portal/manage/requests/{id}/decision") { c ->
        val (m, approved, note) = decision(c, "requests.manage")
        val r = state.hrRequests.firstOrNull { it.id == c.params["id"] } ?: throw HttpError(404, "No such request", "NOT_FOUND")
        val e = decidable(m, r.employeeId, r.status)
        r.status = if (approved) "approved" else "rejected"
        r.note = note; r.decidedBy = m.id; r.decidedAt = state.now()
        state.notify(e.id, if (approved) "REQUEST_APPROVED" else "REQUEST_REJECTED", if (approved) "تمت الموافقة على طلبك" else "رُفض طلبك",
            if (approved) "Request approved" else "Request rejected", r.subject ?: r.type, r.subject ?: r.type)
        state.withEmployee(r, e)
    }

    route("GET", "api/v1/portal/manage/today") { c ->
        val m = c.employeeWith("attendance.today")
        val date = c.q("date")?.let { date(it, "date").toString() } ?: state.today().toString()
        val staff = staff(m, c.q("hotelId"), c.q("departmentId"))
        val rows = staff.mapNotNull { e -> state.row(e, date)?.let { e to it } }
        fun bucket(vararg states: String) = rows.filter { it.second.state in states }.map { (e, a) -> state.rowWire(e, a) }
        mapOf(
            "date" to date, "hotelId" to (c.q("hotelId") ?: m.hotelId), "departmentId" to c.q("departmentId"),
            "present" to bucket("PRESENT", "EARLY_CHECKOUT"), "absent" to bucket("ABSENT"), "late" to bucket("LATE"), "onLeave" to bucket("ON_LEAVE"),
            "counts" to mapOf(
                "total" to staff.size, "present" to rows.count { it.second.state in setOf("PRESENT", "EARLY_CHECKOUT", "LATE") }, "absent" to rows.count { it.second.state == "ABSENT" },
                "late" to rows.count { it.second.state == "LATE" }, "onLeave" to rows.count { it.second.state == "ON_LEAVE" }, "pending" to rows.count { it.second.state == "PENDING" },
                "earlyCheckout" to rows.count { it.second.state == "EARLY_CHECKOUT" }, "correctionRequired" to rows.count { it.second.state == "CORRECTION_REQUIRED" },
                "off" to staff.size - rows.size,
            ),
        )
    }

    route("GET", "api/v1/portal/schedule/team") { c ->
        val m = c.employeeWith("schedule.view.team")
        val date = date(c.q("date"), "date").toString()
        staff(m, null, null).map { e ->
            val day = state.schedule(e.id, date) ?: ScheduleDay(e.id, date, "off", null, null, null, null)
            state.withEmployee(day, e)
        }
    }

    route("GET", "api/v1/portal/manage/reports/attendance") { c ->
        val m = c.employeeWith("reports.view")
        val from = date(c.q("from"), "from")
        val to = date(c.q("to"), "to")
        if (to.isBefore(from) || to.toEpochDay() - from.toEpochDay() > 366) throw HttpError(400, "The range must run forward and span at most a year", "VALIDATION")
        val rows = staff(m, c.q("hotelId"), c.q("departmentId")).map { e ->
            val days = from.days(minOf(to, state.today())).mapNotNull { state.row(e, it.toString()) }.toList()
            fun n(vararg s: String) = days.count { it.state in s }
            mapOf(
                "employeeId" to e.id, "employeeNo" to e.employeeNo, "name" to e.name, "departmentId" to e.departmentId,
                "scheduledDays" to from.days(to).count { state.schedule(e.id, it.toString())?.status == "scheduled" },
                "presentDays" to n("PRESENT", "LATE", "EARLY_CHECKOUT"), "lateDays" to n("LATE"), "absentDays" to n("ABSENT"), "onLeaveDays" to n("ON_LEAVE"),
                "earlyCheckoutDays" to n("EARLY_CHECKOUT"), "correctionDays" to days.count { it.corrections.isNotEmpty() },
                "workedMinutes" to days.sumOf { it.workedMinutes }, "lateMinutes" to days.sumOf { it.lateMinutes }, "overtimeMinutes" to days.sumOf { it.overtimeMinutes }, "employees" to 1,
            )
        }
        val totals = rows.firstOrNull()?.keys.orEmpty().filter { rows.first()[it] is Int }.associateWith { k -> rows.sumOf { it[k] as Int } } + mapOf("name" to "Total")
        mapOf(
            "hotelId" to (c.q("hotelId") ?: m.hotelId), "departmentId" to c.q("departmentId"), "from" to from.toString(), "to" to to.toString(),
            "days" to (to.toEpochDay() - from.toEpochDay() + 1).toInt(), "timezone" to "Asia/Riyadh", "rows" to rows, "totals" to totals,
        )
    }
}

/** One approval queue: the records of [status] (default pending, "all" for every one) of the employees in scope. */
private fun <T : Any> StubServer.queue(c: Call, permission: String, records: List<T>, employeeOf: (T) -> String, statusOf: (T) -> String) =
    c.employeeWith(permission).let { m ->
        val status = c.q("status") ?: "pending"
        records.filter { (status == "all" || statusOf(it) == status) && state.employees[employeeOf(it)]?.let { e -> state.inScope(m, e) } == true }
            .map { state.withEmployee(it, state.employee(employeeOf(it))) }
    }

/** The deciding manager, approve or reject, and the note of a decision body. */
private fun StubServer.decision(c: Call, permission: String): Triple<Employee, Boolean, String?> {
    val m = c.employeeWith(permission)
    val status = c.str("status", "decision") ?: c.bool("approve", "approved")?.let { if (it) "approved" else "rejected" }
    val approved = when (status?.lowercase()) {
        "approved", "approve" -> true
        "rejected", "reject" -> false
        else -> throw HttpError(400, "status must be approved or rejected", "VALIDATION")
    }
    return Triple(m, approved, c.str("decisionNote", "note", "comment"))
}

/** The record's employee, once [m] may decide it: in scope (else 403 OUT_OF_SCOPE) and still pending (else 409). */
private fun StubServer.decidable(m: Employee, employeeId: String, status: String): Employee {
    val e = state.employee(employeeId)
    if (!state.inScope(m, e)) throw HttpError(403, "This employee is outside your scope", "OUT_OF_SCOPE")
    if (status != "pending") throw HttpError(409, "This request was already decided", "ALREADY_DECIDED")
    return e
}

/** Hotel staff in [m]'s scope, optionally narrowed to a hotel and a department. */
private fun StubServer.staff(m: Employee, hotelId: String?, departmentId: String?) = state.employees.values.filter {
    it.role.startsWith("hotel_") && it.status == "active" && it.hotelId == (hotelId ?: m.hotelId) && (departmentId == null || it.departmentId == departmentId) && state.inScope(m, it)
}

/** Rewrites the day's punches with the approved times and re-judges lateness and worked minutes. */
private fun StubServer.applyCorrection(e: Employee, cr: Correction, m: Employee) {
    val now = state.now()
    val a = state.attendance.getOrPut(e.id to cr.date) { Attendance(e.id, cr.date, "PRESENT").apply { createdAt = now } }
    fun corrected(at: Long) = Punch(at, null, null, null, null, null, null, false, null, null, null, cr.reason, null, "correction", m.id, now)
    cr.requestedCheckIn?.let { a.checkIn = corrected(it) }
    cr.requestedCheckOut?.let { a.checkOut = corrected(it) }
    val window = state.schedule(e.id, cr.date)?.let { state.window(it) }
    val inAt = a.checkIn?.at
    val outAt = a.checkOut?.at
    a.lateMinutes = if (inAt != null && window != null) ((inAt - window.first) / 60_000).toInt().takeIf { it > state.rules.graceInMinutes } ?: 0 else 0
    a.earlyMinutes = if (outAt != null && window != null) ((window.second - outAt) / 60_000).toInt().takeIf { it > state.rules.graceOutMinutes } ?: 0 else 0
    a.workedMinutes = if (inAt != null && outAt != null) ((outAt - inAt) / 60_000).toInt() else 0
    a.state = when { a.lateMinutes > 0 -> "LATE"; a.earlyMinutes > 0 -> "EARLY_CHECKOUT"; else -> "PRESENT" }
    a.reasons = listOfNotNull("LATE".takeIf { a.lateMinutes > 0 }, "EARLY_CHECKOUT".takeIf { a.earlyMinutes > 0 })
    a.corrections += cr.id
    a.source = "correction"
    a.updatedAt = now
}
