package com.sysafen.driver.config

import com.sysafen.driver.data.remote.PerfAlertsSummaryDto
import com.sysafen.driver.data.repository.AppControlRepository
import com.sysafen.driver.device.CommandEffect
import com.sysafen.driver.device.CommandExecutor
import com.sysafen.driver.perfalerts.PerfAlertsSummary
import com.sysafen.driver.sync.OutboxQueue
import com.sysafen.driver.sync.SyncManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The process-wide view of remote control: the effective [ResolvedConfig], the device kill-switch, and the
 * force-update hard block. Also the [FeatureGate] facade consulted by feature entry points.
 *
 * It boots from the persisted snapshot, falling back to [SafeDefaults] when none can be loaded.
 */
class AppConfigState(
    private val repository: AppControlRepository,
    private val store: RemoteConfigStore,
    private val executor: CommandExecutor,
    private val outbox: OutboxQueue,
    private val sync: SyncManager?,
    private val scope: CoroutineScope,
    /**
     * Receives the fetched perf-alerts summary (or null). Called only for a live (non-cache) snapshot.
     */
    private val perfAlertsSink: (suspend (PerfAlertsSummaryDto?) -> Unit)? = null,
    /**
     * Applied over the config's perf-alerts summary on every local re-apply; a failure keeps the original.
     */
    private val perfAlertsOverlay: ((PerfAlertsSummary) -> PerfAlertsSummary)? = null,
    /** Invoked at the end of a live (non-cache) refresh. */
    private val inboxSink: (suspend () -> Unit)? = null,
    /**
     * This install's version code, checked against the force-update requirement and pin.
     */
    private val versionCode: Int = 0,
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    // Time of the last live refresh; debounces [refresh].
    @Volatile private var lastRefreshAt: Long = 0L

    private val _config = MutableStateFlow(applyLocal(loadInitial()))
    val config: StateFlow<ResolvedConfig> = _config.asStateFlow()

    private val _deviceDisabled = MutableStateFlow(false)
    val deviceDisabled: StateFlow<Boolean> = _deviceDisabled.asStateFlow()

    /** The force-update HARD BLOCK: this release must be updated before use. */
    private val _requireUpdate = MutableStateFlow(pinBlocks())
    val requireUpdate: StateFlow<Boolean> = _requireUpdate.asStateFlow()

    /** A newer version exists but this release is still allowed — a SOFT nudge (never blocks). */
    private val _updateAvailable = MutableStateFlow(false)
    val updateAvailable: StateFlow<Boolean> = _updateAvailable.asStateFlow()

    // Reads the current value on each call, so checks follow later refreshes and local re-applies.
    private val gate = FeatureGate { _config.value }
    private val refreshing = Mutex()

    init {
        // Apply the device-level effects of executed remote commands.
        scope.launch {
            executor.commands.collect { effect ->
                when (effect) {
                    CommandEffect.DeviceDisabled -> { _deviceDisabled.value = true }
                    CommandEffect.DeviceEnabled -> { _deviceDisabled.value = false }
                    CommandEffect.RequireUpdate -> { _requireUpdate.value = true }
                    // Failures are swallowed so one failed refresh does not end this collector.
                    // Forcing skips the debounce, but the call still waits for the lock.
                    CommandEffect.RefreshConfig -> { runCatching { refresh(force = true) } }
                    CommandEffect.ForceLogout, CommandEffect.Ignored, is CommandEffect.Notify -> Unit
                }
            }
        }
    }

    /** Projects locally dismissed banners, read alerts and the perf-alerts overlay onto [config]. */
    private fun applyLocal(config: ResolvedConfig): ResolvedConfig {
        val dismissed = runCatching { store.dismissedBanners() }.getOrDefault(emptySet())
        val read = runCatching { store.readAlerts() }.getOrDefault(emptySet())
        val overlaid = perfAlertsOverlay?.let { f ->
            runCatching { f(config.perfAlerts) }.getOrNull()
        } ?: config.perfAlerts
        // Returns the same instance when there is nothing to project, leaving the config value
        // unchanged.
        if (dismissed.isEmpty() && read.isEmpty() && overlaid == config.perfAlerts) return config
        return config.copy(
            banners = config.banners.filterNot { it.id in dismissed && it.dismissible },
            alerts = config.alerts.map { if (it.id in read) it.copy(read = true) else it },
            perfAlerts = overlaid,
        )
    }

    // A failed or empty load falls back to SafeDefaults. The initial value is built during
    // construction, before the command collector starts.
    private fun loadInitial(): ResolvedConfig =
        runCatching { store.load(clock()) }.getOrNull() ?: SafeDefaults.config

    /** Does the standing pin still block this install right now? */
    private fun pinBlocks(): Boolean = UpdateRequirement.pinBlocks(updatePin(), versionCode)

    /** The current pin, cleared (and reported as 0) once it is settled for this build. */
    private fun settleUpdatePin(): Int {
        val pin = updatePin()
        if (pin > 0 && UpdateRequirement.settled(pin, versionCode)) {
            runCatching { store.clearRequireUpdatePin() }
            return 0
        }
        return pin
    }

    // The persisted require-update pin, or 0 when it cannot be read.
    private fun updatePin(): Int = runCatching { store.requireUpdatePin() }.getOrNull() ?: 0

    /** The feature gate. */
    fun allows(capability: String?): Boolean = gate.allows(capability)
    fun featureOn(key: String): Boolean = gate.isOn(key)
    fun featureVariant(key: String): String? = gate.variant(key)

    /** Persists the require-update pin, then raises the hard block if the pin blocks or is not positive. */
    fun armRequireUpdate(pinCode: Int) {
        runCatching { store.armRequireUpdatePin(pinCode) }
        // A non-positive pin raises the block whatever is stored. If persisting fails, pinBlocks
        // reads the previous pin.
        if (pinBlocks() || pinCode <= 0) _requireUpdate.value = true
    }

    /** Dismiss a remote banner by id: record it, then re-apply now so it drops immediately. */
    suspend fun dismissBanner(id: String?) {
        if (id.isNullOrBlank()) return
        // Not wrapped: a store failure propagates and the config is not re-applied.
        store.dismissBanner(id)
        _config.value = applyLocal(_config.value)
    }

    /** Mark an alert read: record it, re-apply now, then best-effort server update (queued on failure). */
    suspend fun markAlertRead(id: String?) {
        if (id.isNullOrBlank()) return
        store.markAlertRead(id)
        _config.value = applyLocal(_config.value)
        // A false result and an exception both queue the update for later delivery.
        if (!runCatching { repository.markAlertRead(id) }.getOrDefault(false)) {
            runCatching { outbox.enqueue("alert_read", id, id) }
        }
    }

    /**
     * Re-apply the local dismiss/read state over the current config without a network fetch.
     */
    fun reapplyLocal() {
        _config.value = applyLocal(_config.value)
    }

    /**
     * Fetch + apply the effective config for this device: config, kill-switch, force-update block and
     * update nudge. Unless [force] is set, calls within the config's refresh interval of the last live
     * refresh are skipped.
     */
    suspend fun refresh(force: Boolean = false) {
        val interval = _config.value.policy.configRefreshSec * 1000L
        val now = clock()
        // Debounce on the live-refresh anchor: a zero anchor means no live refresh yet, so the
        // call always proceeds. With configRefreshSec = 300 the interval is 300000 ms, so a call
        // 120 s after the last live refresh returns here.
        if (!force && lastRefreshAt > 0L && now - lastRefreshAt < interval) return

        refreshing.withLock {
            // Re-check under the lock: a concurrent pass may have just refreshed.
            val tick = clock()
            // The interval was taken from the config before waiting on the lock, so a refresh that
            // just finished does not change this window.
            if (!force && lastRefreshAt > 0L && tick - lastRefreshAt < interval) return
            val out = repository.fetch()
            // Re-apply local dismiss/read state over the freshly fetched snapshot.
            _config.value = applyLocal(out.config)
            // Overwrites any kill-switch state set earlier by a DeviceDisabled or DeviceEnabled
            // command.
            _deviceDisabled.value = !out.deviceEnabled
            // Recomputed on every refresh, so a block raised by a RequireUpdate command or by
            // arming can drop here. settleUpdatePin clears a settled pin first.
            _requireUpdate.value = UpdateRequirement.blocks(out.requireUpdate, settleUpdatePin(), versionCode)
            // SOFT nudge: newer exists, but never while the hard block is on.
            _updateAvailable.value = out.updateAvailable && !_requireUpdate.value
            // Track the effective offline queue ceiling.
            runCatching { outbox.setMaxEntries(out.config.policy.offlineQueueMax) }
            // Only a live (non-cache) snapshot records the freshness anchor and drains the offline queue.
            if (!out.fromCache) {
                // Only live snapshots move the anchor, so after a cache snapshot the next unforced
                // call fetches again.
                lastRefreshAt = tick
                // Skipped when no SyncManager was supplied.
                runCatching { sync?.drainOnce() }
            }
            // Deferred remote commands.
            runCatching { executor.execute(out.commands) }
            // Skipped for a cache snapshot.
            if (!out.fromCache) {
                runCatching { perfAlertsSink?.invoke(out.perfAlerts) }
                runCatching { inboxSink?.invoke() }
            }
        }
    }

    fun setDeviceEnabled(enabled: Boolean) { _deviceDisabled.value = !enabled }
}
