package com.sysafen.driver.ui.control

import com.sysafen.driver.ui.screens.inbox.InboxEntry
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * OS heads-up pager for the in-app inbox: unseen portal-/ticket-/control-routed
 * entries → notification, from the first seeded pass on.
 *
 * 1. **First poll silence** — the first pass against a ledger that has not
 *    been seeded runs disarmed: every current id is stamped, the seed flag
 *    set, zero notifications.
 * 2. **Persist-before-post** — ids are stamped in the ledger BEFORE any post
 *    is attempted.
 *
 * Storm guard: at most [maxPerPass] posts per invocation, though every fresh
 * id is still stamped.
 *
 * Capability gate: [canPost] false → nothing is stamped either.
 */
class InboxNotifier(
    private val ledger: InboxNotifyLedger,
    /** Posts one entry; `false` = not posted. */
    private val post: (InboxEntry) -> Boolean,
    private val canPost: () -> Boolean = { true },
    private val maxPerPass: Int = MAX_PER_PASS,
) {

    // Serializes passes so two concurrent calls cannot read the same ledger snapshot and both post
    // the same id.
    private val gate = Mutex()

    suspend fun onEntries(
        entries: List<InboxEntry>,
        inFlight: Set<String> = emptySet(),
    ): InboxNotifyOutcome = gate.withLock {
        val candidates = entries
            .filter { it.id.isNotBlank() && notifiable(it) }
            .distinctBy { it.id } // defensive against duplicate ids in one payload
        // This is checked before seeding, so a blocked poster also delays the silent seed until
        // the first pass that can post. A probe that throws counts as allowed.
        if (!runCatching { canPost() }.getOrDefault(true)) {
            return@withLock InboxNotifyOutcome(fresh = 0, posted = 0)
        }

        if (!ledger.isNotifySeeded()) {
            // Silent first acknowledgement: stamp EVERY current id, notify none.
            val seedIds = candidates.map { it.id }
            if (seedIds.isNotEmpty()) ledger.markNotified(seedIds)
            ledger.markNotifySeeded()
            return@withLock InboxNotifyOutcome(fresh = 0, posted = 0, seeded = true)
        }

        val notified = ledger.notifiedIds()
        // Ids that are in flight or already read on the server are neither stamped nor posted, so
        // they can still page on a later pass. A null serverRead passes.
        val fresh = candidates.filter { entry ->
            entry.id !in notified &&
                entry.id !in inFlight &&
                entry.serverRead != true // already read on the server
        }
        if (fresh.isEmpty()) return@withLock InboxNotifyOutcome(fresh = 0, posted = 0)

        // Stamp the WHOLE fresh set first (persist-before-post) so the storm
        // cap never re-arms the overflow entries on the next pass.
        val freshIds = fresh.map { it.id }
        // A post that returns false or throws is never retried, because its id is already stamped.
        ledger.markNotified(freshIds)
        var posted = 0
        for (entry in fresh.take(maxPerPass)) {
            if (runCatching { post(entry) }.getOrDefault(false)) posted++
        }
        // Example: 8 fresh ids with a cap of 5 gives 8 stamped, at most 5 posts, fresh = 8, and
        // ids holding all 8.
        InboxNotifyOutcome(fresh = fresh.size, posted = posted, ids = freshIds)
    }

    companion object {
        /** Max heads-up pagers per pass — storm guard. */
        const val MAX_PER_PASS = 5

        val NOTIFY_SOURCES = setOf("portal", "ticket", "app_control")

        internal fun notifiable(entry: InboxEntry): Boolean = when (entry.source) {
            "portal", "ticket" -> true
            // Only high/critical control lines are paged.
            "app_control" -> entry.severity == "high" || entry.severity == "critical"
            else -> false
        }
    }
}
