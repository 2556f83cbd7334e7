package com.sysafen.driver.support

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.sysafen.driver.AppTest
import com.sysafen.driver.BuildConfig
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.net.URI

/** Support tickets: the list, a new ticket, the offline queue, and a reply in a thread. */
class TicketsTest : AppTest() {

    private fun openTickets() {
        signInDriver()
        openAccount()
        tap("Support tickets")
        waitForText("When is this month's salary paid?")
    }

    private fun sent(path: String) = stub.received("POST", "api/v1/driver/$path")

    @Test
    fun newTicketIsSentAndListed() {
        openTickets()
        tap("New ticket")
        type("Message", "My wallet shows the wrong balance")
        tap("Send")
        waitFor { sent("tickets").any { it.body.contains("My wallet shows the wrong balance") } }
        // The sheet closes and the list, reloaded, shows the new ticket.
        waitFor { compose.onAllNodesWithText("Send").fetchSemanticsNodes().isEmpty() }
        waitForText("My wallet shows the wrong balance")
    }

    @Test
    fun blankMessageCannotBeSent() {
        openTickets()
        val before = sent("tickets").size
        tap("New ticket")
        type("Message", "   ")
        compose.onAllNodesWithText("Send")[0].assertIsNotEnabled()
        assertEquals(before, sent("tickets").size)
    }

    @Test
    fun ticketQueuedOfflineIsSentWhenTheServerIsBack() {
        openTickets()
        stub.stop()
        try {
            tap("New ticket")
            type("Message", "Queued while offline")
            tap("Send")
            waitForText("Waiting to send")
            // The screen's own drain runs on: wait until it has found the server gone and put the
            // entry back, or it could still hold the entry when the test's drain below starts.
            waitFor { container.outboxQueue.due().isEmpty() }
        } finally {
            stub.start(URI(BuildConfig.API_BASE_URL).port)
        }
        // The background drain's turn: the entry is retried once its back-off has passed.
        waitFor(30_000) { container.outboxQueue.due().isNotEmpty() }
        assertEquals(1, runBlocking { container.syncManager.drainOnce() })
        assertTrue(sent("tickets").any { it.body.contains("Queued while offline") })
        assertTrue(stub.state.tickets.any { it.message == "Queued while offline" })
        compose.onNodeWithContentDescription("Refresh").performClick()
        waitFor { compose.onAllNodesWithText("Waiting to send").fetchSemanticsNodes().isEmpty() }
        waitForText("Queued while offline")
    }

    @Test
    fun replyInAThreadReachesSupport() {
        openTickets()
        tap("When is this month's salary paid?")
        waitForText("Salaries are paid on the 27th of each month.")
        type("Write a reply…", "Thank you")
        compose.onNodeWithContentDescription("Send").performClick()
        waitFor { sent("tickets/t-1/reply").any { it.body.contains("Thank you") } }
        // The thread reloads with the reply as the driver's second message.
        waitFor { compose.onAllNodesWithText("You").fetchSemanticsNodes().size == 2 }
    }
}
