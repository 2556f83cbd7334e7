/*
 * Runs the portal's manager screens by signing in as different staff accounts and checking what
 * each can reach and change. signIn and signOut bracket each role, and back returns through the
 * activity's back dispatcher. The leave test chains three sessions in a fixed order: the employee
 * asks, the manager approves, the employee sees the result. The stub's recorded GETs show which
 * hotel, date or range a screen asked for. An unchanged request count shows that a screen without
 * permission made no call.
 */
package com.sysafen.driver.portal

import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.sysafen.driver.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The manager screens inside the portal host, each behind the permissions it reads. */
class ManagerTest : AppTest() {
    private fun signIn(identifier: String, password: String) {
        signInEmployee(identifier, password)
        tap("Not now")
    }

    private fun signOut() {
        tap("Account")
        tap("Sign out")
        waitForText("Iqama number")
    }

    private fun back() = compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

    @Test fun aLeaveRequestIsApprovedByTheManager() {
        signIn("E1001", "Staff#2024")
        tap("Leave")
        tap("New leave request")
        // The end date never goes before the start: a step back from today stays on today.
        val toLabel = waitForText("To").fetchSemanticsNode().boundsInRoot.bottom
        // Takes the clickable node that comes first below that line, by top then left, as the end
        // date's step back. The lookup depends on that control coming first in this order.
        val stepBack = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInRoot.top > toLabel }
            .minWith(compareBy({ it.boundsInRoot.top }, { it.boundsInRoot.left }))
        compose.onNode(SemanticsMatcher("the end date's step back") { it.id == stepBack.id }).performClick()
        tap("Submit request")
        waitForText("Leave request sent")
        val leave = stub.state.leaves.single { it.employeeId == "e1" && it.from == stub.state.today().toString() }
        // With the step back held at today, the leave runs from today to today.
        assertEquals(leave.from, leave.to)
        back()
        signOut()

        signIn("M3001", "Manager#2024")
        tap("Approvals")
        waitForText("Sara Al-Ghamdi")
        // The new request is the queue's last row; the sheet's own button comes after it.
        compose.onAllNodesWithText("Approve").let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        waitForText("Approve request?")
        // The sheet's only text field takes the manager's note, which must then appear in the
        // decision POST body.
        compose.onNode(hasSetTextAction()).performTextReplacement("Enjoy")
        compose.onAllNodesWithText("Approve").let { it[it.fetchSemanticsNodes().size - 1].performClick() }
        waitForText("Request approved")
        // leave is the stub's own object, so its status shows the decision the stub applied.
        assertEquals("approved", leave.status)
        assertTrue(stub.received("POST", "api/v1/portal/manage/leave/${leave.id}/decision").single().body.contains("Enjoy"))
        back()
        signOut()

        signIn("E1001", "Staff#2024")
        tap("Leave")
        waitFor { compose.onAllNodesWithText("Approved").fetchSemanticsNodes().size == 2 }
    }

    @Test fun todayBoardAndTeamSchedule() {
        signIn("M3001", "Manager#2024")
        tap("Today's attendance")
        waitForText("Yusuf Karim")
        // The board asks for the manager's hotel, h1, as a query parameter.
        assertEquals("h1", stub.received("GET", "api/v1/portal/manage/today").last().query["hotelId"])
        back()
        tap("Team schedule")
        waitForText("Sara Al-Ghamdi")
        tap("Next day")
        // Next day must reach the server as today plus one in the date query.
        waitFor { stub.received("GET", "api/v1/portal/schedule/team").any { it.query["date"] == stub.state.today().plusDays(1).toString() } }
    }

    @Test fun attendanceReportsByRange() {
        signIn("M3001", "Manager#2024")
        tap("Attendance reports")
        waitForText("Employees (", substring = true)
        tap("Last 30 days")
        // Today counts as one of the 30 days, so from is today minus 29. If today is the 30th,
        // from is the 1st.
        waitFor { stub.received("GET", "api/v1/portal/manage/reports/attendance").any { it.query["from"] == stub.state.today().minusDays(29).toString() } }
    }

    @Test fun permissionsDecideWhatAManagerReaches() {
        // A supervisor decides overtime and corrections only, and has no reports.
        signIn("S2001", "Super#2024")
        waitForText("Team schedule")
        assertTrue("Attendance reports" !in screenTexts())
        tap("Approvals")
        waitForText("Corrections")
        assertTrue("Leave" !in screenTexts())
        back()
        signOut()
        // HR sees the team row (it may view employees) but not the schedule behind it.
        signIn("HR4001", "Hr#2024")
        // Counts the team-schedule GETs before the tap. The same count afterwards shows that the
        // No permission screen sent no request.
        val asked = stub.received("GET", "api/v1/portal/schedule/team").size
        tap("Team schedule")
        waitForText("No permission")
        assertEquals(asked, stub.received("GET", "api/v1/portal/schedule/team").size)
    }
}
