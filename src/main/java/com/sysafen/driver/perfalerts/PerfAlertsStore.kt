/*
 * Keeps small device-local state for performance alerts in a ConfigStorage. It holds four maps
 * from alert id to the epoch-millis time the id was marked (read, acknowledged, notified, pending
 * delivery), plus a JSON cache of the last known alert list and the time it was written. Each map
 * is stored as one JSON string that is read in full, changed in memory and written back. Storage
 * errors are swallowed, and a stored value that fails to parse is erased and treated as empty. The
 * overlay methods apply the local read and ack maps onto server alerts and lower the summary
 * counters to match.
 */
package com.sysafen.driver.perfalerts

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysafen.driver.config.ConfigStorage
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.PerfAlertDto
import com.sysafen.driver.ui.control.PerfAlertLedger

/**
 * Hafif cihaz-yerel durum deposu:
 * - okundu / onaylandı / bildirildi / teslim edildi olarak işaretlenen alert id'leri;
 * - son bilinen alert listesinin cache'i ve cache'in yazıldığı zaman.
 */
class PerfAlertsStore(
    private val storage: ConfigStorage,
    private val gson: Gson = LenientNumbers.gson(),
    private val clock: () -> Long = { System.currentTimeMillis() },
) : PerfAlertLedger {

    /** Constructor backed by [EncryptedPerfAlertsStorage]. */
    constructor(context: Context) : this(EncryptedPerfAlertsStorage(context))

    /** Bounded `alertId -> epochMillis` okuyucu. */
    private fun readBoundedMap(key: String): LinkedHashMap<String, Long> {
        // A failed read is treated like a missing key, so the caller gets an empty map.
        val raw = runCatching { storage.getString(key) }.getOrNull()
        if (raw.isNullOrBlank()) return linkedMapOf()
        return runCatching {
            // Keys and values are parsed as nullable so JSON nulls do not fail the parse; blank
            // ids are dropped and null timestamps become 0.
            val type = object : TypeToken<Map<String?, Long?>>() {}.type
            LinkedHashMap<String, Long>().apply {
                gson.fromJson<Map<String?, Long?>>(raw, type).orEmpty()
                    .forEach { (id, ts) -> if (!id.isNullOrBlank()) put(id, ts ?: 0L) }
            }
        }.getOrElse {
            // Unparseable JSON is erased, so later reads start empty instead of failing on the
            // same value again.
            runCatching { storage.putString(key, null) }
            linkedMapOf()
        }
    }

    /** Sınır aşılırsa yalnızca en son eklenen `limit` kaydı yazar. */
    private fun writeBoundedMap(key: String, map: LinkedHashMap<String, Long>, limit: Int) {
        // LinkedHashMap keeps insertion order, so takeLast keeps the newest ids. For example, 301
        // entries with limit 300 drop the oldest one. associate also keeps that order.
        val bounded = if (map.size > limit) map.entries.toList().takeLast(limit).associate { it.toPair() } else map
        // A failed write is ignored, so a mark may not persist.
        runCatching { storage.putString(key, gson.toJson(bounded)) }
    }

    fun markRead(id: String) {
        if (id.isBlank()) return
        val map = readBoundedMap(K_READ)
        // The first mark time is kept; marking again neither refreshes the timestamp nor moves the
        // id to the newest position.
        if (!map.containsKey(id)) {
            map[id] = clock()
            writeBoundedMap(K_READ, map, MAX_IDS)
        }
    }

    fun readMap(): Map<String, Long> = readBoundedMap(K_READ)

    fun ackMap(): Map<String, Long> = readBoundedMap(K_ACK)

    fun markAcked(id: String) {
        if (id.isBlank()) return
        // Acknowledging also records a read, but the read and ack maps are trimmed separately.
        markRead(id)
        val map = readBoundedMap(K_ACK)
        if (!map.containsKey(id)) {
            map[id] = clock()
            writeBoundedMap(K_ACK, map, MAX_IDS)
        }
    }

    // Returns the keys of a freshly parsed map, so later marks do not change the returned set.
    override fun notifiedIds(): Set<String> = readBoundedMap(K_NOTIFIED).keys

    override fun markNotified(ids: Collection<String>) {
        val newIds = ids.filter { it.isNotBlank() }
        if (newIds.isEmpty()) return
        val map = readBoundedMap(K_NOTIFIED)
        // Every id in one batch gets the same timestamp. The map is rewritten even when all ids
        // were already present.
        val now = clock()
        newIds.forEach { id -> if (!map.containsKey(id)) map[id] = now }
        writeBoundedMap(K_NOTIFIED, map, MAX_IDS)
    }

    /** [addPendingDelivered] ile kaydedilmiş alert id kümesi. */
    fun pendingDelivered(): Set<String> = readBoundedMap(K_PENDING_DELIVERED).keys

    fun addPendingDelivered(ids: Collection<String>) {
        val newIds = ids.filter { it.isNotBlank() }
        if (newIds.isEmpty()) return
        val map = readBoundedMap(K_PENDING_DELIVERED)
        val now = clock()
        newIds.forEach { id -> if (!map.containsKey(id)) map[id] = now }
        writeBoundedMap(K_PENDING_DELIVERED, map, MAX_IDS)
    }

    fun clearPendingDelivered(ids: Collection<String>) {
        if (ids.isEmpty()) return
        val map = readBoundedMap(K_PENDING_DELIVERED)
        var changed = false
        // remove returns null for unknown ids, so storage is rewritten only when at least one id
        // was actually removed.
        ids.forEach { id -> if (map.remove(id) != null) changed = true }
        if (changed) writeBoundedMap(K_PENDING_DELIVERED, map, MAX_IDS)
    }

    /** Cache'teki son bilinen alert listesini döndürür; cache bozuksa siler. */
    fun cached(): List<PerfAlertDto> {
        val raw = runCatching { storage.getString(K_CACHE) }.getOrNull()
        if (raw.isNullOrBlank()) return emptyList()
        return runCatching {
            val type = object : TypeToken<List<PerfAlertDto?>>() {}.type
            // Null elements and entries without an id are dropped, so callers can rely on a
            // non-blank id.
            gson.fromJson<List<PerfAlertDto?>>(raw, type).orEmpty().filterNotNull().filter { !it.id.isNullOrBlank() }
        }.getOrElse {
            runCatching { storage.putString(K_CACHE, null) }
            emptyList()
        }
    }

    /** Cache'in son yazıldığı epoch-ms zamanı; yoksa 0. */
    fun cachedAt(): Long = runCatching { storage.getLong(K_CACHE_AT) }.getOrNull() ?: 0L

    /** Yeni listeyi cache ile id'ye göre birleştirir; createdAt'e göre en yeni MAX_CACHE kaydı saklar. */
    fun mergeCache(list: List<PerfAlertDto?>?) {
        val safe = list.orEmpty().filterNotNull().filter { !it.id.isNullOrBlank() }
        if (safe.isEmpty()) return
        // Aynı id'de yeni gelen kayıt cache'tekinin yerine geçer.
        val merged = cached().associateBy { it.id.orEmpty() }.toMutableMap()
        safe.forEach { merged[it.id.orEmpty()] = it }
        // A null createdAt sorts as 0, so those entries are cut first once the merged size exceeds
        // MAX_CACHE.
        val bounded = merged.values
            .sortedByDescending { it.createdAt ?: 0L }
            .take(MAX_CACHE)
        // Both writes share one runCatching; if the list write throws, cachedAt keeps its old
        // value.
        runCatching {
            storage.putString(K_CACHE, gson.toJson(bounded))
            storage.putLong(K_CACHE_AT, clock())
        }
    }

    fun clear() {
        runCatching { storage.clearAll() }
    }

    /** Sunucu kopyasının üzerine cihazdaki lokal okundu/onay durumunu uygular. */
    fun overlay(alert: PerfAlert): PerfAlert = overlay(listOf(alert)).first()

    fun overlay(alerts: List<PerfAlert>): List<PerfAlert> {
        // The single-alert overlay calls first() on the result, which works because non-empty
        // input returns a list of the same length.
        if (alerts.isEmpty()) return alerts
        val readMap = readMap()
        val ackMap = ackMap()
        // With no local marks, the original list instance is returned unchanged.
        if (readMap.isEmpty() && ackMap.isEmpty()) return alerts
        return alerts.map { alert ->
            val withRead = readMap[alert.id]?.let { alert.withLocalRead(it) } ?: alert
            ackMap[alert.id]?.let { withRead.withLocalAck(it) } ?: withRead
        }
    }

    /**
     * Özet sayaçlarını, latest listesinde cihazda okundu/onaylandı olarak
     * işaretlenen alert sayısı kadar düşürür (en az 0).
     */
    fun overlay(summary: PerfAlertsSummary): PerfAlertsSummary {
        if (summary.latest.isEmpty()) return summary
        val overlaid = overlay(summary.latest)
        // Only alerts inside latest move the counters. Example: 5 unread in latest before the
        // overlay and 3 after gives a delta of 2, so unread goes from 10 to 8.
        val unreadDelta = summary.latest.count { !it.isRead } - overlaid.count { !it.isRead }
        val ackedDelta = summary.latest.count { !it.isAcknowledged } - overlaid.count { !it.isAcknowledged }
        return summary.copy(
            unread = (summary.unread - unreadDelta).coerceAtLeast(0),
            pendingAck = (summary.pendingAck - ackedDelta).coerceAtLeast(0),
            latest = overlaid,
        )
    }

    companion object {
        const val K_READ = "perf_alerts_read"
        const val K_ACK = "perf_alerts_acked"
        const val K_NOTIFIED = "perf_alerts_notified"
        const val K_PENDING_DELIVERED = "perf_alerts_pending_delivered"
        const val K_CACHE = "perf_alerts_cache"
        const val K_CACHE_AT = "perf_alerts_cache_at"
        /**
         * The limit applies to each id map on its own, not to all of them combined.
         */
        const val MAX_IDS = 300
        const val MAX_CACHE = 300
    }
}
