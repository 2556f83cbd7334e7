package com.sysafen.driver.background

import android.Manifest.permission.POST_NOTIFICATIONS
import android.net.ConnectivityManager
import androidx.startup.InitializationProvider
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.sysafen.stub.PerfRule
import org.junit.After
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The periodic perf-alerts and inbox poll through WorkManager, with its notifications. */
class PerfAlertsPollTest : BackgroundTest() {
    override fun beforeLaunch() {
        grant(POST_NOTIFICATIONS)
        // The host creates the manifest's startup provider, which initialises WorkManager.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.sysafen.driver.androidx-startup")
    }

    /** WorkManager is process-wide: later tests get none, as before this test. */
    @After
    fun dropWorkManager() {
        WorkManager.getInstance(app).cancelAllWork().result.get()
        WorkManagerImpl.setDelegate(null)
    }

    @Test
    fun pollWorkerNotifiesNewAlertsAndReportsThemDelivered() {
        signInDriver() // schedules the poll
        synchronized(stub.state) {
            stub.state.perfRules += PerfRule("rule-test", "orders", "lt", 1_000.0, "high", "طلبات دون الهدف", "Orders below target")
        }
        val inboxPolls = hits("GET", "driver/inbox").size
        // The poll waits for a connected network. WorkManager reads the network's state and then
        // registers its callback, on its own thread: a network that came in between would go
        // unheard, so it comes once the callback is there.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
        waitFor { shadowOf(connectivity).networkCallbacks.any { it.javaClass.name.startsWith("androidx.work.") } }
        online()
        waitFor { notifications().any { it.title() == "Orders below target" } }
        waitFor { synchronized(stub.state) { stub.state.perfAlerts.any { it.ruleId == "rule-test" && it.status == "DELIVERED" } } }
        waitFor { hits("GET", "driver/inbox").size > inboxPolls } // the inbox poll runs in the same work
    }
}
