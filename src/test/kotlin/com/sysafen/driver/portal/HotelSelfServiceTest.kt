/*
 * Walks a signed-in hotel employee through the portal's self-service cards and checks each screen
 * against what the shared stub holds or received. Most tests go through open, which signs in,
 * answers the first prompt with Not now and taps a card. field finds an editable node by the text
 * it currently shows, so a value typed into a field becomes the name used to reach that field
 * next. Where the stub's data moves with the calendar, the expected text is computed from stub
 * state read under its lock. Tests that stop the stub restart it in finally.
 */
package com.sysafen.driver.portal

import android.Manifest
import android.app.Application
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.ui.theme.ThemeStore
import com.sysafen.stub.LiveFaceCamera
import com.sysafen.stub.PlainFaceDetector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.LocalDate

/** The hotel employee's own records, requests and account, reached from the portal's home. */
@Config(shadows = [PlainFaceDetector::class])
class HotelSelfServiceTest : AppTest() {
    override fun beforeLaunch() {
        // Only the camera is granted, for the face enrolment in the account test; no test here
        // punches.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        LiveFaceCamera.install()
    }

    private fun open(card: String) {
        signInEmployee()
        tap("Not now")
        tap(card)
    }

    /**
     * hasText matches substrings, so the text must pick out a single editable node, or onNode
     * fails on the action.
     */
    private fun field(text: String) = compose.onNode(hasSetTextAction() and hasText(text, substring = true))

    @Test fun hotelHome() {
        signInEmployee()
        tap("Not now")
        waitForText("Good day, Sara Al-Ghamdi")
        // !! fails the test if the stub has no shift for e1 today, and the expected times come
        // from that shift.
        val shift = stub.state.schedule("e1", stub.state.today().toString())!!
        waitForText("${shift.start} — ${shift.end}")
        waitForText("Start shift")
        waitFor { stub.received("GET", "api/v1/portal/home").isNotEmpty() }
        tap("Unread notifications")
        waitForText("Leave approved")
    }

    @Test fun attendanceHistory() {
        open("History")
        waitFor { stub.received("GET", "api/v1/portal/attendance/history").isNotEmpty() }
        // single requires the history screen to ask exactly once, and its from and to values fix
        // the range that the summary counts.
        val query = stub.received("GET", "api/v1/portal/attendance/history").single().query
        // The counts follow the days the stub serves for the asked range, which move with the date.
        val states = synchronized(stub.state) {
            val e1 = stub.state.employees.getValue("e1")
            // Days after today are not counted even when to is later. With to on the 30th and
            // today the 12th, counting stops at the 12th.
            val last = minOf(LocalDate.parse(query.getValue("to")), stub.state.today())
            // Walks one day at a time from from to last inclusive. mapNotNull drops days with no
            // stub row instead of counting them as absent.
            generateSequence(LocalDate.parse(query.getValue("from"))) { it.plusDays(1) }.takeWhile { it <= last }
                .mapNotNull { stub.state.row(e1, it.toString())?.state }.toList()
        }
        // Late, early-checkout and pending days all count as present, so a LATE day adds to both
        // the present and the late figures.
        val present = states.count { it in setOf("PRESENT", "LATE", "EARLY_CHECKOUT", "PENDING") }
        waitForText("$present present · ${states.count { it == "LATE" }} late · ${states.count { it == "ABSENT" }} absent")
    }

    @Test fun mySchedule() {
        signInEmployee()
        tap("Not now")
        tap("Schedule")
        waitForText("My schedule")
        waitForText("08:00 — 16:00", substring = true)
    }

    @Test fun overtimeChecksTheMinutesThenSends() {
        open("Overtime")
        tap("New overtime request")
        // The field first shows 60, which is how field finds it. 2000 is refused on screen.
        field("60").performTextReplacement("2000")
        waitForText("Enter a valid number of minutes.")
        // The invalid value also disables submit, so nothing reaches the stub.
        waitForText("Submit request").assertIsNotEnabled()
        // The field now shows 2000, so it is found by that value and set to 90.
        field("2000").performTextReplacement("90")
        tap("Submit request")
        waitFor { synchronized(stub.state) { stub.state.overtime.any { it.employeeId == "e1" && it.minutes == 90 } } }
        // 90 minutes is shown as 1 h 30 min in the list.
        waitForText("1 h 30 min")
    }

    @Test fun hrRequestNeedsASubject() {
        open("HR Requests")
        tap("New request")
        tap("Submit request")
        waitForText("Please enter a subject.")
        // A blank subject is stopped on the device, so no requests POST has been recorded.
        assertTrue(stub.received("POST", "api/v1/portal/requests").isEmpty())
        field("A short title for your request").performTextReplacement("Bank letter")
        tap("Submit request")
        waitFor { synchronized(stub.state) { stub.state.hrRequests.any { it.subject == "Bank letter" } } }
        waitForText("Bank letter")
    }

    @Test fun documentsAndAnnouncements() {
        open("Documents")
        waitForText("Health certificate")
        // Goes back through the activity's back dispatcher, the same path as the system back key,
        // to reach the home cards.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }
        tap("Announcements")
        waitForText("Fire drill on Thursday", substring = true)
    }

    @Test fun aNotificationIsMarkedRead() {
        open("Notifications")
        // The stub must hold exactly one unread notification for e1, or single fails.
        val unread = stub.state.notifications.single { it.employeeId == "e1" && it.readAt == null }
        tap(unread.titleEn, substring = true)
        // unread is the stub's own object, so the wait ends when the stub records the read.
        waitFor { unread.readAt != null }
        assertEquals(1, stub.received("POST", "api/v1/portal/notifications/${unread.id}/read").size)
    }

    @Test fun notificationsThatFailToLoadSaySoAndLoadOnRetry() {
        signInEmployee()
        tap("Not now")
        waitForText("Notifications")
        val port = stub.port
        stub.stop()
        try {
            tap("Notifications")
            waitForText("Something went wrong")
            // An error must not show as an empty list, so the empty-state text is absent while the
            // error is up.
            assertTrue(compose.onAllNodes(hasText("No notifications")).fetchSemanticsNodes().isEmpty())
        } finally {
            stub.start(port)
        }
        // After the stub is back, retry loads the list and shows e1's first notification.
        tap("Try again")
        waitForText(stub.state.notifications.first { it.employeeId == "e1" }.titleEn, substring = true)
    }

    @Test fun accountSetsTheThemeEnrolsTheFaceAndEditsTheProfile() {
        open("Account")
        tap("Dark")
        // The theme choice is stored where ThemeStore reads it, with the activity as context.
        assertEquals("dark", ThemeStore.read(compose.activity))
        tap("Turn on fingerprint unlock")
        // Enrolment runs a scan with the fake face camera, so the wait allows up to 30 seconds for
        // the face-enroll POST.
        waitFor(30_000) { stub.received("POST", "api/v1/portal/attendance/face-enroll").isNotEmpty() }
        // The enrolment photo is sent as a JPEG data URL.
        assertTrue(stub.received("POST", "api/v1/portal/attendance/face-enroll").single().body.contains("data:image/jpeg;base64,"))
        // The "Profile saved" snackbar sits over the lower rows until it goes.
        waitFor { "Profile saved" !in screenTexts() }
        tap("Edit details")
        field("Sara Al-Ghamdi").performTextReplacement("Sara G.")
        tap("Save")
        waitFor { stub.state.employees["e1"]?.name == "Sara G." }
        waitFor { "Profile saved" !in screenTexts() }
        tap("Sign out")
        // The Iqama number field marks the login screen, so sign-out has returned there.
        waitForText("Iqama number")
    }
}
