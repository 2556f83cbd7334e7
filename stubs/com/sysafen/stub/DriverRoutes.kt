// The backend server replacement for the app's tests and runs: the driver's own records
// (profile, identity, car, insurance, shifts and attendance, orders, score, bonus, ranking, money).
package com.sysafen.stub

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.DateTimeParseException
import kotlin.math.roundToInt

private const val HOUR = 3_600_000.0

internal fun date(text: String?, name: String): LocalDate =
    try { LocalDate.parse(text ?: throw HttpError(400, "$name is required", "VALIDATION")) } catch (_: DateTimeParseException) { throw HttpError(400, "$name must be yyyy-MM-dd", "VALIDATION") }

private fun round2(v: Double) = (v * 100).roundToInt() / 100.0

internal fun StubServer.driverRoutes() {
    route("GET", "api/v1/driver/profile") { c -> account(c.driver()) }

    route("PUT", "api/v1/driver/profile") { c ->
        val d = c.driver()
        c.str("phone")?.let { phone ->
            if (phone.filter(Char::isDigit).length !in 9..13) throw HttpError(400, "The phone number is not valid", "VALIDATION")
            d.phone = phone.trim()
        }
        state.events.emit("accounts", d.id, d.id)
        account(d)
    }

    route("GET", "api/v1/driver/dashboard") { c -> mapOf("account" to account(c.driver()), "settings" to mapOf("currency" to "SAR")) }

    route("GET", "api/v1/driver/identity") { c ->
        val d = c.driver()
        val status = when { d.employeeNumber == null -> "UNLINKED"; d.registryNumber != d.employeeNumber -> "CONFLICT"; else -> "LINKED" }
        mapOf(
            "accountId" to d.id, "employeeNumber" to d.employeeNumber, "employeeNumberSource" to d.employeeNumber?.let { "registry" },
            "linked" to (status == "LINKED"), "linkStatus" to status, "registryEmployeeNumber" to d.registryNumber,
            "nameOnAccount" to d.name, "nameInRegistry" to d.registryName,
            "mismatch" to mapOf("employeeNumber" to (d.registryNumber != null && d.registryNumber != d.employeeNumber), "name" to (d.registryName != null && d.registryName != d.name)),
            "supportRoute" to "tickets".takeIf { status != "LINKED" },
        )
    }

    route("POST", "api/v1/driver/contract/accept") { c ->
        val d = c.driver()
        if (d.contractAcceptedAt == null) d.contractAcceptedAt = state.now()
        state.events.emit("accounts", d.id, d.id)
        null
    }

    route("POST", "api/v1/driver/account/delete-request") { c ->
        val d = c.driver()
        d.deletionRequest = c.str("reason").orEmpty()
        mapOf("status" to "pending", "accessRevoked" to false, "retained" to listOf("salary_records", "attendance_history", "tickets"))
    }

    route("POST", "api/v1/driver/sos") { c ->
        c.driver().sos += c.json.deepCopy().apply { addProperty("at", state.now()) }
        null
    }

    route("GET", "api/v1/driver/supervisor") { c ->
        val sup = c.driver().supervisor
        val phone = sup?.phone?.filter(Char::isDigit)
        mapOf(
            "available" to (phone != null), "reason" to if (sup == null) "NO_SUPERVISOR" else if (phone == null) "NO_PHONE" else null,
            "name" to sup?.name, "phone" to sup?.phone, "platform" to sup?.platform,
            "whatsappUrl" to phone?.let { "https://wa.me/966" + it.trimStart('0') },
        )
    }

    route("GET", "api/v1/driver/car") { c -> c.driver().let { mapOf("handover" to it.handover, "car" to it.car) } }

    route("GET", "api/v1/driver/vehicle/history") { c ->
        val d = c.driver()
        if (d.employeeNumber == null) mapOf("available" to false, "reason" to "IDENTITY_NOT_LINKED", "history" to emptyList<Any>())
        else mapOf("available" to true, "reason" to null, "history" to d.vehicleHistory.reversed())
    }

    route("GET", "api/v1/driver/insurance") { c -> mapOf("insurance" to c.driver().insurance) }

    route("PUT", "api/v1/driver/insurance") { c ->
        val d = c.driver()
        listOf("issueDate", "expiryDate").forEach { k -> c.str(k)?.let { date(it, k) } }
        val ins = d.insurance ?: Insurance(null, null, null, null, null, null, null).also { d.insurance = it }
        c.str("company")?.let { ins.company = it }
        c.str("policyNumber")?.let { ins.policyNumber = it }
        c.str("issueDate")?.let { ins.issueDate = it }
        c.str("expiryDate")?.let { ins.expiryDate = it }
        c.str("coverageType")?.let { ins.coverageType = it }
        c.str("emergencyContact")?.let { ins.emergencyContact = it }
        ins.updatedAt = state.now()
        null
    }

    // ---- shift and attendance ----

    route("GET", "api/v1/driver/attendance") { c ->
        val d = c.driver()
        val today = d.days[state.today().toString()]
        val running = d.shiftStart?.let { (state.now() - it) / HOUR } ?: 0.0
        mapOf(
            "shiftActive" to (d.shiftStart != null), "shiftStart" to d.shiftStart, "hours" to round2((today?.hours ?: 0.0) + running),
            "dailyOrders" to (today?.orders ?: 0), "totalOrders" to d.days.values.sumOf { it.orders ?: 0 },
            "history" to d.days.mapValues { (_, r) -> mapOf("status" to r.status, "hours" to r.hours, "orders" to r.orders, "start" to r.start, "end" to r.end) },
        )
    }

    route("POST", "api/v1/driver/attendance/start") { c ->
        val d = c.driver()
        if (d.shiftStart != null) throw HttpError(409, "A shift is already running", "SHIFT_ALREADY_ACTIVE")
        val now = state.now()
        d.shiftStart = now
        d.shiftStartFix = c.json
        val key = state.today().toString()
        val rec = d.days.getOrPut(key) { DayRecord(key, "active", 0.0, null, now, null, null) }
        rec.status = "active"
        if (rec.start == null) rec.start = now
        state.events.emit("presence", d.id, d.id)
        state.events.emit("attendance_history", key, d.id)
        mapOf("shiftStart" to now)
    }

    route("POST", "api/v1/driver/attendance/end") { c ->
        val d = c.driver()
        val start = d.shiftStart ?: throw HttpError(409, "No shift is running", "NO_ACTIVE_SHIFT")
        val now = state.now()
        val hours = round2((now - start) / HOUR)
        val key = state.dateOf(start)
        val rec = d.days.getOrPut(key) { DayRecord(key, "active", 0.0, null, start, null, null) }
        rec.hours = round2(rec.hours + hours)
        rec.end = now
        rec.status = if (rec.hours >= 8) "complete" else "partial"
        d.shiftStart = null
        state.events.emit("presence", d.id, d.id)
        state.events.emit("attendance_history", key, d.id)
        mapOf("hoursThisShift" to hours, "totalHours" to rec.hours)
    }

    route("GET", "api/v1/driver/attendance/month") { c ->
        val d = c.driver()
        val month = c.q("month")?.let { runCatching { YearMonth.parse(it) }.getOrElse { throw HttpError(400, "month must be yyyy-MM", "VALIDATION") } } ?: YearMonth.from(state.today())
        val first = month.atDay(1)
        val records = state.daysIn(d, first, month.atEndOfMonth())
        val last = minOf(month.atEndOfMonth(), state.today().minusDays(1))
        val absences = generateSequence(maxOf(first, d.joined)) { it.plusDays(1) }.takeWhile { !it.isAfter(last) }
            .filter { state.isWorkday(it) && d.days[it.toString()] == null }.map { it.toString() }.toList()
        mapOf(
            "month" to month.toString(), "absences" to absences, "absenceCount" to absences.size, "absencesAvailable" to true,
            "days" to records.associate { it.date to mapOf("status" to it.status, "hours" to it.hours, "orders" to it.orders, "start" to it.start, "end" to it.end) },
            "recordedDays" to records.size,
        )
    }

    // ---- orders and performance ----

    route("GET", "api/v1/driver/orders") { c ->
        val d = c.driver()
        c.q("date")?.let { return@route orderDay(d, date(it, "date").toString()) }
        val from = date(c.q("from"), "from")
        val to = date(c.q("to"), "to")
        if (to.isBefore(from) || to.toEpochDay() - from.toEpochDay() > 366) throw HttpError(400, "The range must run forward and span at most a year", "VALIDATION")
        val days = state.daysIn(d, from, to).filter { it.orders != null }
        val total = days.sumOf { it.orders!! }
        var run = 0
        var best = 0
        var current = 0
        for (day in generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }) {
            if (!state.isWorkday(day)) continue
            if ((d.days[day.toString()]?.orders ?: 0) > 0) run++ else if (day != state.today()) run = 0
            best = maxOf(best, run)
            current = run
        }
        mapOf(
            "from" to from.toString(), "to" to to.toString(), "days" to days.map { orderDay(d, it.date) },
            "totals" to mapOf("recordedDays" to days.size, "orders" to total, "hours" to round2(days.sumOf { it.hours }), "avgOrdersPerRecordedDay" to if (days.isEmpty()) null else round2(total.toDouble() / days.size)),
            "streak" to mapOf("current" to current, "best" to best, "basis" to "workdays"),
            "weeks" to days.groupBy { LocalDate.parse(it.date).let { x -> x.minusDays((x.dayOfWeek.value % 7).toLong()) }.toString() }
                .map { (week, list) -> mapOf("weekStart" to week, "orders" to list.sumOf { it.orders!! }, "recordedDays" to list.size) },
        )
    }

    route("GET", "api/v1/driver/score") { c -> score(c.driver()) }

    route("GET", "api/v1/driver/bonus") { c ->
        val d = c.driver()
        val achieved = state.monthOrders(d)
        val tiers = listOf(Triple("bronze", "برونزي", "Bronze") to 300, Triple("silver", "فضي", "Silver") to 450, Triple("gold", "ذهبي", "Gold") to 600).map { (n, t) ->
            mapOf("key" to n.first, "nameAr" to n.second, "nameEn" to n.third, "threshold" to t, "achieved" to (achieved >= t), "remaining" to maxOf(0, t - achieved))
        }
        mapOf(
            "available" to true, "reason" to null, "platform" to d.platform, "driverType" to "full_time", "achieved" to achieved,
            "resetAt" to state.at(state.today().withDayOfMonth(1).plusMonths(1), "00:00"),
            "currentTier" to tiers.lastOrNull { it["achieved"] == true }, "nextTier" to tiers.firstOrNull { it["achieved"] == false },
            "contractTarget" to 400, "contractTargetReached" to (achieved >= 400), "tiers" to tiers,
        )
    }

    route("GET", "api/v1/driver/ranking") { c ->
        val d = c.driver()
        val mine = state.monthOrders(d)
        mapOf("myRank" to 1 + state.drivers.values.count { state.monthOrders(it) > mine }, "myTotalOrders" to mine)
    }

    // ---- money ----

    route("GET", "api/v1/driver/wallet") { c ->
        val d = c.driver()
        mapOf(
            "balance" to d.wallet, "balanceRecorded" to true, "currency" to "SAR", "negative" to (d.wallet < 0),
            "lastAlertAt" to d.walletAlerts.maxOfOrNull { it.at }?.let { java.time.Instant.ofEpochMilli(it).atZone(RIYADH).toOffsetDateTime().toString() },
            "alerts" to d.walletAlerts.sortedByDescending { it.at }, "alertsAvailable" to true,
        )
    }

    route("GET", "api/v1/driver/salary") { c -> c.driver().salary.sortedByDescending { it.month } }

    route("GET", "api/v1/driver/salary/summary") { c ->
        val d = c.driver()
        val current = state.month()
        val months = (c.q("month")?.let { listOf(it) } ?: (d.salary.map { it.month } + current).distinct().sortedDescending()).map { m ->
            val sal = d.salary.firstOrNull { it.month == m }
            val payables = d.payables.filter { it.month == m }
            mapOf(
                "month" to m, "earnings" to ((sal?.base ?: 0.0) + (sal?.bonus ?: 0.0)), "deductions" to (sal?.deductions ?: 0.0) + payables.sumOf { it.amount },
                "lines" to (if (sal != null) 3 else 0) + payables.size, "unclassified" to 0, "complete" to (sal != null && m < current),
                "recordedBalance" to d.wallet.takeIf { m == current },
            )
        }
        val latest = months.firstOrNull { it["complete"] == true }
        mapOf(
            "months" to months, "netPay" to latest?.let { (it["earnings"] as Double) - (it["deductions"] as Double) },
            "netPayAvailable" to (latest != null), "netPayReason" to if (latest == null) "NO_SALARY_RECORDS" else null,
        )
    }

    route("GET", "api/v1/driver/payables") { c ->
        val d = c.driver()
        if (d.employeeNumber == null) return@route mapOf("available" to false, "reason" to "IDENTITY_NOT_LINKED", "months" to emptyList<Any>(), "netPay" to null, "netPayReason" to "IDENTITY_NOT_LINKED")
        val n = (c.q("months")?.toIntOrNull() ?: 3).coerceIn(1, 12)
        val months = (0 until n).map { state.month(state.today().minusMonths(it.toLong())) }.map { m ->
            val items = d.payables.filter { it.month == m }
            mapOf("month" to m, "total" to items.sumOf { it.amount }, "items" to items)
        }
        val salary = d.salary.maxByOrNull { it.month }
        mapOf(
            "available" to true, "reason" to null, "months" to months,
            "netPay" to salary?.let { s -> s.total - d.payables.filter { it.month == state.month() }.sumOf { it.amount } },
            "netPayReason" to if (salary == null) "NO_SALARY_RECORDS" else null,
        )
    }

    route("GET", "api/v1/driver/advances") { c ->
        val d = c.driver()
        if (d.employeeNumber == null) return@route mapOf("available" to false, "reason" to "IDENTITY_NOT_LINKED", "items" to emptyList<Any>(), "outstanding" to 0.0, "totalOutstanding" to 0.0)
        val items = d.advances.map { mapOf("id" to it.id, "date" to it.date, "amount" to it.amount, "repaid" to it.repaid, "outstanding" to it.amount - it.repaid, "reason" to it.reason) }
        val outstanding = items.sumOf { it["outstanding"] as Double }
        mapOf("available" to true, "reason" to null, "items" to items, "outstanding" to outstanding, "totalOutstanding" to outstanding)
    }
}

/** The driver's account (AccountDto), with totals computed from the day records. */
internal fun StubServer.account(d: Driver): Map<String, Any?> {
    val last30 = state.daysIn(d, state.today().minusDays(30), state.today())
    val workdays = (0..30L).map { state.today().minusDays(it) }.count { state.isWorkday(it) && !it.isBefore(d.joined) }
    return mapOf(
        "id" to d.id, "ownerName" to d.name, "actualUserName" to d.name, "phone" to d.phone, "actualIqama" to d.iqama, "platform" to d.platform,
        "status" to d.status, "wallet" to d.wallet, "totalOrders" to d.days.values.sumOf { it.orders ?: 0 }, "hours" to round2(d.days.values.sumOf { it.hours }),
        "onTimeRate" to if (workdays == 0) null else round2(100.0 * last30.size / workdays), "vehicleType" to d.vehicleType, "photo" to d.photo,
    )
}

internal fun StubServer.orderDay(d: Driver, date: String): Map<String, Any?> = d.days[date].let { r ->
    mapOf("date" to date, "recorded" to (r?.orders != null), "orders" to r?.orders, "hours" to r?.hours, "recordedAt" to r?.recordedAt?.takeIf { r.orders != null })
}

/**
 * The driver score over the last 30 days: orders a day against 25 (40 points), days worked against
 * workdays (30), hours a day against 8 (20) and documents in date (10); the trend compares the 30 days before.
 */
internal fun StubServer.score(d: Driver): Map<String, Any?> {
    val end = state.today().minusDays(1)
    fun parts(to: LocalDate): List<Map<String, Any?>>? {
        val from = maxOf(to.minusDays(29), d.joined)
        val recs = state.daysIn(d, from, to)
        if (recs.isEmpty()) return null
        val workdays = generateSequence(from) { it.plusDays(1) }.takeWhile { !it.isAfter(to) }.count { it.dayOfWeek != DayOfWeek.FRIDAY }.coerceAtLeast(1)
        val docs = state.documents[d.id].orEmpty().values
        val values = listOf(
            Triple("orders", 40.0, minOf(1.0, recs.sumOf { it.orders ?: 0 } / recs.size / 25.0)),
            Triple("attendance", 30.0, minOf(1.0, recs.size.toDouble() / workdays)),
            Triple("hours", 20.0, minOf(1.0, recs.sumOf { it.hours } / recs.size / 8.0)),
            Triple("documents", 10.0, if (docs.isEmpty()) 1.0 else docs.count { (it.expiryDate ?: "9999") >= state.today().toString() }.toDouble() / docs.size),
        )
        val labels = mapOf("orders" to ("الطلبات" to "Orders"), "attendance" to ("الحضور" to "Attendance"), "hours" to ("الساعات" to "Hours"), "documents" to ("المستندات" to "Documents"))
        return values.map { (k, w, v) ->
            mapOf("key" to k, "labelAr" to labels[k]!!.first, "labelEn" to labels[k]!!.second, "weight" to w / 100, "value" to round2(v), "points" to round2(w * v), "maxPoints" to w,
                "hintAr" to null, "hintEn" to if (v < 0.8) "Raise your ${k} to gain up to ${StubState.fmt(round2(w * (1 - v)))} points" else null)
        }
    }
    val now = parts(end) ?: return mapOf("driverId" to d.id, "score" to null, "band" to null, "trend" to null, "components" to emptyList<Any>(), "advisoryOnly" to true, "computedAt" to state.now())
    val total = now.sumOf { it["points"] as Double }.roundToInt()
    val previous = parts(end.minusDays(30))?.sumOf { it["points"] as Double }?.roundToInt()
    val expired = state.documents[d.id].orEmpty().filterValues { (it.expiryDate ?: "9999") < state.today().toString() }.keys
    val weakest = now.minByOrNull { it["value"] as Double }!!
    return mapOf(
        "driverId" to d.id, "score" to total, "band" to when { total >= 85 -> "excellent"; total >= 70 -> "good"; total >= 50 -> "fair"; else -> "poor" },
        "trend" to when { previous == null -> "flat"; total - previous >= 3 -> "up"; previous - total >= 3 -> "down"; else -> "flat" },
        "previousScore" to previous, "computedAt" to state.now(), "periodStart" to state.at(end.minusDays(29), "00:00"), "periodEnd" to state.at(end, "23:59"),
        "advisoryOnly" to true, "components" to now,
        "warnings" to expired.map { mapOf("code" to "DOC_EXPIRED", "severity" to "warning", "textAr" to "مستند منتهي: $it", "textEn" to "Expired document: $it") },
        "suggestions" to listOf(mapOf("code" to "IMPROVE_${(weakest["key"] as String).uppercase()}", "severity" to "info", "textAr" to "حسّن ${weakest["labelAr"]}", "textEn" to "Improve your ${weakest["labelEn"].toString().lowercase()}")),
    )
}
