/*
 * Checks which portal screen each employee reaches after sign-in. For the retry test, beforeLaunch
 * adds a role-less employee to the stub, signs in as that employee and removes them again. The app
 * therefore starts signed in while portal/me fails, and the test adds the employee back before
 * retrying.
 */
package com.sysafen.driver.session

import com.sysafen.driver.AppTest
import com.sysafen.stub.Employee
import kotlinx.coroutines.runBlocking
import org.junit.Test

/** The employee's portal, resolved through `portal/me` after sign-in. */
class PortalTest : AppTest() {
    // An employee whose token carries no role, so nothing stands in while portal/me fails.
    private val unassigned = Employee(
        "e99", "E9999", "Hani Saleh", "Hani Saleh", "0561000099", "hani@grand-hotel.example",
        "", "h1", "fo", "Trainee", "2500000099", "Staff#2024",
    )

    override fun beforeLaunch() {
        // Every other test starts from the login screen.
        if (testName != "theGateRetriesWhenPortalMeFails") return
        stub.state.employees[unassigned.id] = unassigned
        runBlocking { container.authRepository.employeeLogin("E9999", "Staff#2024").getOrThrow() }
        stub.state.employees.remove(unassigned.id)
    }

    @Test fun aManagerGetsTheManagerHome() {
        signInEmployee("M3001", "Manager#2024")
        waitForText("Manager")
        waitForText("Today")
    }

    @Test fun anAdminGetsTheAdminScreen() {
        signInEmployee("A5001", "Admin#2024")
        waitForText("Admin account")
        tap("Sign out")
        waitForText("Iqama number")
    }

    @Test fun theGateRetriesWhenPortalMeFails() {
        waitForText("No portal access")
        // With the employee back in the stub, the retry resolves and shows that employee's home.
        stub.state.employees[unassigned.id] = unassigned
        tap("Try again")
        waitForText("Good day, Hani Saleh")
    }
}
