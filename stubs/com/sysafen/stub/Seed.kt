// The backend server replacement for the app's tests and runs: the seeded accounts and records
// (listed in the README), laid out relative to the day the stub starts.
package com.sysafen.stub

import java.time.DayOfWeek
import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import kotlin.random.Random

internal object Seed {
    private const val DAY = 86_400_000L
    private const val HOUR = 3_600_000L

    fun fill(s: StubState) {
        val today = s.today()
        val now = s.now()
        val rnd = Random(42)
        listOf(
            "GPS_TRACKING", "SHIFT", "ATTENDANCE", "SALARY", "DOCUMENTS", "TICKETS", "SOS", "AI_COACH", "SMART_ALERTS", "DEVICE_HEALTH",
            "ANNOUNCEMENTS", "INCIDENTS", "RANKING", "CAR", "CONTRACT", "PROFILE_EDIT", "BIOMETRIC", "PERF_ALERTS", "DRIVER_SCORE",
        ).forEach { s.features[it] = mapOf("enabled" to true, "variant" to null) }
        // The driver home's quick actions: the app's own defaults, then the contract, the score and the profile.
        val quick = fun(id: String, ar: String, en: String, icon: String, feature: String?, order: Int, route: String) {
            s.quickActions += mapOf("id" to id, "titleAr" to ar, "titleEn" to en, "icon" to icon, "feature" to feature, "order" to order,
                "action" to mapOf("kind" to "navigate", "route" to route))
        }
        quick("sos", "استغاثة", "SOS", "sos", "SOS", 10, "sos")
        quick("ticket", "تذكرة جديدة", "New ticket", "ticket", "TICKETS", 20, "tickets")
        quick("incident", "الإبلاغ عن مشكلة", "Report an issue", "alert", null, 30, "incident")
        quick("contract", "عقدي", "My contract", "contract", "CONTRACT", 40, "contract")
        quick("score", "تقييمي", "My score", "score", "DRIVER_SCORE", 50, "score")
        quick("profile", "ملفي", "My profile", "profile", null, 60, "profile")

        // ---- drivers ----
        val d1 = Driver("d1", "2400000001", "0550000001", "Faisal Al-Harbi", "swift").apply {
            joined = today.minusDays(400)
            employeeNumber = "EMP-1001"; registryNumber = "EMP-1001"; registryName = "Faisal Al-Harbi"
            wallet = 245.5
            walletAlerts += WalletAlert(now - 3 * DAY, "low_balance", "sms")
            supervisor = Supervisor("Nasser Al-Qahtani", "0551112223", "swift")
            car = Car("car-17", "ABC 1234", "Toyota Yaris", "2022", today.plusDays(200).toString(), today.plusDays(90).toString(), "active")
            handover = Handover("car-17", "ABC 1234", "d1", "Faisal Al-Harbi", today.minusDays(120).toString(), "48210")
            vehicleHistory += VehicleSpell("XYZ 9876", "car-09", null, today.minusDays(121).toString(), true, "registry", false)
            vehicleHistory += VehicleSpell("ABC 1234", "car-17", today.minusDays(120).toString(), null, false, "handover", true)
            insurance = Insurance("Gulf Cooperative Insurance", "POL-55231", today.minusDays(100).toString(), today.plusDays(265).toString(), "comprehensive", "920000000", now - 100 * DAY)
            advances += Advance("adv-1", today.minusDays(40).toString(), 1000.0, 400.0, "Family need")
        }
        val d2 = Driver("d2", "2400000002", "0550000002", "Majed Al-Otaibi", "swift").apply { joined = today.minusDays(60); wallet = -120.0 }
        val d3 = Driver("d3", "2400000003", "0550000003", "Salem Al-Dosari", "swift").apply { requiresDeviceApproval = true }
        listOf(d1, d2, d3).forEach { s.drivers[it.id] = it }

        for ((d, base) in listOf(d1 to 20, d2 to 12)) for (i in 1..100L) {
            val date = today.minusDays(i)
            if (date.isBefore(d.joined) || date.dayOfWeek == DayOfWeek.FRIDAY || i % 11 == 4L) continue
            // A few short days among the recent ones, so that the performance rules have breaches.
            val recent = d.days.size
            val h = if (recent == 1 || recent == 5) 5.5 else 6.0 + rnd.nextInt(9) * 0.5
            val o = if (recent == 1 || recent == 3) base - 9 else base + rnd.nextInt(12)
            val start = s.at(date, "10:00")
            d.days[date.toString()] = DayRecord(date.toString(), if (h >= 8) "complete" else "partial", h, o, start, start + (h * HOUR).toLong(), start + (h * HOUR).toLong())
        }
        for (m in 1..3L) {
            val first = today.withDayOfMonth(1).minusMonths(m)
            val orders = s.daysIn(d1, first, first.plusMonths(1).minusDays(1)).sumOf { it.orders ?: 0 }
            val bonus = orders * 1.5
            d1.salary += SalaryRecord("sal-${s.month(first)}", s.at(first.plusMonths(1).withDayOfMonth(1), "09:00"), s.month(first), 3000 + bonus - 150, 3000.0, bonus, 150.0, orders, "Paid by bank transfer")
        }
        val m0 = s.month(today)
        val m1 = s.month(today.minusMonths(1))
        d1.payables += Payable(m0, "installment", "قسط الجوال", "Phone installment", 100.0, "LOCKED", null)
        d1.payables += Payable(m1, "fine", "مخالفة مرورية", "Traffic fine", 150.0, "FINALIZED", "rep-${m1}")
        d1.payables += Payable(m1, "advance", "سداد سلفة", "Advance repayment", 200.0, "OFFICIAL", "rep-${m1}")
        d1.payables += Payable(s.month(today.minusMonths(2)), "fuel", "بطاقة الوقود", "Fuel card", 80.0, "FINALIZED", null)

        val doc = fun(id: String): String { s.files[id] = StoredFile(id, "$id.pdf", "application/pdf", "%PDF-1.4 $id".toByteArray(), "files/$id"); return "files/$id" }
        s.documents["d1"] = linkedMapOf(
            "iqama" to Document(doc("doc-d1-iqama"), today.plusDays(200).toString(), now - 300 * DAY, "Iqama"),
            "license" to Document(doc("doc-d1-license"), today.plusDays(20).toString(), now - 300 * DAY, "Driving licence"),
            "vehicle_registration" to Document(doc("doc-d1-reg"), today.minusDays(5).toString(), now - 300 * DAY, "Vehicle registration"),
        )

        s.tickets += Ticket("t-1", "d1", "inquiry", "When is this month's salary paid?", "swift", null, null, null, null, emptyList(), now - 5 * DAY).apply {
            messages["m1"] = TicketMessage("support", "Salaries are paid on the 27th of each month.", now - 4 * DAY, emptyList())
            updatedAt = now - 4 * DAY
        }
        s.tickets += Ticket("t-2", "d1", "advance", "I would like an advance of 1000 SAR.", "swift", 1000.0, today.minusDays(41).toString(), "Family need", null, emptyList(), now - 41 * DAY).apply {
            messages["m1"] = TicketMessage("support", "Approved; it is repaid from your salary.", now - 40 * DAY, emptyList())
            status = "closed"; closedAt = now - 40 * DAY; updatedAt = now - 40 * DAY
        }
        s.incidents += Incident("inc-1", "d1", d1.name, "location", "GPS keeps dropping in the King Fahd tunnel.", now - 10 * DAY, null, null, null, "seed-inc-1").apply {
            status = "acknowledged"; ackedAt = now - 9 * DAY
            notes += mapOf("text" to "We are checking the tracking logs.", "at" to now - 9 * DAY)
        }
        s.perfRules += PerfRule("rule-orders", "orders", "lt", 15.0, "medium", "طلبات يومية منخفضة", "Low daily orders")
        s.perfRules += PerfRule("rule-hours", "hours", "lt", 6.0, "high", "وردية قصيرة", "Short shift")
        s.drivers.values.forEach { s.evaluatePerfRules(it) }
        s.perfAlerts.filter { it.driverId == "d1" }.sortedBy { it.createdAt }.forEachIndexed { i, a ->
            when (i) {
                0 -> { a.status = "RESOLVED"; a.readAt = a.createdAt + HOUR; a.resolvedAt = a.createdAt + DAY }
                1 -> { a.status = "ACKNOWLEDGED"; a.deliveredAt = a.createdAt; a.readAt = a.createdAt + HOUR; a.acknowledgedAt = a.createdAt + 2 * HOUR }
                2 -> { a.status = "READ"; a.deliveredAt = a.createdAt; a.readAt = a.createdAt + HOUR }
            }
        }
        s.alerts += Alert("al-1", "d1", "DOC_EXPIRING", "warning", "رخصة القيادة تنتهي قريبًا", "Your driving licence expires soon",
            "جدّد الرخصة قبل انتهائها.", "Renew it before it expires.", mapOf("kind" to "navigate", "route" to "documents"), now - DAY, now + 14 * DAY)
        s.announcements += Announcement("an-1", "driver", null, "warning", "Heat advisory", "Take a 10-minute break every 2 hours between 12:00 and 15:00.", true, now - 2 * DAY, now + 10 * DAY)
        s.announcements += Announcement("an-2", "driver", null, "info", "New bonus tiers", "Gold now starts at 600 orders a month.", false, now - 6 * DAY, null)
        s.announcements += Announcement("an-3", "driver", null, "success", "Eid schedule", "Holiday shifts were published.", false, now - 60 * DAY, now - 30 * DAY)
        s.announcements += Announcement("an-4", "portal", "h1", "warning", "Fire drill", "Fire drill on Thursday at 10:00; meet at the front gate.", true, now - DAY, now + 7 * DAY)
        s.announcements += Announcement("an-5", "portal", null, "info", "Uniform policy", "The new uniforms are available from HR.", false, now - 4 * DAY, null)
        s.articles += Article("kb-1", "كيف أبدأ الوردية؟", "How do I start a shift?", "افتح الوردية واضغط بدء الوردية مع تشغيل الموقع.", "Open Shift and tap Start shift with location turned on.", "shift", listOf("shift", "start", "وردية"), now - 30 * DAY)
        s.articles += Article("kb-2", "متى يصرف الراتب؟", "When is the salary paid?", "يصرف الراتب يوم 27 من كل شهر.", "Salaries are paid on the 27th of each month.", "salary", listOf("salary", "pay", "راتب"), now - 30 * DAY)
        s.articles += Article("kb-3", "رفع المستندات", "Uploading documents", "من المستندات اختر صورة واضحة للمستند.", "In Documents, pick a clear photo of the document.", "documents", listOf("document", "upload", "مستند"), now - 20 * DAY)
        s.articles += Article("kb-4", "بعد الحادث", "After an accident", "أبلغ عن الحادث من الإبلاغ عن مشكلة واتصل بمشرفك.", "Report it under Report an issue and call your supervisor.", "safety", listOf("accident", "crash", "حادث"), now - 10 * DAY)

        // ---- hotels ----
        s.hotels["h1"] = Hotel("h1", "فندق الرياض الكبير", "Riyadh Grand Hotel", 24.7136, 46.6753, 150.0)
        s.hotels["h2"] = Hotel("h2", "فندق كورنيش جدة", "Jeddah Corniche Hotel", 21.5433, 39.1728, 150.0).apply { emergencyLock = true }
        s.departments["fo"] = Department("fo", "h1", "الاستقبال", "Front office")
        s.departments["hk"] = Department("hk", "h1", "التدبير المنزلي", "Housekeeping")
        s.departments["h2-fo"] = Department("h2-fo", "h2", "الاستقبال", "Front office")
        listOf(
            Employee("e1", "E1001", "Sara Al-Ghamdi", "Sara Al-Ghamdi", "0561000001", "sara@grand-hotel.example", "hotel_employee", "h1", "fo", "Receptionist", "2500000001", "Staff#2024"),
            Employee("e2", "E1002", "Yusuf Karim", "Yusuf Karim", "0561000002", "yusuf@grand-hotel.example", "hotel_employee", "h1", "hk", "Room attendant", "2500000002", "Staff#2024"),
            Employee("e3", "E1003", "Noura Al-Shehri", "Noura Al-Shehri", "0561000003", "noura@grand-hotel.example", "hotel_employee", "h1", "hk", "Housekeeper", "2500000003", "Staff#2024"),
            Employee("e4", "S2001", "Omar Al-Zahrani", "Omar Al-Zahrani", "0561000004", "omar@grand-hotel.example", "hotel_supervisor", "h1", "fo", "Front office supervisor", "2500000004", "Super#2024"),
            Employee("e5", "M3001", "Layla Nasser", "Layla Nasser", "0561000005", "layla@grand-hotel.example", "hotel_manager", "h1", "fo", "Hotel manager", "2500000005", "Manager#2024"),
            Employee("e6", "HR4001", "Huda Salem", "Huda Salem", "0561000006", "huda@grand-hotel.example", "hr", "h1", "fo", "HR officer", "2500000006", "Hr#2024"),
            Employee("e7", "A5001", "System Admin", "System Admin", "0561000007", "admin@grand-hotel.example", "admin", "h1", "fo", "Administrator", "2500000007", "Admin#2024"),
            Employee("e8", "E1009", "Khalid Al-Mutairi", "Khalid Al-Mutairi", "0561000008", "khalid@grand-hotel.example", "hotel_employee", "h1", "hk", "Porter", "2500000008", "Staff#2024").apply { status = "disabled" },
            Employee("e9", "E2001", "Rami Haddad", "Rami Haddad", "0561000009", "rami@corniche-hotel.example", "hotel_employee", "h2", "h2-fo", "Receptionist", "2500000009", "Staff#2024"),
        ).forEach { s.employees[it.id] = it }
        s.employees.getValue("e1").faceEnrolledAt = now - 30 * DAY

        val hours = mapOf("e1" to ("08:00" to "16:00"), "e2" to ("07:00" to "15:00"), "e3" to ("07:00" to "15:00"), "e4" to ("08:00" to "16:00"), "e5" to ("09:00" to "17:00"))
        for ((id, h) in hours) for (i in -30L..14L) {
            val date = today.plusDays(i)
            val off = date.dayOfWeek == DayOfWeek.FRIDAY || date.dayOfWeek == DayOfWeek.SATURDAY
            s.schedules[id to date.toString()] = ScheduleDay(id, date.toString(), if (off) "off" else "scheduled", if (off) null else h.first, if (off) null else h.second, "morning", null)
        }
        // Today's shifts of the two staff members start around the stub's start: Sara's now, Yusuf's 90 minutes ago.
        val nowTime = Instant.ofEpochMilli(now).atZone(RIYADH).toLocalTime().withSecond(0).withNano(0)
        fun shiftFrom(t: LocalTime) = t.withMinute(t.minute / 5 * 5).let { it to (if (it.isAfter(LocalTime.of(15, 59))) LocalTime.of(23, 59) else it.plusHours(8)) }
        val (saraStart, saraEnd) = shiftFrom(nowTime)
        val (yusufStart, yusufEnd) = shiftFrom(if (nowTime.hour >= 2) nowTime.minusMinutes(90) else LocalTime.MIDNIGHT)
        s.schedules["e1" to today.toString()] = ScheduleDay("e1", today.toString(), "scheduled", saraStart.toString(), saraEnd.toString(), "flex", null)
        s.schedules["e2" to today.toString()] = ScheduleDay("e2", today.toString(), "scheduled", yusufStart.toString(), yusufEnd.toString(), "flex", null)

        val hotel = s.hotels.getValue("h1")
        fun punch(at: Long) = Punch(at, at, hotel.lat + 0.0003, hotel.lng, 12.0, true, 33.4, false, "face", true, "seed-device", null, null)
        for (id in hours.keys) {
            val past = (1L..14L).map { today.minusDays(it) }.filter { s.schedule(id, it.toString())?.status == "scheduled" }
            past.forEachIndexed { k, date ->
                if (id == "e1" && k == 3) return@forEachIndexed
                val (start, end) = s.window(s.schedule(id, date.toString())!!)!!
                val late = (id == "e1" && k == 1) || (id == "e2" && k == 2)
                val inAt = if (late) start + 25 * 60_000 else start - 5 * 60_000
                val outAt = if (id == "e1" && k == 5) end - 40 * 60_000 else end + 2 * 60_000
                s.attendance[id to date.toString()] = Attendance(id, date.toString(), if (late) "LATE" else if (id == "e1" && k == 5) "EARLY_CHECKOUT" else "PRESENT").apply {
                    checkIn = punch(inAt); checkOut = punch(outAt)
                    workedMinutes = ((outAt - inAt) / 60_000).toInt()
                    lateMinutes = if (late) 25 else 0
                    earlyMinutes = if (id == "e1" && k == 5) 40 else 0
                    reasons = listOfNotNull("LATE".takeIf { late }, "EARLY_CHECKOUT".takeIf { earlyMinutes > 0 })
                    createdAt = inAt; updatedAt = outAt
                }
            }
        }
        val yusufIn = minOf(s.at(today, yusufStart.toString()) + 20 * 60_000, now)
        s.attendance["e2" to today.toString()] = Attendance("e2", today.toString(), "LATE").apply {
            checkIn = punch(yusufIn); lateMinutes = ((yusufIn - s.at(today, yusufStart.toString())) / 60_000).toInt()
            state = if (lateMinutes > s.rules.graceInMinutes) "LATE" else "PRESENT"
            reasons = if (state == "LATE") listOf("LATE") else emptyList(); createdAt = yusufIn; updatedAt = yusufIn
        }

        fun leave(id: String, emp: String, type: String, from: LocalDate, to: LocalDate, reason: String, status: String, note: String? = null) =
            Leave(id, emp, type, from.toString(), to.toString(), (to.toEpochDay() - from.toEpochDay() + 1).toInt(), reason, now - 10 * DAY).also { l ->
                l.status = status; l.note = note
                if (status != "pending") { l.decidedBy = "e5"; l.decidedAt = now - 9 * DAY }
                if (status == "approved") for (i in 0 until l.days) s.schedule(emp, from.plusDays(i.toLong()).toString())?.status = "leave"
                s.leaves += l
            }
        leave("lv-1", "e3", "annual", today.minusDays(1), today.plusDays(2), "Family visit", "approved")
        leave("lv-2", "e1", "annual", today.plusDays(20), today.plusDays(22), "Travel", "approved", "Enjoy your trip")
        leave("lv-3", "e1", "sick", today.plusDays(30), today.plusDays(31), "Medical appointment", "pending")
        leave("lv-4", "e1", "emergency", today.minusDays(25), today.minusDays(25), "Car broke down", "rejected", "Please swap the shift instead")
        leave("lv-5", "e2", "annual", today.plusDays(8), today.plusDays(9), "Wedding", "pending")

        val saraDays = s.attendance.values.filter { it.employeeId == "e1" && it.state == "PRESENT" }.sortedByDescending { it.date }
        s.overtime += Overtime("ot-1", "e1", saraDays[0].date, 45, "Covered the evening check-ins", now - 6 * DAY).apply { status = "approved"; decidedBy = "e5"; decidedAt = now - 5 * DAY }
        saraDays[0].overtimeMinutes = 45
        s.overtime += Overtime("ot-2", "e1", saraDays[1].date, 60, "Group arrival", now - 2 * DAY)
        s.overtime += Overtime("ot-3", "e2", today.minusDays(3).toString(), 30, "Late checkout rooms", now - 2 * DAY)
        s.hrRequests += HrRequest("hr-1", "e1", "salary_certificate", "Salary certificate", "For a bank loan", now - 3 * DAY)
        s.hrRequests += HrRequest("hr-2", "e1", "experience_letter", "Experience letter", "For a visa application", now - 20 * DAY).apply { status = "approved"; decidedBy = "e6"; decidedAt = now - 18 * DAY; note = "Ready at the HR office" }
        s.hrRequests += HrRequest("hr-3", "e2", "shift_change", "Shift change", "Evening shifts next month, please", now - DAY)
        val saraMissed = (1L..14L).map { today.minusDays(it).toString() }.filter { s.schedule("e1", it)?.status == "scheduled" }[3]
        s.corrections += Correction("cr-1", "e1", saraMissed, s.at(LocalDate.parse(saraMissed), "08:00"), s.at(LocalDate.parse(saraMissed), "16:00"), "Forgot to check in; I was at the desk", now - 2 * DAY)
        val yusufLate = s.attendance.values.first { it.employeeId == "e2" && it.state == "LATE" && it.date != today.toString() }
        s.corrections += Correction("cr-2", "e2", yusufLate.date, yusufLate.checkIn!!.at - 25 * 60_000, null, "The badge reader was down", now - DAY)
        s.notifications += Notification("n-1", "e1", "WELCOME", "welcome", "info", "مرحبًا بك", "Welcome", "حسابك في البوابة جاهز.", "Your portal account is ready.", now - 30 * DAY).apply { readAt = now - 29 * DAY }
        s.notifications += Notification("n-2", "e1", "LEAVE_APPROVED", "leave_approved", "info", "تمت الموافقة على الإجازة", "Leave approved",
            "إجازتك السنوية من ${today.plusDays(20)} معتمدة.", "Your annual leave from ${today.plusDays(20)} is approved.", now - 9 * DAY)
        s.documents["emp_e1"] = linkedMapOf(
            "iqama" to Document(doc("doc-e1-iqama"), today.plusDays(300).toString(), now - 200 * DAY, "Iqama"),
            "health_certificate" to Document(doc("doc-e1-health"), today.plusDays(15).toString(), now - 200 * DAY, "Health certificate"),
        )
    }
}
