package com.sysafen.driver.core

import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.data.repository.IncidentOutcome
import com.sysafen.driver.sync.OutboxQueue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The offline outbox: what the replay sends, keeps and drops, and the queue's own bounds. */
class OutboxTest : CoreTest() {

    @Test
    fun reportQueuedWhileOfflineIsReplayedOnceWhenTheServerIsBack() = runBlocking {
        signIn()
        stub.stop()
        val queued = container.incidentRepository.create("app", "The app froze") as IncidentOutcome.Queued
        stub.start(port)
        assertEquals(1, container.syncManager.drainOnce())
        assertEquals(0, container.syncManager.drainOnce())
        assertTrue(container.outboxQueue.isEmpty)
        val sent = hits("POST", "driver/incidents")
        assertEquals(1, sent.size)
        assertTrue(sent[0].body.contains(queued.id))
        assertEquals("The app froze", stub.state.incidents.last().description)
    }

    @Test
    fun terminal4xxIsDroppedRetryable4xxKeptAndOfflineDeferredWithoutAnAttempt() = runBlocking {
        signIn()
        // Refused with 400 (unknown category) on the first send and queued; the replay drops it.
        container.incidentRepository.create("weather")
        // 404 (no such alert) is retryable: queued, and kept after the replay with one attempt.
        container.appConfigState.markAlertRead("a-missing")
        assertEquals(0, container.syncManager.drainOnce())
        assertEquals(2, hits("POST", "driver/incidents").size)
        val kept = container.outboxQueue.snapshot().single()
        assertEquals("alert_read", kept.entryKind)
        assertEquals(1, kept.attemptCount)
        assertTrue(kept.dueAt > System.currentTimeMillis())

        // No reply at all: kept, rescheduled, and not counted as an attempt.
        stub.stop()
        container.appConfigState.markAlertRead("a-offline")
        container.syncManager.drainOnce()
        val offline = container.outboxQueue.snapshot().single { it.entryId == "a-offline" }
        assertEquals(0, offline.attemptCount)
        assertTrue(offline.dueAt > System.currentTimeMillis())
        assertEquals(2, container.outboxQueue.size)
        assertEquals(0L, container.outboxQueue.droppedCount)
    }

    @Test
    fun backoffGrowsToItsCapAndTheSixthFailureOrOverflowDropsTheEntry() {
        val queue = container.outboxQueue
        for ((attempt, base) in listOf(1 to 15_000L, 3 to 60_000L, 12 to OutboxQueue.MAX_BACKOFF_MS)) {
            repeat(20) { assertTrue(queue.backoffMs(attempt) in base * 3 / 4..base * 5 / 4) }
        }
        val entry = queue.enqueue("alert_read", "a1")
        repeat(OutboxQueue.MAX_ATTEMPTS - 1) { assertTrue(queue.markFailed(entry.entryId)) }
        assertFalse(queue.markFailed(entry.entryId))
        assertTrue(queue.isEmpty)
        assertEquals(1L, queue.droppedCount)

        queue.setMaxEntries(1) // held to the floor of 50
        repeat(51) { queue.enqueue("alert_read", "a$it", "id$it") }
        assertEquals(50, queue.size)
        assertEquals("id1", queue.snapshot().first().entryId)
        // The file is the source of truth: a new queue (a new process) reads the same entries.
        val reread = OutboxQueue(ApplicationProvider.getApplicationContext())
        assertEquals(queue.snapshot(), reread.snapshot())
        assertEquals(2L, reread.droppedCount)
    }
}
