package com.sysafen.driver.tickets

import com.google.gson.Gson
import com.sysafen.driver.data.remote.LenientNumbers
import java.io.File
import java.io.InputStream

/**
 * The on-disk stage for tickets that are waiting to be sent.
 *
 * Everything lives under [home]:
 *  - `staged/<entryId>/<file>` — a snapshot of the raw bytes of each picked attachment, taken before the
 *    ticket is queued.
 *  - `failed/<entryId>.json`   — a small sidecar per failed ticket (reason + kind), so the failure can be
 *    listed and then retried or dismissed instead of being lost silently.
 *  - `owner`                   — the account the outbox is currently bound to.
 *
 * Nothing here is uploaded by this class.
 */
class TicketOutbox(
    val home: File,
    private val gson: Gson = LenientNumbers.gson(),
    private val clock: () -> Long = System::currentTimeMillis,
) {

    // ---- owner binding & housekeeping -----------------------------------------------------------------------

    /**
     * Bind the outbox to [ownerId] (the user that may queue into it), wiping BOTH the ticket staged files and the
     * failed‑sidecars unless the same non-blank owner is already recorded. Returns `true` when a wipe happened.
     * A null/blank [ownerId] always wipes and records nothing. Best‑effort: storage errors are swallowed.
     */
    fun bind(ownerId: String?): Boolean {
        val wanted = ownerId?.trim().orEmpty()
        val stored = runCatching { ownerFile().takeIf { it.isFile }?.readText()?.trim() }.getOrNull()
        // Only a non-blank owner that matches the stored one keeps the data. A missing, unreadable
        // or blank owner file never matches, so it always leads to a wipe.
        if (wanted.isNotEmpty() && wanted == stored) return false
        // This deletes all of home, including the owner file, so a new owner starts from an empty
        // tree.
        wipe()
        if (wanted.isNotEmpty()) {
            // home is recreated because the wipe removed it. If this write fails, the error is
            // swallowed and the next bind wipes again.
            runCatching { home.mkdirs(); ownerFile().writeText(wanted) }
        }
        return true
    }

    /** Drop the failure sidecar for [entryId]. Best-effort. */
    fun clearFailure(entryId: String) {
        runCatching { failedFile(entryId).delete() }
    }

    /** Drop both the failure sidecar and the staged directory for [entryId]. */
    fun dismissFailure(entryId: String) {
        clearFailure(entryId)
        purge(entryId)
    }

    /**
     * Whether [file] resolves to a location confined under this outbox's home — a path-traversal guard.
     * Canonical-path prefix check, so a `..` segment escaping the dir fails it. Best-effort false on any
     * canonicalisation error.
     */
    fun contains(file: File?): Boolean {
        if (file == null) return false
        return runCatching {
            // The separator is appended so a sibling such as `<home>X/f` fails the prefix test.
            // home itself also fails, because only paths strictly beneath it pass.
            file.canonicalFile.path.startsWith(home.canonicalFile.path + File.separator)
        }.getOrDefault(false)
    }

    /** Parse a persisted payload back into its [QueuedTicket], or null if it can't be parsed. */
    fun decode(payloadJson: String?): QueuedTicket? =
        runCatching { gson.fromJson(payloadJson ?: "", QueuedTicket::class.java) }.getOrNull()

    fun encode(payload: QueuedTicket): String = gson.toJson(payload)

    // ---- the failed-sidecar ----------------------------------------------------------------------------------

    /**
     * Write the failure sidecar for [entryId]. A blank [reason] is stored as null and [attempts] only when it is
     * positive. Ignored for a blank [entryId]; best-effort otherwise.
     */
    fun recordFailure(
        entryId: String,
        kind: String,
        payloadJson: String,
        reason: String?,
        magic: Boolean = false,
        attempts: Int = 0,
    ) {
        if (entryId.isBlank()) return
        runCatching {
            failedDir().mkdirs()
            // Whitespace-only reasons become null, for example "  " becomes null.
            val cleanReason = reason?.trim()?.takeIf { it.isNotEmpty() }
            // Negative counts are clamped to 0 and 0 is then stored as null, so -3 is stored as
            // null and 2 as 2.
            val count = attempts.coerceAtLeast(0)
            val ticket = FailedTicket(entryId, kind, payloadJson, cleanReason, clock(), magic, count.takeIf { it > 0 })
            // There is one sidecar per entryId, so recording again overwrites the previous
            // failure.
            failedFile(entryId).writeText(gson.toJson(ticket))
        }
    }

    /** All readable failure sidecars, newest first. */
    fun failures(): List<FailedTicket> {
        val dir = failedDir()
        if (!dir.isDirectory) return emptyList()
        // listFiles gives null when the directory can't be read. Sidecars that fail to parse or
        // have a blank entryId are dropped without notice.
        return (runCatching { dir.listFiles() }.getOrNull() ?: emptyArray()).mapNotNull { f ->
            runCatching { gson.fromJson(f.readText(), FailedTicket::class.java) }.getOrNull()
                ?.takeIf { !it.entryId.isNullOrBlank() }
        }.sortedByDescending { it.at ?: 0L }
    }

    /**
     * Each lookup reads and parses every sidecar.
     */
    fun failure(entryId: String): FailedTicket? = failures().firstOrNull { it.entryId == entryId }

    // ---- staging one file ------------------------------------------------------------------------------------

    /**
     * Snapshot one picked attachment into `staged/<entryId>/<safeName>` and return its receipt. The [input] is
     * closed as soon as the bytes are written; an I/O failure, or a target outside the outbox, returns null.
     */
    fun stage(entryId: String, name: String, mime: String, input: InputStream): StagedFile? = runCatching {
        // entryId is used verbatim in the path. The contains check below rejects the target if
        // that resolves outside home.
        val dir = stageDir(entryId).apply { mkdirs() }
        val safe = safeName(name)
        // A near-unique prefix keeps two picked files that share a display name from colliding.
        val out = File(dir, "${System.nanoTime()}_$safe")
        if (!contains(out)) return@runCatching null
        out.outputStream().use { sink -> input.use { source -> source.copyTo(sink) } }
        // The size is read back from disk after the copy, so it reflects the bytes actually
        // written.
        StagedFile(path = out.absolutePath, name = safe, mime = mime, sizeBytes = out.length())
    }.getOrNull()

    // ---- removal ---------------------------------------------------------------------------------------------

    /** Delete this entry's staged bytes. Best-effort. */
    fun purge(entryId: String) {
        runCatching { stageDir(entryId).deleteRecursively() }
    }

    /** Wipe the whole outbox. Best-effort. */
    fun wipe() {
        runCatching { home.deleteRecursively() }
    }

    // ---- internals -------------------------------------------------------------------------------------------

    private fun ownerFile(): File = File(home, FILE_OWNER)

    private fun failedDir(): File = File(home, DIR_FAILED)

    /**
     * entryId goes into the file name unchanged.
     */
    private fun failedFile(entryId: String): File = File(failedDir(), "${entryId}.json")

    fun stageDir(entryId: String): File = File(File(home, DIR_STAGED), entryId)

    companion object {
        const val DIR_NAME = "outbox_tickets"
        private const val DIR_STAGED = "staged"
        private const val DIR_FAILED = "failed"

        /** The account the currently-staged files belong to. */
        private const val FILE_OWNER = "owner"

        /** A file name safe to create on disk: reserved and control characters and `..` replaced, at most 80 chars. */
        fun safeName(name: String?): String {
            // Example: "../a:b.pdf" becomes ".._a_b.pdf" and then "__a_b.pdf". Trimming happens
            // after the replacements, and take(80) counts UTF-16 chars.
            val cleaned = (name ?: "").replace(Regex("[\\\\/:*?\"<>|\\u0000-\\u001F]"), "_").replace("..", "_").trim().take(80)
            // An empty, null or whitespace-only name falls back to "attachment".
            return cleaned.ifBlank { "attachment" }
        }
    }
}
