package com.sysafen.driver.perfalerts

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.sysafen.driver.SysaFenApp

/**
 * The periodic poll for anything missed while the push channel was down:
 * runs the perf-alerts poll through the same [PerfAlertsCoordinator] and the
 * INBOX poll through the inbox coordinator. No-ops outside a driver session.
 *
 * The per-feature switch gates the perf-alerts poll. The INBOX poll runs
 * unconditionally here.
 */
class PerfAlertsPollWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        // Success rather than failure, so WorkManager does not retry.
        val container = (applicationContext as? SysaFenApp)?.container
            ?: return Result.success()
        val tokens = container.tokenStore
        // Employee sessions are skipped as well as logged-out ones.
        if (!tokens.isLoggedIn || tokens.isEmployeeSession) {
            // Skip quietly outside a driver session.
            return Result.success()
        }

        // If the feature lookup fails, the poll runs anyway.
        val perfAlertsEnabled = runCatching {
            container.appConfigState.featureOn("PERF_ALERTS")
        }.getOrDefault(true)
        if (perfAlertsEnabled) {
            // A failure or a cached page here never stops the INBOX poll.
            runCatching { container.perfAlertsCoordinator.poll() }
        }

        // INBOX poll always runs (best-effort).
        runCatching {
            container.inboxCoordinator.poll()
        }
        // Always success, so failed polls wait for the next period instead of WorkManager backoff.
        return Result.success()
    }
}
