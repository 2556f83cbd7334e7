package com.sysafen.driver.support

import com.sysafen.driver.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

/** The merged inbox: its sources listed, and a tapped item marked read here and on the server. */
class InboxTest : AppTest() {

    @Test
    fun tappedAlertIsMarkedReadOnTheServerAndLeavesTheUnreadCount() {
        signInDriver()
        openAccount()
        tap("Inbox")
        waitForText("6 unread")
        waitForText("Heat advisory")
        tap("Your driving licence expires soon")
        waitFor { stub.received("POST", "api/v1/driver/inbox/read").isNotEmpty() }
        val read = stub.received("POST", "api/v1/driver/inbox/read").single().body
        assertTrue(read, read.contains("\"app_control\"") && read.contains("\"al-1\""))
        // The alert opens its route; back on the inbox the item counts as read.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        waitForText("5 unread")
    }
}
