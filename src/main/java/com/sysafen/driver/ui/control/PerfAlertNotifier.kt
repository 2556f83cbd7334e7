package com.sysafen.driver.ui.control

import com.sysafen.driver.perfalerts.PerfAlert
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * OS notifications for perf alerts that still await the driver, each id once.
 *
 * Ids are stamped in the [ledger] before any post, at most [maxPerPass] are posted per pass, and
 * the posted ones are reported delivered. [canNotify] false: nothing is stamped.
 */
class PerfAlertNotifier(
    private val ledger: PerfAlertLedger,
    /** Posts one alert; `false` = not posted. */
    private val post: (PerfAlert) -> Boolean,
    /** Reports the posted alerts delivered to the device. */
    private val markDelivered: suspend (List<String>) -> Unit = {},
    private val canNotify: () -> Boolean = { true },
    private val maxPerPass: Int = MAX_PER_PASS,
) {
    private val gate = Mutex()

    /** Returns the ids posted this pass. */
    suspend fun onAlerts(alerts: List<PerfAlert>): List<String> = gate.withLock {
        if (!runCatching { canNotify() }.getOrDefault(true)) return@withLock emptyList()
        val notified = ledger.notifiedIds()
        val fresh = alerts
            .filter { it.id.isNotBlank() && it.isAwaitingDriver && it.id !in notified }
            .distinctBy { it.id }
        if (fresh.isEmpty()) return@withLock emptyList()
        ledger.markNotified(fresh.map { it.id })
        val posted = fresh.take(maxPerPass).filter { runCatching { post(it) }.getOrDefault(false) }.map { it.id }
        if (posted.isNotEmpty()) runCatching { markDelivered(posted) }
        posted
    }

    companion object {
        /** Max notifications per pass — storm guard. */
        const val MAX_PER_PASS = 5
    }
}
