package com.sysafen.driver

import android.graphics.Bitmap
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import com.sysafen.stub.FakeAndroidKeyStore
import com.sysafen.stub.StubServer
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File
import java.net.URI

/**
 * Not a test (surefire's name patterns skip it): the app's start, with Robolectric as the host.
 * Starts the stub server on 127.0.0.1 (the port of the build's api.base.url) and the keystore stand-in, launches MainActivity,
 * prints the Compose semantics tree, then works through -Dclick=a,b,…: an entry `label=value`
 * types value into the text field labelled label, any other entry taps the text it names (each
 * waits up to 20 s for its text to show); after each the tree is printed again. With
 * -Dgraphics=NATIVE it also saves a PNG of the final screen to target/screen.png.
 *   mvn -q test-compile exec:exec@run -Dapi.base.url=http://127.0.0.1:18080/ [-Dclick="…"] [-Dgraphics=NATIVE]
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class RunApp {
    private var stub: StubServer? = null
    val rule = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                stub = StubServer().start(URI(BuildConfig.API_BASE_URL).port)
                FakeAndroidKeyStore.install()
                try { base.evaluate() } finally { stub?.stop() }
            }
        }
    }).around(rule)

    // Every root: a dialog shows as a second one.
    private fun screen() = rule.onAllNodes(isRoot(), useUnmergedTree = true).printToString(Int.MAX_VALUE)

    private fun waitFor(text: String) = rule.waitUntil(20_000) {
        rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
    }

    // Lets replies from the stub arrive and show before the screen is printed.
    private fun settle() = repeat(15) { Thread.sleep(100); rule.waitForIdle() }

    @Test fun run() {
        settle()
        println("=== ${rule.activity.javaClass.name} on screen (stub on ${stub?.baseUrl}) ===\n" + screen())
        System.getProperty("click")?.split(',')?.filter { it.isNotBlank() }?.forEach { step ->
            val label = step.substringBefore('=')
            if ('=' in step) {
                waitFor(label)
                rule.onNode(hasSetTextAction() and hasText(label)).performTextInput(step.substringAfter('='))
            } else {
                waitFor(step)
                rule.onAllNodesWithText(step)[0].performClick()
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
