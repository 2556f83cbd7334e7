package com.sysafen.driver

import android.hardware.biometrics.BiometricPrompt
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.rules.ActivityScenarioRule
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.di.AppContainer
import com.sysafen.stub.FakeAndroidKeyStore
import com.sysafen.stub.StubServer
import org.junit.AfterClass
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.net.URI

/**
 * Base of the job tests: the app started the way a user starts it (MainActivity under
 * Robolectric) against the stub server on 127.0.0.1, on the port of the build's `api.base.url`
 * (18080 in the README's commands).
 *
 * The stub starts before the class's first test and stops after its last, so the tests of one
 * class share its state ([stub]); the keystore stand-in is installed and [beforeLaunch] runs
 * before each test's activity launches. Kotlin `object`s and other statics live as long as the
 * test JVM: each test gets a new application and container, but not new singletons.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
abstract class AppTest {
    companion object {
        private var server: StubServer? = null

        /** The running test class's stub server: its state and what it received. */
        val stub: StubServer get() = server!!

        @JvmStatic
        @AfterClass
        fun stopStub() {
            server?.stop()
            server = null
        }

        /**
         * Prints and clears the coroutine failures that reached kotlinx-coroutines-test's collector
         * between tests: the earlier tests' apps keep their process-lifetime scopes in this JVM (each
         * test gets a new application), and the compose rule would charge their failures to
         * whichever test starts next.
         */
        private fun dropLeftoverFailures() {
            val collector = Class.forName("kotlinx.coroutines.test.internal.ExceptionCollector")
            fun field(name: String) = collector.getDeclaredField(name).apply { isAccessible = true }.get(null)
            @Suppress("UNCHECKED_CAST")
            val failures = field("unprocessedExceptions") as MutableList<Throwable>
            synchronized(field("lock")) {
                failures.forEach { System.err.println("Left over from an earlier test: ${it.stackTraceToString()}") }
                failures.clear()
            }
        }
    }

    /** Launches MainActivity once the rules before it have run. */
    val compose: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity> =
        createAndroidComposeRule<MainActivity>()

    // The stub is started here rather than in @BeforeClass: Robolectric runs class fixtures in its
    // sandbox before the Android environment exists.
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                testName = description.methodName
                if (server == null) server = StubServer().start(URI(BuildConfig.API_BASE_URL).port)
                FakeAndroidKeyStore.install()
                beforeLaunch()
                dropLeftoverFailures()
                base.evaluate()
            }
        }
    }).around(compose)

    /** The running test method's name (set before [beforeLaunch]). */
    var testName: String = ""
        private set

    /** Runs before the activity launches (the app and its container exist already). */
    open fun beforeLaunch() {}

    /** The app's container, as the activity sees it. */
    val container: AppContainer get() = ApplicationProvider.getApplicationContext<SysaFenApp>().container

    /** Waits until a node shows [text] (exactly, or as part of it with [substring]). */
    fun waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 15_000): SemanticsNodeInteraction {
        try {
            compose.waitUntil(timeoutMs) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
        } catch (e: ComposeTimeoutException) {
            throw AssertionError("\"$text\" not shown; on screen: ${screenTexts()}", e)
        }
        return compose.onAllNodesWithText(text, substring)[0]
    }

    /** The texts on screen, every window included. */
    fun screenTexts(): List<String> = compose.onAllNodes(isRoot(), useUnmergedTree = true).fetchSemanticsNodes()
        .flatMap { root -> generateSequence(listOf(root)) { level -> level.flatMap { it.children }.ifEmpty { null } }.flatten() }
        .flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    /**
     * Waits until [condition] holds, letting the app's main thread run in between (replies from the
     * stub reach the app through it).
     */
    fun waitFor(timeoutMs: Long = 15_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { compose.waitForIdle(); condition() }

    /** Waits for [text], then taps it. */
    fun tap(text: String, substring: Boolean = false) {
        val node = waitForText(text, substring)
        // Brought into view first where it sits in a scrolling screen.
        runCatching { node.performScrollTo() }
        try {
            node.performClick()
        } catch (gone: AssertionError) {
            // Recomposed away between the find and the click, as the location disclosure is while
            // the sign-in hands over to the portal host: clicked once it shows again.
            waitForText(text, substring).performClick()
        }
        compose.waitForIdle()
    }

    /**
     * Opens the Account tab once the driver's identity shows: the profile and then the identity
     * push the rows below them down as they load, so a tap before that can miss its row.
     */
    fun openAccount() {
        tap("Account")
        waitForText("Employee number")
    }

    /** The sensor accepts the finger on the prompt the app opens (see [acceptFinger]). */
    fun fingerAccepted(prep: BiometricVault.CipherPrep) {
        waitFor { ShadowBiometricPrompt.getCurrentPrompt() != null }
        acceptFinger(prep)
    }

    /** Types [value] into the text field labelled [label]. */
    fun type(label: String, value: String) {
        waitForText(label)
        compose.onNode(hasSetTextAction() and hasText(label)).performTextReplacement(value)
    }

    /** Taps the PIN keypad's digits. */
    fun enterPin(pin: String) = pin.forEach { tap(it.toString()) }

    /** Signs a driver in from the login screen and, when the app asks, sets up [pin] (twice). */
    fun signInDriver(iqama: String = "2400000001", phone: String = "0550000001", pin: String = "1234") {
        type("Iqama number", iqama)
        type("Phone number", phone)
        tap("Sign in")
        // The location disclosure waits for the next resume: the permissions stay unasked.
        waitForText(PIN_SETUP_TITLE)
        enterPin(pin)
        waitForText(PIN_CONFIRM_TITLE)
        enterPin(pin)
        waitFor { compose.onAllNodesWithText(PIN_CONFIRM_TITLE).fetchSemanticsNodes().isEmpty() }
    }

    /** Switches the login screen to employees and signs in with [identifier] and [password]. */
    fun signInEmployee(identifier: String = "E1001", password: String = "Staff#2024") {
        tap("Employee")
        type("Employee ID", identifier)
        type("Password", password)
        tap("Sign in")
    }
}

/**
 * The sensor accepts the finger on the open prompt. Robolectric's prompt answers without the
 * CryptoObject, so the prompt's callback gets the one a device's keystore would unlock: [prep]'s
 * cipher from the vault.
 */
fun acceptFinger(prep: BiometricVault.CipherPrep) {
    val session = ReflectionHelpers.getStaticField<Any>(ShadowBiometricPrompt::class.java, "currentAuthenticateSession")
    ReflectionHelpers.getField<BiometricPrompt.AuthenticationCallback>(session, "callback").onAuthenticationSucceeded(
        ReflectionHelpers.callConstructor(
            BiometricPrompt.AuthenticationResult::class.java,
            ClassParameter.from(BiometricPrompt.CryptoObject::class.java, BiometricPrompt.CryptoObject((prep as BiometricVault.CipherPrep.Ready).cipher)),
            ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC),
        ),
    )
}

/** The PIN screen's titles (PinUiState). */
const val PIN_SETUP_TITLE = "اختر رمزاً من ٤ أرقام"
const val PIN_CONFIRM_TITLE = "أعد إدخال الرمز للتأكيد"
const val PIN_UNLOCK_TITLE = "أدخل رمز الدخول"
