package com.sysafen.driver

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.biometrics.BiometricManager
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.stub.FakeAndroidKeyStore
import com.sysafen.stub.LiveFaceCamera
import com.sysafen.stub.PlainFaceDetector
import com.sysafen.stub.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import java.io.File
import java.net.URI

/**
 * Not a test (surefire's name patterns skip it): the app's start, with Robolectric as the Android host.
 * Starts the stub server on 127.0.0.1 (the port of the build's api.base.url) and the keystore, camera
 * and face-detector stand-ins, launches MainActivity on a device with a fingerprint enrolled, prints
 * the Compose semantics tree, then works through -Dclick=a,b,…: an entry `label=value` types value
 * into the text field labelled label, `pick=PATH` answers the file picker the app opened with that
 * file, `finger` accepts the open fingerprint prompt, any other entry taps the text it names, or the
 * switch on its row when the text isn't clickable (each waits up to 20 s for its text to show,
 * scrolling to it); after each the tree is printed again. Plays the device
 * throughout: every permission prompt is answered "Allow", and with -Dlocation=LAT,LNG the GPS is on
 * and reports that fix. With -Dgraphics=NATIVE it also saves a PNG of the final screen to target/screen.png.
 *   mvn -q test-compile exec:exec@run -Dapi.base.url=http://127.0.0.1:18080/ [-Dclick="…"] [-Dlocation=24.7136,46.6753] [-Dgraphics=NATIVE]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi", shadows = [PlainFaceDetector::class])
class RunApp {
    private var stub: StubServer? = null
    val rule = createAndroidComposeRule<MainActivity>()
    private val app get() = ApplicationProvider.getApplicationContext<SysaFenApp>()
    private val locations get() = shadowOf(app.getSystemService(LocationManager::class.java))
    private val fix = System.getProperty("location")?.split(',')?.mapNotNull { it.trim().toDoubleOrNull() }?.takeIf { it.size == 2 }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                stub = StubServer().start(URI(BuildConfig.API_BASE_URL).port)
                FakeAndroidKeyStore.install()
                LiveFaceCamera.install()
                Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
                if (fix != null) locations.setLocationEnabled(true)
                try { base.evaluate() } finally { stub?.stop() }
            }
        }
    }).around(rule)

    private var fixAt = 0L

    /** The device's part: "Allow" on the permission prompt the app opened, and the GPS fix. */
    private fun playDevice() {
        val activity = shadowOf(rule.activity)
        val prompt = activity.peekNextStartedActivityForResult()?.intent?.takeIf { it.action == "android.content.pm.action.REQUEST_PERMISSIONS" }
        if (prompt != null) {
            activity.nextStartedActivityForResult
            val names = prompt.getStringArrayExtra(PERMISSION_NAMES).orEmpty()
            shadowOf(app).grantPermissions(*names)
            val answer = Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, IntArray(names.size) { PackageManager.PERMISSION_GRANTED })
            rule.runOnUiThread { activity.receiveResult(prompt, Activity.RESULT_OK, answer) }
        }
        if (fix != null && System.currentTimeMillis() - fixAt >= 250) fix.let { (lat, lng) ->
            fixAt = System.currentTimeMillis()
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; accuracy = 10f; time = System.currentTimeMillis()
            })
        }
    }

    /** The sensor accepts the finger: the cipher the open prompt asked for, sealing or opening the vault. */
    private fun finger() {
        rule.waitUntil(20_000) { ShadowBiometricPrompt.getCurrentPrompt() != null }
        val vault = app.container.biometricVault
        val prep = vault.decryptCipher().takeIf { it is BiometricVault.CipherPrep.Ready } ?: vault.encryptCipher()
        rule.runOnUiThread { acceptFinger(prep) }
    }

    /** The file picker the app opened returns [path]. */
    private fun pick(path: String) {
        rule.waitUntil(20_000) { shadowOf(rule.activity).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(rule.activity).nextStartedActivityForResult
        rule.runOnUiThread { shadowOf(rule.activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(File(path).absoluteFile))) }
    }

    // Every root: a dialog shows as a second one.
    private fun screen() = rule.onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE)

    // A text further down a scrolling screen is scrolled to, as a user would.
    private fun waitFor(text: String) = rule.waitUntil(20_000) {
        playDevice()
        rule.waitForIdle()
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() ||
            runCatching { rule.onAllNodes(hasScrollToNodeAction())[0].performScrollToNode(hasText(text)) }.isSuccess
    }

    // Lets replies from the stub arrive and show before the screen is printed.
    private fun settle() = repeat(15) { Thread.sleep(100); playDevice(); rule.waitForIdle() }

    @Test fun run() {
        settle()
        println("=== ${rule.activity.javaClass.name} on screen (stub on ${stub?.baseUrl}) ===\n" + screen())
        System.getProperty("click")?.split(',')?.filter { it.isNotBlank() }?.forEach { step ->
            val label = step.substringBefore('=')
            when {
                step == "finger" -> finger()
                label == "pick" -> pick(step.substringAfter('='))
                '=' in step -> {
                    waitFor(label)
                    rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(step.substringAfter('='))
                }
                else -> {
                    waitFor(step)
                    val text = rule.onAllNodesWithText(step)[0].apply { runCatching { performScrollTo() } }
                    // A label that isn't clickable itself names the switch on its row.
                    val row = text.fetchSemanticsNode().let { if (SemanticsActions.OnClick in it.config) null else it.boundsInRoot }
                    val switch = rule.onAllNodes(isToggleable()).fetchSemanticsNodes()
                        .indexOfFirst { row != null && it.boundsInRoot.top < row.bottom && it.boundsInRoot.bottom > row.top }
                    (if (switch >= 0) rule.onAllNodes(isToggleable())[switch] else text).performClick()
                }
            }
            settle()
            println("=== after '$step' ===\n" + screen())
        }
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") File("target/screen.png").outputStream().use {
            val root = rule.activity.window.decorView
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(android.graphics.Canvas(bmp))           // software draw of the whole window
            bmp.compress(Bitmap.CompressFormat.PNG, 100, it)
            println("screenshot: target/screen.png")
        }
    }
}

// The permission prompt's extras (PackageManager's, hidden from apps).
private const val PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"
private const val PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS"
