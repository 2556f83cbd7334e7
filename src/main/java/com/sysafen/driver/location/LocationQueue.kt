package com.sysafen.driver.location

import android.content.Context
import android.location.Location
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysafen.driver.data.remote.LocationPing
import java.io.File
import kotlin.math.abs

/**
 * Bounded, offline-first queue of [LocationPing]s.
 *
 *   - The in-memory buffer is bounded to [maxEntries] (FIFO). On overflow the
 *     OLDEST ping is dropped — the freshest location is always kept.
 *   - The queue is persisted to disk (a small JSON file under `filesDir`) so it
 *     survives process death.
 *   - De-duplication: a ping within [DEDUPE_DISTANCE_M] metres AND
 *     [DEDUPE_WINDOW_MS] of the last enqueued point is dropped.
 *
 * All mutation is guarded by [lock].
 */
class LocationQueue(
    context: Context,
    private val maxEntries: Int = DEFAULT_MAX_ENTRIES,
    private val gson: Gson = Gson(),
) {
    private val file: File = File(context.applicationContext.filesDir, FILE_NAME)
    private val lock = Any()

    /** In-memory mirror of the persisted queue (oldest first), loaded on first use. */
    private val entries: MutableList<LocationPing> by lazy { readFromDisk() }

    /**
     * Appends [ping], de-duping near-duplicates and dropping the oldest entry on
     * overflow. Persists to disk before returning so the point outlives the process.
     */
    fun enqueue(ping: LocationPing): Boolean {
        synchronized(lock) {
            // A duplicate returns false without touching the disk. After the queue empties there
            // is no last entry, so nothing is deduped.
            if (isDuplicateOfLast(ping)) return false
            entries.add(ping)
            // Drops oldest first: with 500 slots, the 501st ping evicts the first. If maxEntries
            // is 0, the new ping is removed at once but true is still returned.
            while (entries.size > maxEntries) entries.removeAt(0)
            writeToDisk()
            return true
        }
    }

    /** Number of pending entries. */
    val size: Int
        get() = synchronized(lock) { entries.size }

    fun isEmpty(): Boolean = size == 0

    /**
     * The OLDEST pending entry (FIFO), or null when empty.
     * The entry stays on disk until [removeHead] removes it.
     */
    fun peek(): LocationPing? = synchronized(lock) { entries.firstOrNull() }

    /**
     * A snapshot (copy) of the oldest pending entries, up to [maxItems], WITHOUT
     * removing them. Afterwards the caller can pass exactly these entries to
     * [removeAccepted].
     */
    fun peekBatch(maxItems: Int): List<LocationPing> = synchronized(lock) {
        if (maxItems <= 0) emptyList() else entries.take(maxItems)
    }

    /**
     * Removes [sent] from the FRONT of the queue. Matches by entry content, so any
     * entry that was enqueued while the batch was in flight (a new back element)
     * is never touched. Returns the number removed.
     */
    fun removeAccepted(sent: List<LocationPing>): Int = synchronized(lock) {
        var removed = 0
        for (ping in sent) {
            // Stops at the first mismatch. If overflow evicted the batch's first ping while it was
            // in flight, nothing is removed and the rest stays queued.
            if (entries.isNotEmpty() && entries[0] == ping) {
                entries.removeAt(0)
                removed++
            } else break
        }
        // Skips the disk write when nothing matched.
        if (removed > 0) writeToDisk()
        removed
    }

    /** Removes [sent] from the FRONT iff it is still the head. Returns true if removed. */
    fun removeHead(sent: LocationPing): Boolean = synchronized(lock) {
        if (entries.isNotEmpty() && entries[0] == sent) {
            entries.removeAt(0)
            writeToDisk()
            true
        } else false
    }

    /** Removes everything. */
    fun clear() = synchronized(lock) {
        entries.clear()
        writeToDisk()
    }

    /** A defensive copy of the current queue, oldest first. */
    fun snapshot(): List<LocationPing> = synchronized(lock) { entries.toList() }

    // --- Internals ------------------------------------------------------

    private fun isDuplicateOfLast(ping: LocationPing): Boolean {
        val last = entries.lastOrNull() ?: return false
        // abs() makes an out-of-order ping with an older timestamp count as close in time too.
        val ageMs = abs(ping.timestamp - last.timestamp)
        if (ageMs > DEDUPE_WINDOW_MS) return false
        val distanceM = distanceMeters(last.lat, last.lng, ping.lat, ping.lng)
        // 8 m and 20 s from the last ping is dropped. 8 m and 31 s, or 12 m and 5 s, is kept.
        return distanceM <= DEDUPE_DISTANCE_M
    }

    private fun readFromDisk(): MutableList<LocationPing> {
        if (!file.exists()) return mutableListOf()
        return try {
            val type = object : TypeToken<MutableList<LocationPing>>() {}.type
            // Empty file text makes fromJson return null, which becomes an empty queue.
            gson.fromJson<MutableList<LocationPing>>(file.readText(), type) ?: mutableListOf()
        } catch (t: Throwable) {
            // A corrupt file must never crash the service — start empty.
            Log.w(TAG, "queue file unreadable, starting empty")
            mutableListOf()
        }
    }

    private fun writeToDisk() {
        try {
            // Writes a temp file first, so a failed write leaves the previous file intact.
            val tmp = File(file.parentFile, "$FILE_NAME.tmp")
            tmp.writeText(gson.toJson(entries))
            if (!tmp.renameTo(file)) {
                // renameTo can fail; fall back to overwrite.
                file.writeText(tmp.readText())
                tmp.delete()
            }
        } catch (t: Throwable) {
            // On failure the in-memory queue still holds the change, and enqueue still returns
            // true.
            Log.w(TAG, "could not persist location queue: " + t.message)
        }
    }

    companion object {
        private const val FILE_NAME = "location_queue.json"
        private const val TAG = "LocationQueue"
        const val DEFAULT_MAX_ENTRIES = 500
        const val DEDUPE_DISTANCE_M = 10f
        const val DEDUPE_WINDOW_MS = 30_000L

        /** Distance in metres between two coordinates. */
        fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Float {
            val out = FloatArray(1)
            return try {
                Location.distanceBetween(lat1, lng1, lat2, lng2, out)
                out[0]
            } catch (t: Throwable) {
                // Fallback: flat-earth approximation.
                val dLat = (lat2 - lat1) * 111_320.0
                val dLng = (lng2 - lng1) * 111_320.0 * kotlin.math.cos(Math.toRadians((lat1 + lat2) / 2))
                kotlin.math.hypot(dLat, dLng).toFloat()
            }
        }
    }
}
