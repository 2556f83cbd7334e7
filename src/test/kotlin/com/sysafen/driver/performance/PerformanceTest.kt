/*
 * Drives the driver app's performance screens against the stub server. It checks both what appears
 * on screen and which requests the stub recorded. Each test signs in a driver, taps through by
 * visible labels, then waits for text or for a recorded request whose query or body matches.
 */
package com.sysafen.driver.performance

import com.sysafen.driver.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** The driver's performance: perf alerts (feed and detail), smart alerts, score, ranking and the AI coach. */
class PerformanceTest : AppTest() {
    @Test fun perfAlertsFeedFiltersByPaneAndSeverity() {
        signInDriver()
        tap("New performance alerts")
        waitForText("Unread ·", substring = true)
        tap("History", substring = true)
        // Switching pane must reach the server as status=history, so waitFor polls the stub's log
        // until such a GET appears.
        waitFor { stub.received("GET", "api/v1/driver/perf-alerts").any { it.query["status"] == "history" } }
        tap("High")
        // The severity chip adds to the pane filter instead of replacing it, so a single request
        // must carry both values.
        waitFor { stub.received("GET", "api/v1/driver/perf-alerts").any { it.query["status"] == "history" && it.query["severity"] == "high" } }
    }

    @Test fun aPerfAlertIsReadAndAcknowledged() {
        signInDriver()
        tap("New performance alerts")
        tap("Unread ·", substring = true)
        tap("Acknowledge")
        waitForText("Acknowledged")
        // single fails unless exactly one seeded alert received an acknowledge POST.
        val alert = stub.state.perfAlerts.single { stub.received("POST", "api/v1/driver/perf-alerts/${it.id}/ack").isNotEmpty() }
        assertEquals("ACKNOWLEDGED", alert.status)
        // The detail must have sent exactly one read POST for that alert.
        assertEquals(1, stub.received("POST", "api/v1/driver/perf-alerts/${alert.id}/read").size)
        // Unread again, for the feed test of this class.
        alert.status = "SENT"; alert.readAt = null; alert.acknowledgedAt = null
    }

    @Test fun aSmartAlertIsMarkedReadAndOpensItsRoute() {
        signInDriver()
        tap("Your driving licence expires soon")
        waitForText("Alerts")
        tap("Your driving licence expires soon")
        waitForText("3 documents · 2 need attention")
        waitFor { stub.state.alerts.single { it.id == "al-1" }.readAt != null }
    }

    @Test fun scoreShowsTheBreakdown() {
        signInDriver()
        tap("My score")
        waitForText("out of 100")
        waitForText("Score breakdown")
    }

    @Test fun rankingShowsTheDriversRank() {
        signInDriver()
        openAccount()
        tap("Ranking")
        waitForText("Your rank")
        waitForText("Your orders")
    }

    @Test fun theCoachAnswersAQuickQuestion() {
        signInDriver()
        openAccount()
        tap("AI coach")
        tap("🎯 تارجت اليوم")
        waitForText("تم استلام سؤالك وجاري المتابعة مع المشرف.", substring = true)
        // lastOrNull finds the latest ask whose body contains the tapped chip's word, so the chip
        // must send its own text as the question.
        assertNotNull(stub.received("POST", "api/v1/driver/knowledge/ask").lastOrNull { "تارجت" in it.body })
    }
}
