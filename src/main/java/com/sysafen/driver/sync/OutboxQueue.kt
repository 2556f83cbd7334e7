package com.sysafen.driver.sync

import com.google.gson.Gson
import android.content.Context
import java.io.File
import java.util.UUID

/**
 * Persistent outbox for frames that could not be delivered, stored as a
 * JSON-Lines file in the given directory.
 *
 *   - **Persistent**: the file is the source of truth; the in-memory list is
 *     loaded from it on first use.
 *   - **Bounded**: default 2 000 entries. On overflow the OLDEST entry is
 *     evicted and `dropped` increments (persisted to its own file).
 *   - **Crash-safe**: appends write a single line; compaction writes a `.tmp`
 *     file and renames it over the queue file.
 *   - **Backoff**: every entry has an attempt count and a `dueAt`. Backoff
 *     starts at 15 s, doubles per attempt, is capped at 30 min and carries
 *     ±25 % jitter; after [MAX_ATTEMPTS] failed attempts the entry is removed
 *     and counted as a drop.
 *
 * Queue state is guarded by `lock`; IO happens inline.
 */
class OutboxQueue(
    private val dir: File,
    @Volatile private var maxEntries: Int = DEFAULT_MAX_ENTRIES,
    private val gson: Gson = Gson(),
    private val clock: () -> Long = { System.currentTimeMillis() },
    private val jitter: () -> Double = { Math.random() },
) {
    constructor(context: Context) : this(context.applicationContext.filesDir)

    private val file: File = File(dir, FILE_NAME)
    private val tmpFile: File = File(dir, "$FILE_NAME.tmp")
    private val droppedFile: File = File(dir, DROPPED_FILE_NAME)
    private val lock = Any()

    /** Clamps the ceiling to [MIN_ALLOWED_MAX]..[HARD_MAX] and evicts any overflow. */
    fun setMaxEntries(newMax: Int) {
        maxEntries = newMax.coerceIn(MIN_ALLOWED_MAX, HARD_MAX)
        synchronized(lock) { enforceBound() }
    }

    fun getMaxEntries(): Int = maxEntries

    private val entries: MutableList<OutboxEntry> by lazy { read() }
    private var dropped: Long = runCatching {
        if (droppedFile.exists()) droppedFile.readText().trim().toLongOrNull() ?: 0L else 0L
    }.getOrDefault(0L)

    val droppedCount: Long get() = synchronized(lock) { dropped }

    val size: Int get() = synchronized(lock) { entries.size }

    val isEmpty: Boolean get() = size == 0

    /** Adds a frame to the queue under the given id (a random UUID by default). */
    fun enqueue(kind: String, payloadJson: String, id: String = UUID.randomUUID().toString()): OutboxEntry {
        synchronized(lock) {
            val entry = OutboxEntry(
                id,
                kind,
                payloadJson,
                clock(),
                0,
                0L,
            )
            entries.add(entry)
            // On overflow, enforceBound rewrites the whole file, and the new entry is already in
            // the list, so it is not appended as well.
            if (entries.size > maxEntries) enforceBound() else append(entry)
            return entry
        }
    }

    /** Returns the list of entries safe to send right now (`dueAt <= now`). */
    fun due(now: Long = clock()): List<OutboxEntry> = synchronized(lock) {
        entries.filter { it.dueAt <= now }
    }

    /** Returns a defensive copy of the queue. */
    fun snapshot(): List<OutboxEntry> = synchronized(lock) { entries.toList() }

    /** Removes the entry with the given id. Returns false if none matched. */
    fun markSent(id: String): Boolean {
        synchronized(lock) {
            // Ids are not checked for uniqueness on enqueue, so every entry with this id is
            // removed.
            val removed = entries.removeAll { it.id == id }
            if (removed) compact()
            return removed
        }
    }

    /** Reschedules the entry after a backoff without counting an attempt. */
    fun markDeferred(id: String, now: Long = clock()): Boolean {
        synchronized(lock) {
            val idx = entries.indexOfFirst { it.id == id }
            if (idx < 0) return false
            val current = entries[idx]
            val next = current.copy(
                nextAttemptAt = backoffMs(current.attemptCount + 1) + now,
            )
            entries[idx] = next
            compact()
            return true
        }
    }

    /**
     * Counts a failed attempt and reschedules the entry. Once [MAX_ATTEMPTS]
     * is reached the entry is removed, counted as dropped, and false is returned.
     */
    fun markFailed(id: String, now: Long = clock()): Boolean {
        synchronized(lock) {
            val idx = entries.indexOfFirst { it.id == id }
            if (idx < 0) return false
            val current = entries[idx]
            val nextAttempt = current.attemptCount + 1
            // With MAX_ATTEMPTS = 6 the sixth failure drops the entry, so an entry is rescheduled
            // at most five times, the last time with a backoff of about 4 min.
            if (nextAttempt >= MAX_ATTEMPTS) {
                entries.removeAt(idx)
                dropped += 1
                compact()
                return false
            }
            val next = current.copy(
                attempts = nextAttempt,
                nextAttemptAt = backoffMs(nextAttempt) + now,
            )
            entries[idx] = next
            compact()
            return true
        }
    }

    /** Replaces an entry's payload in place. */
    fun replace(id: String, payloadJson: String): Boolean {
        synchronized(lock) {
            val idx = entries.indexOfFirst { it.id == id }
            if (idx < 0) return false
            val current = entries[idx]
            // An unchanged payload reports success without rewriting the file.
            if (current.body == payloadJson) return true
            entries[idx] = current.copy(payloadJson = payloadJson)
            compact()
            return true
        }
    }

    fun clear() {
        synchronized(lock) {
            entries.clear()
            compact()
        }
    }

    /**
     * Backoff curve: 15 s => 30 s => 60 s => 2 min => 4 min => 8 min =>
     * (cap at 30 min), with ±25 % jitter added on top.
     */
    fun backoffMs(attempts: Int): Long {
        // The shift is held to 0..16 so the shift cannot overflow; 15_000 shl 16 still fits easily
        // in a Long. Attempts of zero or below give the 15 s base.
        val shift = (attempts - 1).coerceIn(0, 16)
        val base = BASE_BACKOFF_MS shl shift
        // The cap applies from attempts = 8 on, since 15 s shl 7 is 1_920_000 ms, above the
        // 1_800_000 ms cap.
        val capped = base.coerceAtMost(MAX_BACKOFF_MS)
        val jitterFraction = 0.25
        // jitter() in [0, 1) maps to a factor in [-1, 1). For capped = 60_000 the result falls
        // between 45_000 and 75_000 ms.
        val delta = (capped * jitterFraction * ((jitter() * 2) - 1)).toLong()
        // Floor at 1 s.
        return (capped + delta).coerceAtLeast(1_000L)
    }

    // -----------------------------------------------------------------------
    // internal
    // -----------------------------------------------------------------------

    private fun append(e: OutboxEntry) {
        runCatching {
            dir.mkdirs()
            file.appendText(gson.toJson(e) + "\n", Charsets.UTF_8)
        }
    }

    private fun compact() {
        runCatching {
            dir.mkdirs()
            // The full list is rewritten, so an empty queue leaves an empty file.
            tmpFile.writeText(entries.joinToString(separator = "") { gson.toJson(it) + "\n" })
            // Swap the temp file in; fall back to copy + delete if the rename fails.
            if (!tmpFile.renameTo(file)) {
                file.writeText(tmpFile.readText())
                tmpFile.delete()
            }
            persistDropped()
        }
    }

    private fun enforceBound() {
        var changed = false
        while (entries.size > maxEntries) {
            // Index 0 is the oldest entry, because enqueue adds at the end and read keeps file
            // order.
            entries.removeAt(0)
            dropped += 1
            changed = true
        }
        // With nothing evicted, this still writes a count that read() may have raised.
        if (changed) compact() else persistDropped()
    }

    private fun persistDropped() {
        runCatching {
            // A zero count is never written, so an existing file keeps its last non-zero value.
            if (dropped > 0L) droppedFile.writeText(dropped.toString())
        }
    }

    private fun read(): MutableList<OutboxEntry> {
        if (!file.exists()) return mutableListOf()
        val out = mutableListOf<OutboxEntry>()
        runCatching {
            file.forEachLine { line ->
                val trimmed = line.trim()
                if (trimmed.isNotEmpty()) {
                    val entry = runCatching { gson.fromJson(trimmed, OutboxEntry::class.java) }.getOrNull()
                    // Lines that fail to parse or have a blank id or kind are skipped, not counted
                    // as dropped.
                    if (entry != null && !entry.id.isNullOrBlank() && !entry.kind.isNullOrBlank()) {
                        out.add(entry.normalized())
                    }
                }
            }
        }
        // If the disk file is over the configured ceiling drop oldest first.
        while (out.size > maxEntries) {
            out.removeAt(0)
            dropped += 1
        }
        return out
    }

    companion object {
        private const val FILE_NAME = "outbox.jsonl"
        private const val DROPPED_FILE_NAME = "outbox_dropped"

        const val DEFAULT_MAX_ENTRIES = 2_000
        const val HARD_MAX = 20_000
        const val MIN_ALLOWED_MAX = 50

        /** 15 s base backoff. */
        const val BASE_BACKOFF_MS = 15_000L
        /** 30 min max backoff. */
        const val MAX_BACKOFF_MS = 30L * 60L * 1_000L
        /** Failed attempts after which an entry is dropped. */
        const val MAX_ATTEMPTS = 6
    }
}
