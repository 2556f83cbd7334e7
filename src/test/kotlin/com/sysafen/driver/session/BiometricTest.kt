/*
 * Sets up a returning driver before the activity starts, then checks both fingerprint paths on
 * Robolectric's biometric shadows. beforeLaunch makes the biometric manager report that it can
 * authenticate, signs in through the repository, saves a salted PIN hash and marks fingerprint as
 * preferred. Only unlocksWithTheFingerprint also gets a sealed session. Each test passes the
 * matching vault cipher to fingerAccepted and waits for its screen to leave.
 */
package com.sysafen.driver.session

import android.hardware.biometrics.BiometricManager
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.PIN_UNLOCK_TITLE
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.ui.screens.pin.hashPin
import com.sysafen.driver.ui.screens.pin.newSalt
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/**
 * Fingerprint unlock on Robolectric's biometric shadows: a driver with a fingerprint enrolled,
 * signed in with PIN 1234, who chose fingerprint unlock.
 */
class BiometricTest : AppTest() {
    override fun beforeLaunch() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        // getOrThrow stops setup with the failure if the stub refuses the sign-in.
        runBlocking { container.authRepository.login("2400000001", "0550000001").getOrThrow() }
        newSalt().let { salt -> container.tokenStore.savePin(hashPin("1234", salt), salt) }
        val vault = container.biometricVault
        vault.setPreferred(true)
        // A sealed session: the unlock. Without one, the new sign-in needs re-arming.
        if (testName == "unlocksWithTheFingerprint") vault.seal((vault.encryptCipher() as BiometricVault.CipherPrep.Ready).cipher)
    }

    @Test fun reArmsFingerprintUnlockAfterSignIn() {
        waitForText("Turn fingerprint unlock back on")
        fingerAccepted(container.biometricVault.encryptCipher())
        waitFor { compose.onAllNodesWithText("Turn fingerprint unlock back on").fetchSemanticsNodes().isEmpty() }
        // Accepting the finger with the encrypt cipher must leave the vault enrolled.
        assertTrue(container.biometricVault.isEnrolled)
    }

    @Test fun unlocksWithTheFingerprint() {
        waitForText(PIN_UNLOCK_TITLE)
        fingerAccepted(container.biometricVault.decryptCipher())
        waitFor { compose.onAllNodesWithText(PIN_UNLOCK_TITLE).fetchSemanticsNodes().isEmpty() }
        assertTrue(container.tokenStore.isLoggedIn)
    }
}
