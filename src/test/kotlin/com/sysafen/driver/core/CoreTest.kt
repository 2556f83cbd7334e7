package com.sysafen.driver.core

import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.BuildConfig
import com.sysafen.driver.SysaFenApp
import com.sysafen.driver.di.AppContainer
import com.sysafen.stub.FakeAndroidKeyStore
import com.sysafen.stub.StubServer
import java.net.URI
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the core tests: the keystore stand-in and a fresh stub server for each test, on the port
 * of the build's API_BASE_URL (started in a rule, inside the Android environment), and the
 * application's container.
 */
@RunWith(RobolectricTestRunner::class)
abstract class CoreTest {
    lateinit var stub: StubServer

    /** The stub's port (the build's API_BASE_URL's), to restart it on after a test stops it. */
    val port = URI(BuildConfig.API_BASE_URL).port

    @get:Rule
    val server = object : ExternalResource() {
        override fun before() {
            FakeAndroidKeyStore.install()
            stub = StubServer().start(port)
        }

        override fun after() = stub.stop()
    }

    val container: AppContainer by lazy { ApplicationProvider.getApplicationContext<SysaFenApp>().container }

    /** Signs the seeded driver in through the app's own login. */
    fun signIn() = runBlocking { container.authRepository.login("2400000001", "0550000001").getOrThrow() }

    /** Requests the stub received for [path] (under api/v1/). */
    fun hits(method: String, path: String) = stub.received(method, "api/v1/$path")
}
