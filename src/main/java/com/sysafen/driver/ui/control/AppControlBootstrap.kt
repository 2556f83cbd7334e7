package com.sysafen.driver.ui.control

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.sysafen.driver.config.FeatureKeys
import com.sysafen.driver.device.CommandEffect
import com.sysafen.driver.device.HealthCadence
import com.sysafen.driver.device.HealthReportClock
import com.sysafen.driver.di.AppContainer
import com.sysafen.driver.i18n.AppLocale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The remote-control side of a signed-in session while the app is on screen: on every resume the
 * app config is refreshed (within its refresh interval), the offline outbox sync loop is started
 * and the device-health beat runs until the app leaves the foreground; `SEND_NOTIFICATION`
 * commands are posted through [ControlNotifications].
 */
@Composable
fun AppControlBootstrap(container: AppContainer) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    DisposableEffect(lifecycleOwner, scope, container, context) {
        appControlLifecycleEffect(lifecycleOwner, scope, container, context)
    }
    LaunchedEffect(container) {
        container.commandExecutor.commands.collect { effect ->
            if (effect is CommandEffect.Notify) {
                val arabic = AppLocale.isRtl()
                ControlNotifications.post(context, effect.title[arabic], effect.body[arabic], effect.severity)
            }
        }
    }
}

/**
 * Leaves for the login screen through [toLogin] when a `FORCE_LOGOUT` command has ended the
 * session (the executor signs out before it publishes the command).
 */
@Composable
fun AppControlNavEffects(container: AppContainer, toLogin: () -> Unit) {
    // Navigation runs on the main thread, whichever thread published the command.
    LaunchedEffect(container) {
        withContext(Dispatchers.Main.immediate) {
            container.commandExecutor.commands.collect { effect ->
                // Published commands are replayed to a new collector: only a session that is
                // really gone sends the driver back to login.
                if (effect == CommandEffect.ForceLogout && !container.tokenStore.isLoggedIn) toLogin()
            }
        }
    }
}

private fun DisposableEffectScope.appControlLifecycleEffect(
    lifecycleOwner: LifecycleOwner,
    scope: CoroutineScope,
    container: AppContainer,
    context: Context,
): DisposableEffectResult {
    var beat: Job? = null
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> if (container.tokenStore.isLoggedIn) {
                scope.launch { runCatching { container.appConfigState.refresh() } }
                container.syncManager.start()
                if (beat?.isActive != true) beat = scope.launch { healthBeat(container) }
            }
            Lifecycle.Event.ON_PAUSE -> {
                beat?.cancel()
                beat = null
            }
            else -> Unit
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    return onDispose {
        lifecycleOwner.lifecycle.removeObserver(observer)
        beat?.cancel()
    }
}

/**
 * The device-health beat: a report whenever the heartbeat cadence (clamped to 60–900 s) says one
 * is due and the DEVICE_HEALTH feature is on. The answer carries the kill switch and further
 * commands, which are applied at once.
 */
private suspend fun healthBeat(container: AppContainer) = kotlinx.coroutines.coroutineScope {
    while (isActive && container.tokenStore.isLoggedIn) {
        val config = container.appConfigState
        val now = System.currentTimeMillis()
        if (config.allows(FeatureKeys.DEVICE_HEALTH) &&
            HealthReportClock.due(now, config.config.value.policy.heartbeatIntervalSec)
        ) {
            container.deviceHealthReporter.report()?.let { outcome ->
                HealthReportClock.markReported(now)
                if (!outcome.enabled) config.setDeviceEnabled(false)
                runCatching { container.commandExecutor.execute(outcome.commands) }
            }
        }
        delay(HealthCadence.MIN_SEC * 1_000L)
    }
}
