package com.sysafen.driver.di

import android.app.Application
import android.content.Context

import com.sysafen.driver.config.AppConfigState
import com.sysafen.driver.config.FeatureGate
import com.sysafen.driver.config.RemoteConfigStore
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.data.local.DeviceIdProvider
import com.sysafen.driver.data.local.SecureTokenStore
import com.sysafen.driver.data.remote.EventStream
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.NetworkModule
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.data.repository.AppControlRepository
import com.sysafen.driver.data.repository.AppForeground
import com.sysafen.driver.data.repository.AttendanceRepository
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.CarRepository
import com.sysafen.driver.data.repository.ContentRepository
import com.sysafen.driver.data.repository.DocumentsRepository
import com.sysafen.driver.data.repository.DriverRepository
import com.sysafen.driver.data.repository.InboxRepository
import com.sysafen.driver.data.repository.IncidentRepository
import com.sysafen.driver.data.repository.LeaveRepository
import com.sysafen.driver.data.repository.LiveUpdates
import com.sysafen.driver.data.repository.LocationRepository
import com.sysafen.driver.data.repository.PerfAlertsRepository
import com.sysafen.driver.data.repository.PortalAttendanceRepository
import com.sysafen.driver.data.repository.PortalRepository
import com.sysafen.driver.data.repository.ProfileRepository
import com.sysafen.driver.data.repository.SalaryRepository
import com.sysafen.driver.data.repository.ScheduleRepository
import com.sysafen.driver.data.repository.SelfServiceRepository
import com.sysafen.driver.data.repository.TicketsRepository
import com.sysafen.driver.data.repository.UpdateRepository
import com.sysafen.driver.data.update.ApkUpdater
import com.sysafen.driver.data.update.UpdateChannel
import com.sysafen.driver.data.update.UpdateChannels
import com.sysafen.driver.device.CommandExecutor
import com.sysafen.driver.device.DeviceHealthReporter
import com.sysafen.driver.incident.IncidentContextCollector
import com.sysafen.driver.location.LocationEngine
import com.sysafen.driver.location.LocationProvider
import com.sysafen.driver.location.LocationQueue
import com.sysafen.driver.perfalerts.PerfAlertsCoordinator
import com.sysafen.driver.perfalerts.PerfAlertsPolling
import com.sysafen.driver.perfalerts.PerfAlertsStore
import com.sysafen.driver.session.PortalSession
import com.sysafen.driver.sync.OutboxQueue
import com.sysafen.driver.sync.QueuedAck
import com.sysafen.driver.sync.SyncManager
import com.sysafen.driver.tracking.DeviceSignals
import com.sysafen.driver.tracking.TrackingContext
import com.sysafen.driver.tracking.TrackingController
import com.sysafen.driver.tracking.TrackingPreferences
import com.sysafen.driver.ui.control.InboxNotifier
import com.sysafen.driver.ui.control.PerfAlertNotifier
import com.sysafen.driver.ui.screens.inbox.InboxCoordinator
import com.sysafen.driver.ui.screens.inbox.InboxReadLedger

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Manual dependency container. Instances are created lazily.
 */
class AppContainer(context: Context) {
    /**
     * Only the application context is kept, because this container and every singleton it builds
     * live for the whole process; keeping an Activity here would hold that Activity for as long.
     */
    internal val appContext = context.applicationContext

    val tokenStore: SecureTokenStore by lazy { SecureTokenStore(appContext) }
    val deviceIdProvider: DeviceIdProvider by lazy { DeviceIdProvider(appContext) }
    val biometricVault: BiometricVault by lazy { BiometricVault(tokenStore, appContext) }

    /**
     * A single OkHttp client, built with the token store and device id, is shared by the API, the
     * event stream and the APK updater.
     */
    private val httpClient by lazy { NetworkModule.okHttp(tokenStore, deviceIdProvider) }
    private val api: SysaFenApi by lazy { NetworkModule.retrofit(httpClient).create(SysaFenApi::class.java) }

    /**
     * Lazy wiring lets this reference stores declared further down, such as remoteConfigStore;
     * nothing is built until first read, so declaration order does not matter.
     */
    val appControlRepository: AppControlRepository by lazy {
        AppControlRepository(api, remoteConfigStore, { deviceIdProvider.getDeviceId() }, 40)
    }

    val authRepository: AuthRepository by lazy {
        // Both callbacks run the same teardown: stop tracking, sign the portal out, then wipe the
        // session stores. They differ only in how tracking is stopped. The other members are read
        // inside the lambdas, so building this repository does not build them.
        AuthRepository(
            api, tokenStore, deviceIdProvider,
            onLoggedOut = {
                trackingController.onLoggedOut()
                portalSession.signedOut()
                clearSessionScopedStores()
            },
            onSessionDiscarded = {
                // Discard the session without reporting.
                trackingController.stopWithoutReport()
                portalSession.signedOut()
                clearSessionScopedStores()
            },
        )
    }
    val driverRepository: DriverRepository by lazy { DriverRepository(api) }
    val attendanceRepository: AttendanceRepository by lazy { AttendanceRepository(api) }
    val documentsRepository: DocumentsRepository by lazy { DocumentsRepository(api) }
    val salaryRepository: SalaryRepository by lazy { SalaryRepository(api) }
    val carRepository: CarRepository by lazy { CarRepository(api) }
    val profileRepository: ProfileRepository by lazy { ProfileRepository(api) }
    val ticketsRepository: TicketsRepository by lazy { TicketsRepository(api) }
    val contentRepository: ContentRepository by lazy { ContentRepository(api) }
    val selfServiceRepository: SelfServiceRepository by lazy { SelfServiceRepository(api) }
    val inboxRepository: InboxRepository by lazy { InboxRepository(api) }

    /**
     * Live updates: the [EventStream] client plus the [LiveUpdates] hub,
     * both running in [liveScope].
     */
    private val liveScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Default) }
    /**
     * The safe cast passes null instead of throwing when the application context is not an
     * Application.
     */
    private val appForeground: AppForeground by lazy { AppForeground(appContext as? Application) }
    private val eventStream: EventStream by lazy { EventStream(httpClient) }
    val liveUpdates: LiveUpdates by lazy {
        LiveUpdates(
            eventStream,
            foreground = appForeground.foreground,
            isLoggedIn = { tokenStore.isLoggedIn },
            scope = liveScope,
        )
    }

    // Tracking pipeline.
    val locationProvider: LocationProvider by lazy { LocationProvider(appContext) }
    val locationEngine: LocationEngine by lazy { LocationEngine(appContext) }
    val locationQueue: LocationQueue by lazy { LocationQueue(appContext) }
    val locationRepository: LocationRepository by lazy { LocationRepository(api, locationQueue) }
    val trackingPreferences: TrackingPreferences by lazy { TrackingPreferences(appContext) }
    val deviceSignals: DeviceSignals by lazy { DeviceSignals(appContext) }
    val trackingContext: TrackingContext by lazy {
        TrackingContext(
            appContext, tokenStore, deviceIdProvider,
            locationEngine, deviceSignals, trackingPreferences,
        )
    }
    val trackingController: TrackingController by lazy {
        TrackingController(appContext, trackingPreferences, trackingContext, locationRepository)
    }

    val updateRepository: UpdateRepository by lazy { UpdateRepository(api, 40) }

    // ── Remote config and commands ──────────────────────────────────────────
    // A process-lifetime scope for the config machinery.
    private val configScope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.IO) }

    /** Lenient Gson shared by the control machinery. */
    private val controlGson: com.google.gson.Gson by lazy { LenientNumbers.gson() }

    val remoteConfigStore: RemoteConfigStore by lazy { RemoteConfigStore(appContext) }

    val outboxQueue: OutboxQueue by lazy { OutboxQueue(appContext) }

    val syncManager: SyncManager by lazy {
        // ticketOutboxHome is a computed getter, so each read builds a new File for the same path
        // under filesDir.
        SyncManager(api, outboxQueue, configScope, controlGson, ticketHome = ticketOutboxHome)
    }

    /**
     * appConfigState is read only inside armUpdatePin. Building appConfigState builds this
     * executor first, so an eager read here would re-enter appConfigState's lazy initializer while
     * it is still running.
     */
    val commandExecutor: CommandExecutor by lazy {
        CommandExecutor(
            ledger = remoteConfigStore,
            deviceId = { deviceIdProvider.getDeviceId() },
            ack = { id, request ->
                // Ack now, or queue it in the outbox if delivery failed.
                val delivered = appControlRepository.ackCommand(id, request)
                if (!delivered) runCatching {
                    // runCatching swallows an enqueue failure, so the lambda still returns false
                    // for an undelivered ack instead of throwing into the executor.
                    outboxQueue.enqueue("command_ack", controlGson.toJson(QueuedAck(id, request)), "ack-$id")
                }
                delivered
            },
            logout = { authRepository.logout() },
            sessionId = { tokenStore.sessionId },
            armUpdatePin = { version -> appConfigState.armRequireUpdate(version) },
        )
    }

    val appConfigState: AppConfigState by lazy {
        AppConfigState(
            repository = appControlRepository,
            store = remoteConfigStore,
            executor = commandExecutor,
            outbox = outboxQueue,
            sync = syncManager,
            scope = configScope,
            perfAlertsSink = { alerts -> perfAlertsCoordinator.onSummary(alerts) },
            perfAlertsOverlay = { alerts -> perfAlertsStore.overlay(alerts) },
            // Polls the inbox from the config machinery.
            inboxSink = { inboxCoordinator.poll() },
            40,
        ).also { state ->
            // Re-apply the local config whenever the perf-alert version changes.
            configScope.launch {
                // This collector is launched once, when appConfigState is first built, and runs in
                // configScope for as long as that scope lives. perfAlertsCoordinator is created
                // here if nothing has created it yet.
                perfAlertsCoordinator.version.collect { state.reapplyLocal() }
            }
        }
    }

    /** Local cache of perf alerts, overlaid onto the config summary. */
    val perfAlertsStore: PerfAlertsStore by lazy { PerfAlertsStore(appContext) }

    val perfAlertsRepository: PerfAlertsRepository by lazy {
        PerfAlertsRepository(api, perfAlertsStore, outboxQueue, controlGson)
    }

    /** Perf-alert refresh and notifications. */
    val perfAlertsCoordinator: PerfAlertsCoordinator by lazy {
        PerfAlertsCoordinator(
            repository = perfAlertsRepository,
            store = perfAlertsStore,
            notifier = PerfAlertNotifier(
                ledger = perfAlertsStore,
                post = { alert ->
                    com.sysafen.driver.ui.control.PerfAlertNotifications.post(
                        appContext, alert, com.sysafen.driver.i18n.AppLocale.isRtl(appContext),
                    )
                },
                markDelivered = { ids -> perfAlertsRepository.markDelivered(ids) },
                canNotify = { com.sysafen.driver.ui.control.PerfAlertNotifications.canPost(appContext) },
            ),
        )
    }

    /**
     * Inbox ledger of read and notified entries. Cleared on logout, like every
     * store that may hold the signed-in account's ids.
     */
    val inboxReadLedger: InboxReadLedger by lazy { InboxReadLedger(appContext) }

    /** Inbox polling and notifications for the bell. */
    val inboxCoordinator: InboxCoordinator by lazy {
        InboxCoordinator(
            repository = inboxRepository,
            ledger = inboxReadLedger,
            notifier = InboxNotifier(
                ledger = inboxReadLedger,
                post = { entry ->
                    com.sysafen.driver.ui.control.InboxNotifications.post(
                        appContext, entry, com.sysafen.driver.i18n.AppLocale.isRtl(appContext),
                    )
                },
                canPost = { com.sysafen.driver.ui.control.InboxNotifications.canPost(appContext) },
            ),
            accountId = { tokenStore.accountId },
            eligible = { tokenStore.isLoggedIn && !tokenStore.isEmployeeSession },
        )
    }

    /** Feature gating from the resolved config. */
    val featureGate: FeatureGate by lazy { FeatureGate { appConfigState.config.value } }

    /** Device-health reporter. */
    val deviceHealthReporter: DeviceHealthReporter by lazy {
        DeviceHealthReporter(
            api = api,
            tracking = trackingContext,
            tokenStore = tokenStore,
            config = { appConfigState.config.value },
            { locationQueue.size },
            // Time of the last config fetch, or null before the first fetch.
            lastSyncAt = {
                remoteConfigStore.fetchedAt().takeIf { fetchedAt -> fetchedAt > 0L }
            },
        )
    }

    /**
     * Device facts attached to each driver-reported incident. Same
     * `lastSyncAt` wiring as [deviceHealthReporter].
     */
    val incidentContextCollector: IncidentContextCollector by lazy {
        // The trailing lambda is the config-fetched-at provider. A fetchedAt of 0 or less means no
        // fetch has happened and becomes null.
        IncidentContextCollector(trackingContext, { locationQueue.size }) {
            remoteConfigStore.fetchedAt().takeIf { it > 0L }
        }
    }

    val incidentRepository: IncidentRepository by lazy {
        IncidentRepository(api, incidentContextCollector, outboxQueue, controlGson)
    }

    // ── Dual dashboard: station/manager portal ──────────────────────────────
    val portalSession: PortalSession by lazy {
        PortalSession(api, tokenStore, configScope, controlGson)
    }
    val portalRepository: PortalRepository by lazy { PortalRepository(api) }
    val portalAttendanceRepository: PortalAttendanceRepository by lazy {
        PortalAttendanceRepository(api, outboxQueue, { deviceIdProvider.getDeviceId() }, controlGson)
    }
    val scheduleRepository: ScheduleRepository by lazy { ScheduleRepository(api) }
    val leaveRepository: LeaveRepository by lazy { LeaveRepository(api) }
    fun managerGateway() = com.sysafen.driver.ui.nav.managerGateway(this)

    /** Directory of the ticket outbox. */
    internal val ticketOutboxHome: File
        get() = File(appContext.filesDir, "outbox_tickets")

    /** Drop every piece of state that could hold the signed-in account's pings, cached
     *  config, or outbox entries. DI singletons outlive sessions, so on logout — and
     *  when a session is discarded — these stores must be wiped or the next account
     *  inherits this one's queues.
     *
     *  A failure is logged instead of thrown; deleting the ticket outbox is wrapped
     *  separately so its failure does not abort the rest. */
    private fun clearSessionScopedStores() {
        // The steps run in order inside one runCatching. A throw from any step except the
        // separately wrapped ticket-outbox delete skips every later step. For example, if
        // outboxQueue.clear() throws, the config store, perf alerts and inbox ledger keep their
        // data.
        runCatching {
            // The sizes are read before the queues are cleared, because the log below reports how
            // many entries were dropped.
            val discardedLocations = locationQueue.size
            val discardedOutbox = outboxQueue.size
            locationQueue.clear()
            outboxQueue.clear()
            remoteConfigStore.clear()
            // Delete the ticket outbox so a new login doesn't flush the previous
            // account's reports.
            runCatching { ticketOutboxHome.deleteRecursively() }
            // Command notices belong to this account too.
            com.sysafen.driver.device.CommandNotice.clear()
            // This account's perf alerts and their polling worker.
            perfAlertsStore.clear()
            // Cancelling the polling worker stops it from fetching alerts for the old account
            // after its store has been wiped.
            PerfAlertsPolling.cancel(appContext)
            // The inbox ledgers are per-account too.
            inboxReadLedger.clear()
            // Reset the health-report clock for the next account.
            com.sysafen.driver.device.HealthReportClock.reset()
            // Logs only when something was actually discarded. A logout with empty queues writes
            // nothing.
            if (discardedLocations > 0 || discardedOutbox > 0) {
                android.util.Log.i(
                    "SysaFenSession",
                    "session ended — discarded $discardedLocations queued location(s), $discardedOutbox outbox entr(ies)",
                )
            }
        }.onFailure { e ->
            android.util.Log.w("SysaFenSession", "could not clear session-scoped stores: ${e.message}")
        }
    }

    // Update channels.
    val apkUpdater: ApkUpdater by lazy { ApkUpdater(appContext, httpClient) }
    /**
     * UpdateChannels receives the whole container. Because this property is lazy, `this` is passed
     * only after construction has finished.
     */
    val updateChannel: UpdateChannel by lazy { UpdateChannels.create(this) }
}
