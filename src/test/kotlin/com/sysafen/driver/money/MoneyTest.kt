/*
 * Drives the salary, wallet, bonus, advances and payables screens against the stub's seeded
 * driver, checking screen text. It also checks the ticket and payables requests the stub received.
 */
package com.sysafen.driver.money

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.sysafen.driver.AppTest
import com.sysafen.stub.WalletAlert
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The driver's money: salary, wallet, bonus, advances (view and request) and what the driver owes. */
class MoneyTest : AppTest() {
    @Test fun salaryShowsTheLastPayslipAndTheMonthSummaries() {
        signInDriver()
        tap("Salary")
        waitForText("Net salary")
        waitForText("Paid by bank transfer")
        waitForText("Monthly summaries")
    }

    @Test fun walletShowsTheBalanceAndItsAlerts() {
        // The same alert sent on a second channel at the same moment: two rows with one time.
        synchronized(stub.state) { stub.state.drivers.getValue("d1").walletAlerts.let { it += WalletAlert(it.first().at, "low_balance", "push") } }
        signInDriver()
        openAccount()
        tap("Wallet")
        // The wallet balance is shown.
        waitForText("245.50")
        waitForText("Via sms")
        // Both channels' rows show, even though the two alerts share one time.
        waitForText("Via push")
    }

    @Test fun bonusShowsTheProgressAndTheTierLadder() {
        signInDriver()
        openAccount()
        tap("Bonus")
        waitForText("Orders achieved")
        waitForText("At 600 orders")
    }

    @Test fun anAdvanceRequestIsSentAndListed() {
        signInDriver()
        openAccount()
        tap("Advances")
        waitForText("Family need")
        tap("New request")
        // The amount is typed in Arabic-Indic digits and reaches the list and the request as 500.
        type("Amount (SAR)", "٥٠٠")
        type("Reason", "Car repair")
        tap("Submit request")
        waitForText("Requested: 500")
        val sent = stub.received("POST", "api/v1/driver/tickets").last().body
        // The request body is the failure message, and it must carry the advance type and the
        // amount as the number 500.
        assertTrue(sent, sent.contains("\"type\":\"advance\"") && sent.contains("\"advanceAmount\":500"))
    }

    @Test fun anAdvanceWithoutAnAmountIsNotSent() {
        signInDriver()
        openAccount()
        tap("Advances")
        // Counts the ticket posts before the form opens, so any send from it would show.
        val sent = stub.received("POST", "api/v1/driver/tickets").size
        tap("New request")
        type("Reason", "Car repair")
        // With no amount the button is disabled, and clicking it sends nothing.
        compose.onNodeWithText("Submit request").assertIsNotEnabled().performClick()
        assertEquals(sent, stub.received("POST", "api/v1/driver/tickets").size)
    }

    @Test fun payablesShowWhatIsOwedMonthByMonth() {
        signInDriver()
        openAccount()
        tap("What I owe")
        waitForText("Phone installment")
        tap("6 months")
        // The "6 months" choice fetches the payables again with months=6.
        waitFor { stub.received("GET", "api/v1/driver/payables").any { it.query["months"] == "6" } }
        waitForText("Traffic fine")
    }
}
