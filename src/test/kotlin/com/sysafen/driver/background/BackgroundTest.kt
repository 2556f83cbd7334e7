package com.sysafen.driver.background

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ApplicationProvider
import com.sysafen.driver.AppTest
import com.sysafen.driver.tracking.LocationTrackingService
import com.sysafen.driver.tracking.TrackingSnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The host's side of the background jobs, driven through Robolectric's shadows: permissions the
 * driver grants, the network, location fixes, the started tracking service, notifications.
 */
abstract class BackgroundTest : AppTest() {
    val app: Application get() = ApplicationProvider.getApplicationContext()
    private var service: ServiceController<LocationTrackingService>? = null

    /**
     * Stops a tracking service the test ran and clears its state once its loops have ended: they
     * run on another thread, and one still handling a fix would write it back.
     */
    @After
    fun stopTrackingService() {
        service?.let {
            it.destroy()
            val scope = LocationTrackingService::class.java.getDeclaredField("scope")
                .apply { isAccessible = true }.get(it.get()) as CoroutineScope
            runBlocking { withTimeoutOrNull(10_000) { scope.coroutineContext.job.join() } }
        }
        @Suppress("UNCHECKED_CAST")
        val state = LocationTrackingService::class.java.getDeclaredField("_state")
            .apply { isAccessible = true }.get(null) as MutableStateFlow<TrackingSnapshot>
        state.value = TrackingSnapshot()
    }

    fun grant(vararg permissions: String) = shadowOf(app).grantPermissions(*permissions)

    /** Requests the stub received for [path] (under api/v1/). */
    fun hits(method: String, path: String) = stub.received(method, "api/v1/$path")

    /** The app leaves the screen and comes back (pause, stop, start, resume). */
    fun reopen() = compose.activityRule.scenario.run {
        moveToState(Lifecycle.State.CREATED)
        moveToState(Lifecycle.State.RESUMED)
    }.also { compose.waitForIdle() }

    /** Answers each permission dialog the app opens with "Allow", until it opens no more. */
    fun allowPermissionDialogs() {
        var answered: Any? = null
        while (true) {
            compose.waitForIdle()
            var asked = false
            compose.activityRule.scenario.onActivity { activity ->
                val request = shadowOf(activity).lastRequestedPermission
                if (request != null && request !== answered) {
                    answered = request
                    asked = true
                    grant(*request.requestedPermissions)
                    activity.onRequestPermissionsResult(
                        request.requestCode,
                        request.requestedPermissions,
                        IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED },
                    )
                }
            }
            if (!asked) return
        }
    }

    /** The device has a validated internet connection (Robolectric's default network has none). */
    fun online() {
        val cm = app.getSystemService(ConnectivityManager::class.java)!!
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /** The intents the app started services with since the last call. */
    fun startedServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    /** Runs the tracking service for [intent], as the system does for a started service. */
    fun runTrackingService(intent: Intent): LocationTrackingService =
        Robolectric.buildService(LocationTrackingService::class.java, intent).create().startCommand(0, 1)
            .also { service = it }.get()

    private val locationManager get() = app.getSystemService(LocationManager::class.java)!!

    /** Location is on, with the GPS provider enabled. */
    fun gpsOn() = shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)

    /** The GPS reports a fix. */
    fun fix(lat: Double, lng: Double, mock: Boolean = false) {
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = lat
            longitude = lng
            accuracy = 5f
            time = System.currentTimeMillis()
            isMock = mock
        })
    }

    /** Notifications the app has posted. */
    fun notifications(): List<Notification> =
        shadowOf(app.getSystemService(NotificationManager::class.java)!!).allNotifications

    fun Notification.title(): String? = extras.getCharSequence(Notification.EXTRA_TITLE)?.toString()
}
