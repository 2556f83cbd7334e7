package com.sysafen.driver.tracking

import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.ServiceCompat
import com.sysafen.driver.SysaFenApp
import com.sysafen.driver.data.repository.LocationRepository
import com.sysafen.driver.location.LocationEngine
import com.sysafen.driver.location.LocationOutcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.onTimeout
import kotlinx.coroutines.selects.select
import java.util.concurrent.ThreadLocalRandom

/**
 * The tracking service: a location **foreground** service carrying
 * a foreground **notification**. Four loops run concurrently:
 *
 * - **capture** — samples under the current [TrackingPolicy] profile and
 *   pushes stamped fixes into the queue. The profile is re-evaluated about
 *   once a minute from battery and power-save state
 *   ([TrackingPolicy.profileFor]);
 * - **flush** — drains the queue every 30 s, paced by
 *   [TrackingPolicy.backoffMs] after failed flushes, woken early by new
 *   fixes and by the connectivity callback;
 * - **heartbeat** — proves liveness on its own clock, every 120 s;
 * - **status** — refreshes the snapshot + notification, decides when the
 *   notification has to ask for the driver's attention.
 *
 * ### Lifecycle
 *
 * Tracking stops on an explicit stop request, when the session is no longer
 * active, or when the **backend** says the session is over (`LOGGED_OUT`
 * from a heartbeat). A network outage never stops tracking — fixes
 * accumulate in the queue.
 */
class LocationTrackingService : Service() {

    private lateinit var engine: LocationEngine
    private lateinit var repository: LocationRepository
    private lateinit var trackingContext: TrackingContext
    private lateinit var prefs: TrackingPreferences

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The channel is conflated, so any number of wake signals before the next select collapse into
     * one, and trySend never suspends.
     */
    private val flushNow = Channel<Unit>(Channel.CONFLATED)
    private var loops: Job? = null
    private var connectivityCallback: ConnectivityManager.NetworkCallback? = null
    /**
     * Holds the state and count of the last notification that was posted successfully. While it is
     * null, the status loop's first pass always reposts.
     */
    private var lastPostedNotification: Pair<TrackingState, Int>? = null

    /**
     * The capture loop writes this on a Default thread and the heartbeat loop reads it on another
     * thread.
     */
    @Volatile
    private var activeProfile: TrackingPolicy.SamplingProfile = TrackingPolicy.ACTIVE

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val container = (application as SysaFenApp).container
        engine = container.locationEngine
        repository = container.locationRepository
        trackingContext = container.trackingContext
        prefs = container.trackingPreferences
        TrackingNotifications.ensureChannels(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The stop request is handled before entering the foreground. stop() sends it with
        // startService, so this start carries no foreground obligation.
        if (intent?.action == ACTION_STOP) {
            // Explicit stop request: stand down.
            stopTracking(TrackingState.LOGGED_OUT, serverStopped = false)
            return START_NOT_STICKY
        }
        // This must run before the session check and before any other early return, because a
        // start through startForegroundService must reach startForeground promptly. The
        // placeholder shows the last posted state and count, or LOCATION_DELAYED with 0 queued
        // until the status loop posts real values.
        val shown = lastPostedNotification ?: (TrackingState.LOCATION_DELAYED to 0)
        if (!enterForeground(shown.first, shown.second)) {
            // This start cannot become a foreground service. Stand down
            // instead of crashing: no loops run.
            stopSelfSafely()
            return START_NOT_STICKY
        }
        if (!trackingContext.sessionActive) {
            Log.i(TAG, "no active session — refusing to track")
            stopTracking(TrackingState.LOGGED_OUT, serverStopped = false)
            return START_NOT_STICKY
        }
        if (!trackingContext.hasLocationPermission()) {
            // Don't stop the service — heartbeats continue and the status
            // loop keeps the notification up to date.
            Log.w(TAG, "location permission missing — heartbeat only")
        }
        prefs.trackingDesired = true
        prefs.lastStartedAt = System.currentTimeMillis()
        _isRunning.value = true

        // Repeated start commands never launch the loops or register the callback a second time. A
        // refresh only wakes the flush loop, while the prefs above are still rewritten on every
        // start.
        if (loops?.isActive == true) {
            if (intent?.action == ACTION_REFRESH) flushNow.trySend(Unit)
            return START_STICKY
        }

        registerConnectivityCallback()
        // The four loops are children of this one job. An exception escaping one of them cancels
        // the other three, and the scope's SupervisorJob only keeps that failure from reaching the
        // scope.
        loops = scope.launch {
            launch { captureLoop() }
            launch { flushLoop() }
            launch { heartbeatLoop() }
            launch { statusLoop() }
        }
        // After the process is killed, the system restarts the service with a null intent. That
        // intent takes the normal start path and re-checks the session.
        return START_STICKY
    }

    override fun onDestroy() {
        unregisterConnectivityCallback()
        scope.cancel()
        _isRunning.value = false
        super.onDestroy()
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        // Deliberately NOT stopping: tracking continues after the task is
        // removed and the notification remains.
        Log.i(TAG, "task removed — tracking continues (notification stays visible)")
    }

    // --- foreground hosting -------------------------------------------------

    private fun enterForeground(state: TrackingState, queuedCount: Int): Boolean {
        return runCatching {
            ServiceCompat.startForeground(
                this,
                4201,
                TrackingNotifications.buildOngoing(this, state, queuedCount),
                foregroundType(),
            )
        }.onFailure {
            Log.e(TAG, "startForeground refused: ${it.javaClass.simpleName}: ${it.message}")
        }.isSuccess
    }

    /** Leaves the foreground state and stops the service, ignoring failures. */
    private fun stopSelfSafely() {
        runCatching { ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE) }
        runCatching { stopSelf() }
    }

    /** Location foreground type where the OS models it (API 29+). */
    private fun foregroundType(): Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
        } else {
            0
        }

    // --- loops ---------------------------------------------------------------

    private suspend fun captureLoop() {
        // distinctUntilChanged resubscribes to the engine only when the profile actually changes.
        // flatMapLatest cancels the previous profile's update stream before starting the new one.
        profileTicker()
            .distinctUntilChanged()
            .flatMapLatest { profile ->
                Log.i(TAG, "sampling profile → ${profile.name} (${profile.intervalMs} ms)")
                _state.update { it.copy(profileName = profile.name) }
                activeProfile = profile
                engine.updates(profile)
            }
            .collect { outcome ->
                when (outcome) {
                    is LocationOutcome.Success -> {
                        val ping = trackingContext.stamp(outcome.fix.toPing())
                        val newlyQueued = repository.enqueue(ping)
                        // maxOf keeps lastFixAt from moving backwards when an older fix arrives
                        // late.
                        prefs.lastFixAt = maxOf(prefs.lastFixAt, outcome.fix.timestamp)
                        _state.update {
                            it.copy(
                                queued = repository.queuedCount,
                                lastFixAt = prefs.lastFixAt,
                                mockLocation = outcome.fix.isMock,
                            )
                        }
                        // Only an entry that enqueue reports as newly queued wakes the flush loop.
                        if (newlyQueued) flushNow.trySend(Unit)
                    }
                    is LocationOutcome.PermissionDenied,
                    is LocationOutcome.ProviderDisabled,
                    is LocationOutcome.Timeout,
                    is LocationOutcome.Unavailable -> {
                        Log.w(TAG, "capture problem: $outcome")
                    }
                }
            }
    }

    private suspend fun flushLoop() {
        var failures = 0
        while (true) {
            // A healthy loop waits 30 s. After failures it waits backoffMs(failures, jitter),
            // where jitter lies in [0, 1).
            val delayMs = if (failures == 0) FLUSH_IDLE_MS else TrackingPolicy.backoffMs(failures, jitter())
            // Steady cadence when healthy; early wake-up on new fixes or when
            // connectivity returns.
            select<Unit> {
                flushNow.onReceive { }
                onTimeout(delayMs) { }
            }
            // An empty queue clears the failure count, so the next fix is flushed on the normal
            // cadence.
            if (repository.queuedCount == 0) {
                failures = 0
                continue
            }
            // Being offline does not count as a failure, so the backoff stays where it was.
            if (!trackingContext.signals.network().online) {
                // Offline: the connectivity callback wakes the loop and
                // nothing is lost meanwhile.
                _state.update { it.copy(queued = repository.queuedCount) }
                continue
            }
            val report = repository.flushQueue()
            _state.update { it.copy(queued = report.remaining, lastFlushError = report.error?.message) }
            when {
                // Another flush is already in progress, so this pass neither counts as a failure
                // nor clears the count.
                report.alreadyRunning -> Unit
                // Only an error with nothing sent raises the count, and any partial success resets
                // it. The cap of 8 bounds the value passed to backoffMs.
                report.error != null && report.sent <= 0 -> failures = (failures + 1).coerceAtMost(MAX_ATTEMPTS)
                else -> failures = 0
            }
        }
    }

    private suspend fun heartbeatLoop() {
        while (true) {
            if (!trackingContext.sessionActive) {
                stopTracking(TrackingState.LOGGED_OUT, serverStopped = false)
                return
            }
            val snapshot = trackingContext.heartbeat(
                tracking = true,
                queued = repository.queuedCount,
                lastFixAt = prefs.lastFixAt.takeIf { it > 0 },
                profile = activeProfile,
            )
            val result = repository.heartbeat(snapshot)
            result.getOrNull()?.state?.let { serverState ->
                prefs.lastServerState = serverState
                _state.update { it.copy(serverState = serverState) }
                if (serverState == "LOGGED_OUT") {
                    Log.i(TAG, "server reports the session is over — stopping")
                    // serverStopped = true is recorded so a server-ended session can be told apart
                    // from a local stop.
                    stopTracking(TrackingState.LOGGED_OUT, serverStopped = true)
                    return
                }
            }
            // A failed heartbeat is only logged and is retried on the fixed 120 s cadence, without
            // backoff.
            result.onFailure { Log.w(TAG, "heartbeat failed: ${it.message}") }
            delay(120_000L)
        }
    }

    private suspend fun statusLoop() {
        var lastActionable: TrackingState? = null
        while (true) {
            if (!trackingContext.sessionActive) {
                stopTracking(TrackingState.LOGGED_OUT, serverStopped = false)
                return
            }
            val state = trackingContext.localState(prefs.lastFixAt.takeIf { it > 0 })
            val queued = repository.queuedCount
            _state.update {
                it.copy(
                    localState = state,
                    queued = queued,
                    permissionGranted = trackingContext.hasLocationPermission(),
                    backgroundPermissionGranted = trackingContext.hasBackgroundLocationPermission(),
                    gpsEnabled = trackingContext.isGpsEnabled,
                    batteryOptimized = !trackingContext.signals.isIgnoringBatteryOptimizations(),
                    backgroundRestricted = trackingContext.signals.isBackgroundRestricted(),
                    oemRestrictionLikely = trackingContext.signals.hasAggressiveOemPowerManager(),
                )
            }

            // Refresh the ongoing notification only when something changed.
            val key = state to queued
            if (key != lastPostedNotification) {
                runCatching {
                    ServiceCompat.startForeground(
                        this@LocationTrackingService,
                        4201,
                        TrackingNotifications.buildOngoing(this@LocationTrackingService, state, queued),
                        foregroundType(),
                    )
                }.onSuccess { lastPostedNotification = key }
            }

            // Best-effort high-priority alert on the transition into trouble.
            when {
                // The alert is posted once per distinct actionable state. Moving from one
                // actionable state to another posts again.
                state.isActionable && state != lastActionable -> {
                    TrackingNotifications.postActionableAlert(this, state)
                    lastActionable = state
                }
                // The alert is cleared once, when the state leaves the actionable set.
                !state.isActionable && lastActionable != null -> {
                    TrackingNotifications.clearActionableAlert(this)
                    lastActionable = null
                }
            }
            delay(STATUS_INTERVAL_MS)
        }
    }

    /**
     * The loops that call this return right afterwards. stopSelf leads to onDestroy, which cancels
     * the scope.
     */
    private fun stopTracking(state: TrackingState, serverStopped: Boolean) {
        prefs.trackingDesired = false
        prefs.trackingStoppedByServer = serverStopped
        _state.update { it.copy(localState = state) }
        _isRunning.value = false
        TrackingNotifications.clearActionableAlert(this)
        stopSelfSafely()
    }

    /** Event-driven backlog wake-up: connectivity regained → flush now. */
    private fun registerConnectivityCallback() {
        // Without a ConnectivityManager no callback is registered, and the flush loop relies on
        // its timers alone.
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                flushNow.trySend(Unit)
            }

            override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                // Only a validated network triggers a wake-up here. onAvailable above fires
                // earlier, before validation.
                if (caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    flushNow.trySend(Unit)
                }
            }
        }
        val request = NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()
        runCatching {
            manager.registerNetworkCallback(request, callback)
            // The callback is stored only once registration has succeeded, so unregistering never
            // touches a callback that was never registered.
            connectivityCallback = callback
        }
    }

    private fun unregisterConnectivityCallback() {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        connectivityCallback?.let { callback -> runCatching { manager?.unregisterNetworkCallback(callback) } }
        connectivityCallback = null
    }

    /** Re-evaluates the sampling profile from battery and power-save state
     *  about once a minute. */
    private fun profileTicker(): Flow<TrackingPolicy.SamplingProfile> = flow {
        while (true) {
            val battery = trackingContext.signals.battery()
            emit(
                TrackingPolicy.profileFor(
                    batteryPercent = battery.percent,
                    charging = battery.charging,
                    powerSaveMode = trackingContext.signals.isPowerSaveMode(),
                ),
            )
            // The first profile is emitted immediately, and the next one follows every 60 s.
            delay(PROFILE_REEVALUATE_MS)
        }
    }

    private fun jitter(): Double = ThreadLocalRandom.current().nextDouble()

    companion object {
        const val ACTION_START = "com.sysafen.driver.tracking.START"
        const val ACTION_REFRESH = "com.sysafen.driver.tracking.REFRESH"
        const val ACTION_STOP = "com.sysafen.driver.tracking.STOP"

        private const val TAG = "SysaFenTracking"
        private const val FLUSH_IDLE_MS = 30_000L
        private const val STATUS_INTERVAL_MS = 30_000L
        private const val PROFILE_REEVALUATE_MS = 60_000L
        private const val MAX_ATTEMPTS = 8

        // These flows live in the companion object, so they outlast any single service instance.
        // onDestroy and stop() reset isRunning.
        private val _isRunning = MutableStateFlow(false)
        val isRunning: StateFlow<Boolean> = _isRunning.asStateFlow()

        private val _state = MutableStateFlow(TrackingSnapshot())
        val state: StateFlow<TrackingSnapshot> = _state.asStateFlow()

        /**
         * Starts (or re-asserts) the foreground service. Start failures are
         * logged, not thrown.
         */
        fun start(context: Context, action: String = ACTION_START) {
            val intent = Intent(context, LocationTrackingService::class.java).setAction(action)
            runCatching {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent)
                } else {
                    context.startService(intent)
                }
            }.onFailure {
                Log.e(TAG, "could not start tracking service: ${it.javaClass.simpleName}")
            }
        }

        fun stop(context: Context) {
            runCatching {
                val intent = Intent(context, LocationTrackingService::class.java).setAction(ACTION_STOP)
                context.startService(intent)
            }
            // isRunning is cleared at once, before the service has processed the stop intent.
            _isRunning.value = false
        }
    }
}
