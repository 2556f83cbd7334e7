/*
 * Drives the driver's work screens through the UI and checks each result on the stub server's
 * state or recorded requests. The driver property reads driver d1 from that state afresh on every
 * access, so waits on its fields see server-side changes as they happen. openFromHome reaches
 * cards on the scrollable dashboard, while other screens are opened through tabs or the account
 * page. Some tests prepare the state before signing in, such as removing a day's record or
 * granting location permissions and enabling GPS on Robolectric's shadows.
 */
package com.sysafen.driver.work

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.ui.screens.money.MoneyDates
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The driver's work: shift, attendance and objections, orders, location, incidents and SOS. */
class WorkTest : AppTest() {
    /**
     * getValue throws if d1 is missing from the stub state.
     */
    private val driver get() = stub.state.drivers.getValue("d1")

    /** Scrolls the dashboard to the card or action showing [text] and opens it. */
    private fun openFromHome(text: String) {
        // The driver's name marks the dashboard as loaded before any scrolling.
        waitForText("Faisal Al-Harbi")
        val target = hasText(text) and hasClickAction()
        // Scrolls the first scrollable container until a node that has the text and is clickable
        // is in view; a card lower down could not be clicked without this.
        compose.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(target)
        compose.onNode(target).performClick()
        compose.waitForIdle()
    }

    @Test fun shiftScreenStartsAndEndsTheShift() {
        signInDriver()
        openFromHome("Shift")
        waitForText("Not started")
        tap("Start shift")
        waitForText("Time on shift")
        assertNotNull(driver.shiftStart)
        tap("End shift")
        waitForText("End shift?")
        // With the dialog open, two nodes read "End shift"; the last is clicked to confirm.
        compose.onAllNodesWithText("End shift").onLast().performClick()
        waitForText("Not started")
        // The server-side field is polled, since it may clear after the screen changes.
        waitFor { driver.shiftStart == null }
    }

    @Test fun attendanceSendsAnObjectionToAnAbsence() {
        // The last workday before today loses its record, so it shows as an absence.
        val today = stub.state.today()
        // Walks back a day at a time from yesterday until isWorkday is true; for example, if
        // yesterday is not a workday, the day before is tried. The sequence has no end, so the
        // search stops only when it finds a workday.
        val absent = generateSequence(today.minusDays(1)) { it.minusDays(1) }.first { stub.state.isWorkday(it) }
        // Days are keyed by the date's ISO text, the same form used in the waits below.
        driver.days.remove(absent.toString())
        signInDriver()
        tap("Attendance")
        waitForText("Absences")
        // When the absence falls in the previous month, for example when today is the 1st, the
        // calendar must be stepped back.
        if (absent.month != today.month) compose.onNodeWithContentDescription("Previous month").performClick()
        waitForText(absent.toString())
        // Absences are listed oldest first, so the day just made absent is the last.
        compose.onAllNodesWithText("Raise objection").onLast().performClick()
        waitForText("Objection for $absent")
        // An empty note can't be sent.
        compose.onNodeWithText("Send objection").assertIsNotEnabled()
        type("Your note", "I was on approved leave")
        tap("Send objection")
        waitFor { stub.state.tickets.any { it.type == "absence_objection" && it.absenceDate == absent.toString() } }
        waitForText("Objection sent")
    }

    @Test fun ordersShowTheRangeChosen() {
        signInDriver()
        openAccount()
        tap("Orders")
        waitForText("Today's orders")
        tap("7 days")
        val today = MoneyDates.today()
        // Checks that the "7 days" range sent a from date equal to rangeStart(today, 7), computed
        // the same way here.
        waitFor { stub.received("GET", "api/v1/driver/orders").any { it.query["from"] == MoneyDates.rangeStart(today, 7) } }
        waitForText("By day")
    }

    @Test fun locationScreenSendsTheCurrentFix() {
        signInDriver()
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Permissions and the GPS provider are set before the screen opens, so it finds location
        // available.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        openFromHome("Tracking")
        waitForText("Location permission")
        tap("Send location now")
        // The fix is fed only after the tap, while the screen is waiting for one.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 24.7136; longitude = 46.6753; accuracy = 8f; time = System.currentTimeMillis()
        })
        waitFor { stub.received("POST", "api/v1/driver/location").isNotEmpty() }
        assertTrue(stub.received("POST", "api/v1/driver/location").last().body.contains("24.7136"))
        // The body carries the raw latitude, and the screen shows it with six decimals.
        waitForText("24.713600")
    }

    @Test fun incidentIsReportedWithItsCategory() {
        signInDriver()
        openFromHome("Report an issue")
        waitForText("Report an incident")
        // No category chosen: the report can't be sent.
        compose.onNodeWithText("Send report").assertIsNotEnabled()
        tap("App problem")
        type("Describe what happened", "The map froze")
        tap("Send report")
        waitFor { stub.state.incidents.any { it.driverId == "d1" && it.category == "app" } }
        // The new incident is expected to be the last one in the stub's list.
        assertEquals("The map froze", stub.state.incidents.last().description)
        waitForText("Open")
    }

    @Test fun sosIsSentAfterAHold() {
        signInDriver()
        openFromHome("SOS")
        // Presses down without lifting, so the hold continues until the SOS is recorded on the
        // driver.
        waitForText("Hold for SOS").performTouchInput { down(center) }
        waitFor { driver.sos.isNotEmpty() }
        waitForText("SOS sent")
    }
}
