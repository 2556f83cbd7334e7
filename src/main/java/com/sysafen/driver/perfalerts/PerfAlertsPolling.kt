/*
 * Enqueues and cancels one named periodic WorkManager job that runs PerfAlertsPollWorker every 15
 * minutes, only while a network connection is available; schedule and cancel both key on
 * UNIQUE_NAME, so they address the same job.
 */
package com.sysafen.driver.perfalerts

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

/**
 * Scheduler for the periodic perf-alert poll. 15 min is the
 * WorkManager minimum for a periodic job.
 */
object PerfAlertsPolling {

    /**
     * Renaming this key would leave a job already enqueued under the old name running, out of
     * reach of cancel.
     */
    const val UNIQUE_NAME = "sp_perf_alerts_poll"
    const val INTERVAL_MINUTES = 15L

    fun schedule(context: Context) {
        // runCatching swallows any exception from building or enqueuing, so on failure no job is
        // scheduled and the caller is not told.
        runCatching {
            val request = PeriodicWorkRequestBuilder<PerfAlertsPollWorker>(
                INTERVAL_MINUTES, TimeUnit.MINUTES,
            )
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build(),
                )
                .build()
            WorkManager.getInstance(context.applicationContext).enqueueUniquePeriodicWork(
                UNIQUE_NAME,
                // KEEP so repeated calls don't reset the period.
                ExistingPeriodicWorkPolicy.KEEP,
                request,
            )
        }
    }

    fun cancel(context: Context) {
        runCatching {
            WorkManager.getInstance(context.applicationContext).cancelUniqueWork(UNIQUE_NAME)
        }
    }
}
