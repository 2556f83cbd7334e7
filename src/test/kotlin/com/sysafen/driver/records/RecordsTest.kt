package com.sysafen.driver.records

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import com.sysafen.driver.AppTest
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The driver's records: profile and identity, documents, vehicle, insurance and contract. */
class RecordsTest : AppTest() {
    /**
     * Types again until [done]: the profile screen loads twice as it opens (its view model and its
     * resume refresh), and a load that lands after typing puts the stored phone back in the field.
     */
    private fun retypeUntil(done: () -> Boolean, typeIt: () -> Unit) {
        repeat(3) {
            typeIt()
            if (runCatching { waitFor(5_000, done) }.isSuccess) return
        }
        typeIt()
        try { waitFor(condition = done) } catch (e: Throwable) { throw AssertionError("Not done; on screen: ${screenTexts()}", e) }
    }

    @Test fun profileShowsTheIdentityAndSavesANewPhone() {
        signInDriver()
        tap("My profile")
        waitForText("EMP-1001")
        retypeUntil({ stub.state.drivers["d1"]!!.phone == "0551234567" }) { type("Phone number", "0551234567"); tap("Save") }
        waitForText("Profile saved")
        assertEquals("0551234567", stub.state.drivers["d1"]!!.phone)
        stub.state.drivers["d1"]!!.phone = "0550000001" // the phone the other tests sign in with
    }

    @Test fun aShortPhoneIsRefusedBeforeSaving() {
        signInDriver()
        tap("My profile")
        // The field is read-only, and Save absent, until the config that turns PROFILE_EDIT on has landed.
        waitForText("Save", timeoutMs = 30_000)
        retypeUntil({ compose.onAllNodesWithText("Enter a valid phone number.").fetchSemanticsNodes().isNotEmpty() }) {
            type("Phone number", "0551")
        }
        compose.onNodeWithText("Save").assertIsNotEnabled()
    }

    @Test fun documentsAreListedAndAPhotoIsUploaded() {
        signInDriver()
        openAccount()
        tap("Documents")
        waitForText("Driving licence")
        tap("Upload document")
        val activity = shadowOf(compose.activity)
        val picker = activity.nextStartedActivityForResult
        val photo = File(compose.activity.cacheDir, "insurance.jpg").apply { writeBytes(byteArrayOf(-1, -40, -1, -32)) }
        compose.runOnUiThread { activity.receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo))) }
        waitForText("Document uploaded")
        assertNotNull(stub.state.documents["d1"]!!["insurance"])
    }

    @Test fun vehicleShowsTheCarAndItsHandOverHistory() {
        signInDriver()
        openAccount()
        tap("My vehicle")
        waitForText("ABC 1234")
        waitForText("XYZ 9876")
    }

    @Test fun insuranceIsShownAndSelfReported() {
        signInDriver()
        openAccount()
        tap("Insurance")
        waitForText("Gulf Cooperative Insurance")
        tap("Edit insurance")
        type("Policy number", "POL-77000")
        tap("Save")
        waitForText("Insurance details saved")
        val sent = stub.received("PUT", "api/v1/driver/insurance").last().body
        assertTrue(sent, sent.contains("POL-77000") && !sent.contains("Gulf"))
    }

    @Test fun theContractIsAccepted() {
        signInDriver()
        tap("My contract")
        tap("I have read and agree to the terms of this contract")
        tap("Accept contract")
        waitForText("Contract accepted")
        assertNotNull(stub.state.drivers["d1"]!!.contractAcceptedAt)
    }
}
