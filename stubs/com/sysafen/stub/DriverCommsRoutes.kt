// The backend server replacement for the app's tests and runs: documents and uploads, tickets,
// inbox and announcements, performance alerts, incidents, knowledge and coach, suggestions.
package com.sysafen.stub

import java.time.LocalDate

private val TICKET_TYPES = setOf("inquiry", "help", "complaint", "issue", "advance", "leave", "absence_objection")
private val INCIDENT_CATEGORIES = setOf("app", "location", "shift", "salary", "documents", "car", "other")
private val UPLOAD_TYPES = mapOf("jpg" to "image/jpeg", "jpeg" to "image/jpeg", "png" to "image/png", "webp" to "image/webp", "pdf" to "application/pdf")
private val DOC_SLOTS = listOf("iqama", "license", "vehicle_registration", "insurance", "health_certificate", "photo")

internal fun StubServer.driverCommsRoutes() {
    route("GET", "api/v1/driver/documents") { c ->
        val today = state.today()
        state.documents[c.session().subjectKey].orEmpty().mapValues { (_, doc) ->
            val days = doc.expiryDate?.let { LocalDate.parse(it).toEpochDay() - today.toEpochDay() }?.toInt()
            mapOf(
                "url" to doc.url?.let { if (it.startsWith("http")) it else "${c.origin}/$it" }, "expiryDate" to doc.expiryDate, "uploadedAt" to doc.uploadedAt,
                "name" to doc.name, "expiryState" to when { days == null -> "unknown"; days < 0 -> "expired"; days <= 30 -> "expiring_soon"; else -> "valid" },
                "expiresInDays" to days, "expiryDateIso" to doc.expiryDate, "warnDays" to 30,
            )
        }
    }

    route("POST", "api/v1/driver/documents/upload") { c ->
        val owner = c.session().subjectKey
        val parts = c.parts()
        val file = upload(c, parts)
        val docs = state.documents.getOrPut(owner) { linkedMapOf() }
        val asked = parts.firstOrNull { it.filename == null && it.name in setOf("docType", "type") }?.let { String(it.bytes).trim() }
        val docType = asked ?: DOC_SLOTS.firstOrNull { it !in docs } ?: "document_${docs.size + 1}"
        docs[docType] = Document(file.url, docs[docType]?.expiryDate, state.now(), file.name)
        mapOf("docType" to docType, "url" to file.url)
    }

    route("POST", "api/v1/driver/attachments") { c ->
        c.session()
        val f = upload(c, c.parts())
        FileRef(f.id, f.url, f.name, f.mime, f.bytes.size.toLong())
    }

    route("GET", "files/{id}") { c ->
        val f = state.files[c.params["id"]] ?: throw HttpError(404, "No such file", "NOT_FOUND")
        StubServer.send(c.ex, 200, f.bytes, f.mime)
        Handled
    }

    // ---- tickets ----

    route("GET", "api/v1/driver/tickets") { c -> c.driver().let { d -> state.tickets.filter { it.driverId == d.id }.sortedByDescending { it.updatedAt } } }

    route("POST", "api/v1/driver/tickets") { c ->
        val d = c.driver()
        val key = c.str("idempotencyKey", "clientRequestId")
        state.tickets.firstOrNull { key != null && it.driverId == d.id && it.requestKeys["create"] == key }?.let { return@route mapOf("id" to it.key, "__key" to it.key, "status" to it.status) }
        val type = c.need("type", "category")
        if (type !in TICKET_TYPES) throw HttpError(400, "Unknown ticket type $type", "VALIDATION")
        val amount = c.num("advanceAmount", "amount")
        if (type == "advance" && (amount == null || amount <= 0)) throw HttpError(400, "Enter the advance amount", "VALIDATION")
        val t = Ticket(
            state.nextId("t-"), d.id, type, c.need("message", "description", "text"), c.str("platform") ?: d.platform, amount,
            c.str("advanceDate", "date"), c.str("advanceReason", "reason"), c.str("absenceDate", "referenceId"), refs(c), state.now(),
        )
        key?.let { t.requestKeys["create"] = it }
        state.tickets += t
        state.events.emit("tickets", t.key, d.id)
        mapOf("id" to t.key, "__key" to t.key, "status" to t.status)
    }

    route("GET", "api/v1/driver/tickets/{id}") { c -> ticket(c) }

    route("POST", "api/v1/driver/tickets/{id}/reply") { c ->
        val t = ticket(c)
        val key = c.str("idempotencyKey", "clientRequestId")
        key?.let { t.requestKeys[it] }?.let { return@route mapOf("messageKey" to it) }
        if (t.status == "closed") throw HttpError(409, "This ticket is closed", "TICKET_CLOSED")
        val text = c.need("text", "body", "message")
        val mk = state.nextId("m")
        t.messages[mk] = TicketMessage("driver", text, state.now(), refs(c))
        key?.let { t.requestKeys[it] = mk }
        t.updatedAt = state.now()
        if (t.status == "pending_close") t.status = "open"
        state.events.emit("tickets", t.key, t.driverId)
        mapOf("messageKey" to mk)
    }

    // ---- inbox and announcements ----

    route("GET", "api/v1/driver/inbox") { c ->
        val items = inboxItems(c.driver())
        mapOf(
            "items" to items.take((c.q("limit")?.toIntOrNull() ?: 50).coerceIn(1, 200)),
            "counts" to mapOf("unread" to items.count { it["read"] == false }, "deviceTracked" to items.count { it["source"] == "announcement" || it["source"] == "ticket" }),
        )
    }

    route("POST", "api/v1/driver/inbox/read") { c ->
        val d = c.driver()
        val id = c.need("id", "providerId")
        when (val source = c.need("source", "provider")) {
            "app_control" -> (state.alerts.firstOrNull { it.id == id && it.driverId == d.id } ?: throw HttpError(404, "No such alert", "NOT_FOUND")).let { if (it.readAt == null) it.readAt = state.now() }
            "perf" -> markPerfRead(state.perfAlerts.firstOrNull { it.id == id && it.driverId == d.id } ?: throw HttpError(404, "No such alert", "NOT_FOUND"))
            "announcement", "ticket" -> return@route mapOf("acknowledged" to false, "deviceTracked" to true)
            else -> throw HttpError(400, "Unknown inbox source $source", "VALIDATION")
        }
        mapOf("acknowledged" to true, "deviceTracked" to false)
    }

    route("GET", "api/v1/driver/announcements") { c ->
        val s = c.session()
        val hotel = state.employees[s.subjectId]?.hotelId.takeIf { s.kind == "employee" }
        state.announcements.filter { if (s.kind == "driver") it.scope == "driver" else it.scope == "portal" && (it.hotelId == null || it.hotelId == hotel) }
            .sortedByDescending { it.ts }
            .map { mapOf("id" to it.id, "type" to it.type, "title" to it.title, "content" to it.content, "ts" to it.ts, "urgent" to it.urgent, "active" to ((it.expiresAt ?: Long.MAX_VALUE) > state.now()), "expiresAt" to it.expiresAt) }
    }

    // ---- performance alerts ----

    route("GET", "api/v1/driver/perf-alerts") { c ->
        val d = c.driver()
        state.evaluatePerfRules(d)
        val all = state.perfAlerts.filter { it.driverId == d.id }
        val status = c.q("status")
        val list = all.filter {
            when (status?.lowercase()) {
                null -> true
                "new" -> it.status in NEW_STATES
                "unread" -> it.readAt == null && it.status != "RESOLVED"
                "history" -> it.status == "RESOLVED" || it.status == "ACKNOWLEDGED"
                else -> it.status.equals(status, true)
            }
        }.filter { a ->
            (c.q("platform")?.let { a.platform["id"] == it } ?: true) && (c.q("severity")?.let { a.severity == it } ?: true) &&
                (c.q("from")?.let { a.periodKey >= it } ?: true) && (c.q("to")?.let { a.periodKey <= it } ?: true)
        }.sortedByDescending { it.createdAt }.take(c.q("limit")?.toIntOrNull() ?: 100)
        mapOf(
            "alerts" to list,
            "counts" to mapOf(
                "new" to all.count { it.status in NEW_STATES }, "unread" to all.count { it.readAt == null && it.status != "RESOLVED" },
                "acknowledged" to all.count { it.status == "ACKNOWLEDGED" }, "resolved" to all.count { it.status == "RESOLVED" },
                "escalated" to all.count { it.status == "ESCALATED" }, "total" to all.size,
            ),
        )
    }

    route("POST", "api/v1/driver/perf-alerts/{id}/ack") { c ->
        val a = perfAlert(c) ?: return@route mapOf("ok" to false, "status" to null, "reason" to "NOT_FOUND")
        if (a.status == "RESOLVED") return@route mapOf("ok" to false, "status" to a.status, "reason" to "ALREADY_RESOLVED")
        if (a.status != "ACKNOWLEDGED") {
            markPerfRead(a)
            a.status = "ACKNOWLEDGED"
            a.acknowledgedAt = state.now()
        }
        mapOf("ok" to true, "status" to a.status, "reason" to null)
    }

    route("POST", "api/v1/driver/perf-alerts/{id}/read") { c ->
        val a = perfAlert(c) ?: return@route mapOf("ok" to false, "status" to null, "reason" to "NOT_FOUND")
        markPerfRead(a)
        mapOf("ok" to true, "status" to a.status, "reason" to null)
    }

    route("POST", "api/v1/driver/perf-alerts/delivered") { c ->
        val d = c.driver()
        val ids = c.array("ids", "alertIds")?.map { it.asString }?.toSet() ?: throw HttpError(400, "ids is required", "VALIDATION")
        if (ids.size > 100) throw HttpError(400, "At most 100 ids", "VALIDATION")
        val hits = state.perfAlerts.filter { it.driverId == d.id && it.id in ids && (it.status == "CREATED" || it.status == "SENT") }
        hits.forEach { it.status = "DELIVERED"; it.deliveredAt = state.now() }
        mapOf("delivered" to hits.size)
    }

    // ---- incidents, knowledge, suggestions ----

    route("GET", "api/v1/driver/incidents") { c -> c.driver().let { d -> state.incidents.filter { it.driverId == d.id }.sortedByDescending { it.createdAt } } }

    route("POST", "api/v1/driver/incidents") { c ->
        val d = c.driver()
        val key = c.str("idempotencyKey")
        val inc = state.incidents.firstOrNull { key != null && it.driverId == d.id && it.idempotencyKey == key } ?: run {
            val category = c.need("category")
            if (category !in INCIDENT_CATEGORIES) throw HttpError(400, "Unknown category $category", "VALIDATION")
            Incident(state.nextId("inc-"), d.id, d.name, category, c.str("description"), state.now(), c.obj("context"), c.obj("location"), c.array("attachments"), key)
                .also { state.incidents += it }
        }
        mapOf("id" to inc.id, "status" to inc.status, "createdAt" to inc.createdAt)
    }

    route("GET", "api/v1/driver/knowledge") { c -> c.driver(); state.articles }

    route("POST", "api/v1/driver/knowledge/ask") { c ->
        val d = c.driver()
        val question = c.need("question", "message", "text")
        val words = question.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length >= 3 }
        val best = state.articles.map { a ->
            a to words.count { w -> a.tags.any { t -> t.lowercase().let { it.contains(w) || w.contains(it) } } || a.title.contains(w) || a.titleEn.lowercase().contains(w) }
        }.filter { it.second > 0 }.maxByOrNull { it.second }?.first
        if (best != null) {
            val arabic = question.any { it in '\u0600'..'\u06FF' }
            mapOf(
                "answered" to true, "answer" to if (arabic) best.body else best.bodyEn, "status" to "answered", "escalated" to false, "escalationId" to null, "message" to null,
                "source" to mapOf("kind" to "article", "articleId" to best.id, "by" to null, "at" to best.updatedAt, "escalationId" to null),
            )
        } else {
            val id = state.nextId("esc-")
            state.escalations += d.id to question
            mapOf(
                "answered" to false, "answer" to null, "status" to "escalated", "escalated" to true, "escalationId" to id, "message" to "Your question was passed to the support team",
                "source" to mapOf("kind" to "escalation", "articleId" to null, "by" to null, "at" to state.now(), "escalationId" to id),
            )
        }
    }

    route("POST", "api/v1/driver/suggestions") { c ->
        c.driver().suggestions += c.need("text", "suggestion", "message")
        null
    }
}

/** Stores the uploaded file of a multipart body (jpeg, png, webp or pdf, at most 8 MiB). */
private fun StubServer.upload(c: Call, parts: List<Part>): StoredFile {
    val part = parts.firstOrNull { it.filename != null } ?: throw HttpError(400, "No file in the upload", "VALIDATION")
    if (part.bytes.size > MAX_UPLOAD) throw HttpError(413, "The file is larger than 8 MB", "FILE_TOO_LARGE")
    val mime = part.contentType?.substringBefore(';')?.trim()?.takeIf { it in UPLOAD_TYPES.values } ?: UPLOAD_TYPES[part.filename!!.substringAfterLast('.').lowercase()]
        ?: throw HttpError(415, "Only JPEG, PNG, WebP and PDF files are accepted", "UNSUPPORTED_TYPE")
    val id = state.nextId("f")
    return StoredFile(id, part.filename!!, mime, part.bytes, "${c.origin}/files/$id").also { state.files[id] = it }
}

/** The files a body names by `attachments[].fileId`. */
private fun StubServer.refs(c: Call): List<FileRef> = c.array("attachments")?.map { el ->
    val f = state.files[el.asJsonObject.get("fileId")?.asString] ?: throw HttpError(400, "Unknown attachment", "VALIDATION")
    FileRef(f.id, f.url, f.name, f.mime, f.bytes.size.toLong())
}.orEmpty()

private fun StubServer.ticket(c: Call): Ticket = c.driver().let { d ->
    state.tickets.firstOrNull { it.key == c.params["id"] && it.driverId == d.id } ?: throw HttpError(404, "No such ticket", "NOT_FOUND")
}

private fun StubServer.perfAlert(c: Call): PerfAlert? = c.driver().let { d -> state.perfAlerts.firstOrNull { it.id == c.params["id"] && it.driverId == d.id } }

private fun StubServer.markPerfRead(a: PerfAlert) {
    if (a.readAt == null) a.readAt = state.now()
    if (a.status in NEW_STATES) a.status = "READ"
}

/** The driver's inbox: announcements, app alerts, performance alerts and support replies, newest first. */
internal fun StubServer.inboxItems(d: Driver): List<Map<String, Any?>> {
    val now = state.now()
    val items = mutableListOf<Map<String, Any?>>()
    state.announcements.filter { it.scope == "driver" && (it.expiresAt ?: Long.MAX_VALUE) > now }.forEach {
        items += mapOf("id" to it.id, "source" to "announcement", "type" to it.type, "title" to it.title, "titleEn" to it.title, "body" to it.content, "bodyEn" to it.content,
            "severity" to if (it.urgent) "warning" else "info", "at" to it.ts, "read" to false, "route" to "announcements", "routeArg" to null, "status" to null)
    }
    state.alerts.filter { it.driverId == d.id && (it.expiresAt ?: Long.MAX_VALUE) > now }.forEach {
        items += mapOf("id" to it.id, "source" to "app_control", "type" to it.code, "title" to it.titleAr, "titleEn" to it.titleEn, "body" to it.bodyAr, "bodyEn" to it.bodyEn,
            "severity" to it.severity, "at" to it.createdAt, "read" to (it.readAt != null), "route" to it.action?.get("route"), "routeArg" to null, "status" to null)
    }
    state.perfAlerts.filter { it.driverId == d.id }.forEach {
        items += mapOf("id" to it.id, "source" to "perf", "type" to it.alertType, "title" to it.title["ar"], "titleEn" to it.title["en"], "body" to it.body["ar"], "bodyEn" to it.body["en"],
            "severity" to it.severity, "at" to it.createdAt, "read" to (it.readAt != null), "route" to "perf_alerts", "routeArg" to it.id, "status" to it.status)
    }
    state.tickets.filter { it.driverId == d.id }.forEach { t ->
        t.messages.filterValues { it.from != "driver" }.forEach { (mk, m) ->
            items += mapOf("id" to "${t.key}-$mk", "source" to "ticket", "type" to t.type, "title" to "رد على طلبك", "titleEn" to "Reply to your ticket", "body" to m.text, "bodyEn" to m.text,
                "severity" to "info", "at" to m.ts, "read" to false, "route" to "tickets", "routeArg" to t.key, "status" to t.status)
        }
    }
    return items.sortedByDescending { it["at"] as Long }
}
