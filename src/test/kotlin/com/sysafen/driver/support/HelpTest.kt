/*
 * Opens each help screen from the driver's account and checks its content. For the two forms it
 * also checks that a blank entry keeps the button disabled and that a filled one reaches the stub.
 */
package com.sysafen.driver.support

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import com.sysafen.driver.AppTest
import org.junit.Assert.assertTrue
import org.junit.Test

/** Announcements, the knowledge base and its questions, the supervisor card and suggestions. */
class HelpTest : AppTest() {

    private fun open(row: String) {
        signInDriver()
        openAccount()
        tap(row)
    }

    @Test
    fun announcementsListTheActiveOnesUrgentFirst() {
        open("Announcements")
        // The heading counts the active announcements and the urgent ones, which is 2 and 1 with
        // the stub's data.
        waitForText("2 announcements · 1 urgent")
        waitForText("Take a 10-minute break every 2 hours between 12:00 and 15:00.")
        waitForText("Gold now starts at 600 orders a month.")
    }

    @Test
    fun blankQuestionIsRefusedThenAQuestionIsAnswered() {
        open("Knowledge base")
        waitForText("When is the salary paid?")
        compose.onNodeWithText("Ask").assertIsNotEnabled() // the question is empty
        type("Type your question", "When is the salary paid?")
        tap("Ask")
        waitForText("Answer")
        // The typed question must reach the ask endpoint in a POST body.
        assertTrue(stub.received("POST", "api/v1/driver/knowledge/ask").any { it.body.contains("When is the salary paid?") })
    }

    @Test
    fun supervisorCardShowsTheContact() {
        open("My supervisor")
        waitForText("Nasser Al-Qahtani")
        waitForText("0551112223")
        tap("Ask through a support ticket")
        // The ticket screen must show this question.
        waitForText("When is this month's salary paid?")
    }

    @Test
    fun blankSuggestionIsRefusedThenOneIsSent() {
        open("Suggestions")
        waitForText("Write your suggestion…")
        compose.onNodeWithText("Send suggestion").assertIsNotEnabled()
        type("Write your suggestion…", "Add a night mode map")
        tap("Send suggestion")
        waitForText("Suggestion sent")
        // The suggestion text must reach the suggestions endpoint in a POST body.
        assertTrue(stub.received("POST", "api/v1/driver/suggestions").any { it.body.contains("Add a night mode map") })
    }
}
