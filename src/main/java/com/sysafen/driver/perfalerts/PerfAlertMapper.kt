package com.sysafen.driver.perfalerts

import com.sysafen.driver.config.LocalizedText
import com.sysafen.driver.data.remote.LocalizedTextDto
import com.sysafen.driver.data.remote.PerfAlertCountsDto
import com.sysafen.driver.data.remote.PerfAlertDto
import com.sysafen.driver.data.remote.PerfAlertMetricsDto
import com.sysafen.driver.data.remote.PerfAlertPlatformDto
import com.sysafen.driver.data.remote.PerfAlertsSummaryDto

/**
 * PerfAlertMapper — the translation boundary.
 *
 * [PerfAlertDto] is the backend's wire shape; [PerfAlert] is what the rest
 * of the app is allowed to see. Everything that cannot be trusted is made
 * safe here, in exactly one place:
 *
 *  • timestamps → [Long] millis (seconds are promoted; absent / non-positive → null)
 *  • the metric snapshot → a concrete [PerfAlertMetrics] (absent → empties)
 *  • severity / status → lower-case / upper-case canonical form,
 *    unknown values degraded to a defensive default
 *  • every string coerced to a non-null value (absent → blank)
 *
 * The mapper is pure and never throws: malformed data becomes a blank or
 * null field, never a crash.
 */
object PerfAlertMapper {

    /**
     * Map one DTO to an immutable domain [PerfAlert], or `null` when the
     * record has no usable identity (no `id`).
     */
    fun alert(dto: PerfAlertDto?): PerfAlert? {
        dto ?: return null
        // A blank or whitespace-only id counts as missing, so the record is dropped rather than
        // kept under an empty key.
        val id = dto.id?.trim().orEmpty()
        if (id.isEmpty()) return null

        // createdAt falls back to 0, so an alert with no creation time sorts last in alerts();
        // every other timestamp stays null when absent.
        return PerfAlert(
            id = id,
            platform = PerfAlertPlatform(
                id = dto.platform?.id?.trim().orEmpty(),
                name = text(dto.platform?.name),
            ),
            ruleId = dto.ruleId?.trim().orEmpty(),
            alertType = dto.alertType?.trim().orEmpty(),
            severity = severity(dto.severity),
            title = text(dto.title),
            body = text(dto.body),
            metrics = metrics(dto.metrics),
            periodKey = dto.periodKey?.trim().orEmpty(),
            status = status(dto.status),
            escalationLevel = (dto.escalationLevel ?: 0).coerceAtLeast(0),
            createdAt = timestamp(dto.createdAt) ?: 0L,
            sentAt = timestamp(dto.sentAt),
            deliveredAt = timestamp(dto.deliveredAt),
            readAt = timestamp(dto.readAt),
            acknowledgedAt = timestamp(dto.acknowledgedAt),
            resolvedAt = timestamp(dto.resolvedAt),
            escalatedAt = timestamp(dto.escalatedAt),
        )
    }

    /**
     * Map a list of DTOs to domain alerts, dropping entries that have no
     * identity and de-duplicating by [PerfAlert.id] (first occurrence wins),
     * newest first.
     */
    fun alerts(dtos: List<PerfAlertDto>?): List<PerfAlert> {
        val out = ArrayList<PerfAlert>()
        for (dto in dtos.orEmpty()) {
            val mapped = alert(dto) ?: continue
            // Duplicates are removed before sorting, so the copy kept is the first in input order,
            // not the newest. Each check scans the output so far, so cost grows quadratically.
            if (out.none { it.id == mapped.id }) out.add(mapped)
        }
        // The sort is stable: alerts with equal createdAt, including all those at 0, keep their
        // input order.
        return out.sortedByDescending { it.createdAt }
    }

    /**
     * Per-bucket counts: the API's values where present, otherwise counts
     * derived from [fallback].
     */
    fun counts(dto: PerfAlertCountsDto?, fallback: List<PerfAlert>): PerfAlertCounts {
        // Derived counts are built even when the DTO is present, because each absent field falls
        // back on its own; the result can mix server and local figures.
        val derived = PerfAlertCounts.of(fallback)
        dto ?: return derived
        return PerfAlertCounts(
            newCount = dto.newCount?.coerceAtLeast(0) ?: derived.newCount,
            unread = dto.unread?.coerceAtLeast(0) ?: derived.unread,
            acknowledged = dto.acknowledged?.coerceAtLeast(0) ?: derived.acknowledged,
            resolved = dto.resolved?.coerceAtLeast(0) ?: derived.resolved,
            escalated = dto.escalated?.coerceAtLeast(0) ?: derived.escalated,
            total = dto.total?.coerceAtLeast(0) ?: derived.total,
        )
    }

    // ── Internals ────────────────────────────────────────────────────────────

    fun metrics(dto: PerfAlertMetricsDto?): PerfAlertMetrics {
        dto ?: return PerfAlertMetrics()
        // Guard against non-finite numbers from a malformed payload, which
        // would otherwise render as "NaN" / "∞" in the UI.
        fun num(value: Double?): Double? =
            value?.takeIf { !it.isNaN() && !it.isInfinite() }
        return PerfAlertMetrics(
            metric = dto.metric?.trim().orEmpty(),
            operator = dto.operator?.trim()?.lowercase().orEmpty(),
            threshold = num(dto.threshold),
            value = num(dto.value),
            unit = dto.unit?.trim().orEmpty(),
            orders = num(dto.orders),
            hours = num(dto.hours),
        )
    }

    fun severity(raw: String?): String {
        val canonical = raw?.trim()?.lowercase()
        // The vocabulary lists hold no null, so a null input fails the check and the non-null
        // assertion only runs on a listed value.
        return if (canonical in PerfAlertVocabulary.SEVERITIES) canonical!!
        else PerfAlertVocabulary.DEFAULT_SEVERITY
    }

    fun status(raw: String?): String {
        val canonical = raw?.trim()?.uppercase()
        return if (canonical in PerfAlertVocabulary.STATUSES) canonical!!
        else PerfAlertVocabulary.DEFAULT_STATUS
    }

    fun summary(dto: PerfAlertsSummaryDto?): PerfAlertsSummary {
        dto ?: return PerfAlertsSummary()
        // Fallback counts cover only the alerts listed here, after id-less and duplicate entries
        // are dropped.
        val latest = alerts(dto.latest)
        return PerfAlertsSummary(
            unread = dto.unread?.coerceAtLeast(0) ?: latest.count { !it.isRead },
            pendingAck = dto.pendingAck?.coerceAtLeast(0) ?: latest.count { !it.isAcknowledged },
            latest = latest,
        )
    }

    fun text(dto: LocalizedTextDto?): LocalizedText =
        LocalizedText(ar = dto?.ar?.trim().orEmpty(), en = dto?.en?.trim().orEmpty())

    /**
     * Example: 1_700_000_000 becomes 1_700_000_000_000, while 1_700_000_000_000 is kept. Anything
     * under 100_000_000_000 is read as seconds, so the product stays under 10^14, far below
     * Long.MAX_VALUE.
     */
    fun timestamp(raw: Long?): Long? = when {
        raw == null || raw <= 0L -> null
        // Seconds (10 digits) are promoted to millis; anything already in
        // millis (13 digits) is left untouched.
        raw < 100_000_000_000L -> raw * 1_000L
        else -> raw
    }
}
