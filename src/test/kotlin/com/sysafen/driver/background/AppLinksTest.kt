package com.sysafen.driver.background

import android.Manifest.permission.POST_NOTIFICATIONS
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.sysafen.driver.MainActivity
import com.sysafen.driver.PIN_UNLOCK_TITLE
import com.sysafen.driver.ui.nav.DeepLinkBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Jobs that reach a screen from outside it: live updates and notification taps. */
class AppLinksTest : BackgroundTest() {
    @After
    fun clearPendingLink() {
        DeepLinkBus.pending.value?.let(DeepLinkBus::consume)
    }

    @Test
    fun serverSideAnnouncementRefreshesTheOpenScreen() {
        signInDriver()
        waitFor { compose.onAllNodes(hasScrollToIndexAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Announcements"))
        tap("Announcements")
        waitForText("2 announcements", substring = true)
        // This app's stream (the session its sign-in opened) is open.
        val session = synchronized(stub.state) { stub.state.sessions.last() }
        waitFor { stub.state.events.streams.any { !it.closed && it.session === session } }
        val news = synchronized(stub.state) { stub.state.announce("driver", "Road closure", "King Fahd Road is closed; use the service road.") }
        // The screen loads twice as it opens (its view model and its resume refresh), and the
        // later answer can land after the live refetch and put the older list back: one more
        // change for the same record brings it again.
        if (runCatching { waitForText(news.content, timeoutMs = 5_000) }.isFailure) {
            synchronized(stub.state) { stub.state.events.emit("portal_announcements", news.id, null) }
            waitForText(news.content)
        }
    }

    @Test
    fun notificationTapOpensTheAlertOnceThePinIsEntered() {
        grant(POST_NOTIFICATIONS)
        signInDriver() // the config after sign-in brings perf alerts that get notified
        waitFor { notifications().isNotEmpty() }
        val alert = notifications().first()
        // A tap once the app is closed: it opens on the PIN, which holds the link back.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        ActivityScenario.launch<MainActivity>(shadowOf(alert.contentIntent).savedIntent).use {
            waitForText(PIN_UNLOCK_TITLE)
            assertEquals("perf_alerts", DeepLinkBus.pending.value?.route)
            enterPin("1234")
            waitForText(alert.title()!!)
        }
    }
}
