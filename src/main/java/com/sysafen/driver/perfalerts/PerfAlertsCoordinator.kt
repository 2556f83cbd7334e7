package com.sysafen.driver.perfalerts

import com.sysafen.driver.data.remote.PerfAlertsSummaryDto
import com.sysafen.driver.data.repository.PerfAlertsRepository
import com.sysafen.driver.ui.control.PerfAlertNotifier
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The perf-alert engine. One ordered run for BOTH sources:
 * the summary push and the periodic poll. Each run:
 *
 *   1. fold `latest` into the store's cache (push path only),
 *   2. overlay local state onto the alerts (push path only),
 *   3. hand the alerts to the notifier (best-effort),
 *   4. flush pending `delivered` acks best-effort,
 *   5. bump the state flow so observers recompose.
 *
 * Steps are serialized on a Mutex so a push and a poll can't interleave.
 * Scheduling between runs is the caller's business; this engine runs once
 * per invocation.
 */
class PerfAlertsCoordinator(
    private val repository: PerfAlertsRepository,
    private val store: PerfAlertsStore,
    private val notifier: PerfAlertNotifier,
) {

    /**
     * Mutex is not reentrant, so calling onSummary or poll from inside a locked section would
     * suspend forever.
     */
    private val gate = Mutex()

    // Callers observe "an engine update happened" (both onSummary() and
    // poll() bump) without polling the store.
    private val _version = MutableStateFlow(0L)
    /**
     * Only increases; StateFlow conflates values, so observers may skip intermediate versions.
     */
    val version: StateFlow<Long> = _version.asStateFlow()

    /** Signals an update from outside the engine so observers recompose. */
    fun bump() { _version.value++ }

    /** Push path. */
    suspend fun onSummary(summary: PerfAlertsSummaryDto?) {
        // A null summary skips the whole run, so version is not bumped.
        if (summary == null) return
        gate.withLock {
            store.mergeCache(summary.latest)
            val alerts = store.overlay(PerfAlertMapper.alerts(summary.latest))
            // Wrapped so a notifier failure still lets the flush and the bump run.
            runCatching { notifier.onAlerts(alerts) }
            // Best-effort flush of pending delivered receipts.
            runCatching { repository.flushPendingDelivered() }
            // Poke the StateFlow so observers re-count.
            _version.value++
        }
    }

    /** Poll path — same engine, the unread page is the input. */
    suspend fun poll(): Boolean {
        val view = PerfAlertView.NEW
        // Fetched before taking the gate, so a push can complete during this call; only notify,
        // flush and bump are serialized.
        val result = repository.list(PerfAlertsRepository.Filter(view.query), view)
        // A cached page is not fresh data: skip the run entirely.
        if (result.fromCache) return false
        gate.withLock {
            // Poll alerts skip mergeCache and overlay and go to the notifier as returned.
            runCatching { notifier.onAlerts(result.alerts) }
            runCatching { repository.flushPendingDelivered() }
            _version.value++
        }
        // True means a fresh page was handled, even if the notifier or flush failed.
        return true
    }
}
