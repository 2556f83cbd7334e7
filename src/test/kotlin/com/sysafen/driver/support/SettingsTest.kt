/*
 * Exercises the Settings screen end to end through the UI, checking each action's effect outside
 * the screen. Every test first reaches the screen through openSettings, which signs in and
 * navigates from the account page. Results are read in four places: requests recorded by the stub
 * server, the static AppTheme and AppLocale settings, the container's biometric vault, and intents
 * the activity started, read through Robolectric's shadow. beforeLaunch prepares the device's
 * biometric state ahead of the tests. Shared state that a test changes, such as the statics and
 * the stub's newBuild, is put back before the test ends.
 */
package com.sysafen.driver.support

import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.provider.Settings
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.theme.AppTheme
import com.sysafen.stub.NewBuild
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** Settings: appearance, links out, updates, sign out and the account-deletion wizard. */
class SettingsTest : AppTest() {

    /**
     * Every test starts here; the "App version" text is what shows the Settings screen has
     * finished loading.
     */
    private fun openSettings() {
        signInDriver()
        openAccount()
        tap("Settings")
        waitForText("App version")
    }

    /** A device with a fingerprint enrolled. */
    override fun beforeLaunch() {
        // Makes the shadowed BiometricManager report that the device can authenticate, which the
        // fingerprint test relies on.
        val manager = ApplicationProvider.getApplicationContext<android.content.Context>().getSystemService(BiometricManager::class.java)
        Shadow.extract<ShadowBiometricManager>(manager).setCanAuthenticate(true)
    }

    /**
     * Each call takes the next started intent from Robolectric's queue, so calls must follow the
     * order of the taps that start activities; it gives null when none is left.
     */
    private fun nextStarted(): Intent = shadowOf(compose.activity).nextStartedActivity

    @Test
    fun themeAndLanguageAreSavedAndApplied() {
        openSettings()
        tap("Dark")
        assertEquals(AppTheme.DARK, AppTheme.currentMode())
        tap("Arabic")
        assertEquals("ar", AppLocale.currentTag())
        assertTrue(AppLocale.isRtl())
        // Statics outlive the test's application.
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // AppTheme and AppLocale are statics, so without these resets the dark theme and Arabic
        // locale would carry into later tests.
        AppTheme.set(app, AppTheme.SYSTEM)
        AppLocale.set(app, AppLocale.SYSTEM)
    }

    @Test
    fun fingerprintUnlockTurnsOnAndOff() {
        openSettings()
        // The security card's switch, the screen's last (the first is automatic updates).
        val switch = compose.onAllNodes(isToggleable()).onLast()
        tap("Fingerprint unlock")
        switch.performClick()
        // Turning on is confirmed through the vault's encrypt cipher and turning off, below,
        // through its decrypt cipher; passing them the other way round would not match the step
        // being confirmed.
        fingerAccepted(container.biometricVault.encryptCipher())
        waitForText("Fingerprint unlock is on")
        assertTrue(container.biometricVault.isEnrolled())
        switch.performClick()
        fingerAccepted(container.biometricVault.decryptCipher())
        waitForText("Unlock the app with your PIN")
        assertFalse(container.biometricVault.isEnrolled())
    }

    @Test
    fun channelRowAndPrivacyLinkOpenOutsideTheApp() {
        openSettings()
        tap("Messages")
        // The Messages row opens the system's per-channel notification settings for the channel id
        // "messages".
        nextStarted().let {
            assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, it.action)
            assertEquals("messages", it.getStringExtra(Settings.EXTRA_CHANNEL_ID))
        }
        tap("Privacy policy")
        assertEquals("https://fleet-portal.example/privacy", nextStarted().dataString)
    }

    @Test
    fun updateCheckSaysTheAppIsUpToDate() {
        openSettings()
        tap("Check for updates")
        waitForText("You're on the latest version")
        assertTrue(stub.received("GET", "api/v1/app-version").isNotEmpty())
    }

    @Test
    fun aNewerBuildIsDownloadedAndRefusedWithoutThePublishersSignature() {
        // The bytes are not a signed package, so the download succeeds but the app must refuse the
        // install; versionCode 41 makes the stub serve the file at updates/app-41.apk.
        stub.state.newBuild = NewBuild(41, "2.2.0", "not a signed package".toByteArray())
        try {
            openSettings()
            tap("Check for updates")
            waitForText("Version 2.2.0 is available", substring = true)
            tap("Download update")
            waitForText("This update isn't signed by the app's publisher, so it can't be installed.")
            assertTrue(stub.received("GET", "updates/app-41.apk").isNotEmpty())
        } finally {
            // Runs even when a wait fails, so newBuild is not left set on the stub's state.
            stub.state.newBuild = null
        }
    }

    @Test
    fun signOutReturnsToTheLoginScreen() {
        openSettings()
        tap("Sign out")
        waitForText("Sign in")
        assertTrue(stub.received("POST", "api/v1/auth/logout").isNotEmpty())
    }

    @Test
    fun deletionNeedsTheConfirmWord() {
        openSettings()
        // The count is taken first because earlier requests may already be recorded; an unchanged
        // count shows that nothing was sent.
        val before = stub.received("POST", "api/v1/driver/account/delete-request").size
        tap("Request account deletion")
        tap("Continue")
        // This word leaves the button disabled, while the word typed in the next test enables it.
        type("Confirmation word", "delete")
        compose.onNodeWithText("Delete my account").assertIsNotEnabled()
        assertEquals(before, stub.received("POST", "api/v1/driver/account/delete-request").size)
    }

    @Test
    fun deletionRequestIsSentThenTheSessionEnds() {
        openSettings()
        tap("Request account deletion")
        type("Reason (optional)", "Leaving the company")
        tap("Continue")
        type("Confirmation word", "حذف")
        tap("Delete my account")
        waitForText("Deletion request received")
        // The optional reason typed on the first step must reach the request body.
        assertTrue(stub.received("POST", "api/v1/driver/account/delete-request").any { it.body.contains("Leaving the company") })
        tap("Close")
        waitForText("Sign in")
    }
}
