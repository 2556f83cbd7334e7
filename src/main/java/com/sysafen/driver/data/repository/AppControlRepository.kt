package com.sysafen.driver.data.repository

import android.util.Log
import com.sysafen.driver.config.ConfigMapper
import com.sysafen.driver.config.RemoteConfigStore
import com.sysafen.driver.config.SafeDefaults
import com.sysafen.driver.data.remote.AlertDto
import com.sysafen.driver.data.remote.AppConfigDto
import com.sysafen.driver.data.remote.CommandAckRequest
import com.sysafen.driver.data.remote.ScoreDto
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.incident.ApiFailureLog
import com.sysafen.driver.perfalerts.PerfAlertMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the app-control config. Any error falls back to the last stored
 * config (or SafeDefaults on first run).
 */
class AppControlRepository(
    private val api: SysaFenApi,
    private val store: RemoteConfigStore,
    private val deviceId: () -> String,
    private val versionCode: Int,
    private val clock: () -> Long = { System.currentTimeMillis() }
) {
    suspend fun fetch(): AppConfigOutcome = withContext(Dispatchers.IO) {
        // Read once so failure logs, alert mapping and the saved config all share one timestamp.
        val now = clock()
        val cachedEtag = store.cachedEtag()

        val dto: AppConfigDto? = try {
            val r = api.appConfig(versionCode, etag = cachedEtag.orEmpty(), deviceId = deviceId())
            val code = r.code()
            if (!r.isSuccessful) {
                Log.w(TAG, "app-config HTTP $code")
                ApiFailureLog.record(ENDPOINT, code, now)
                null
            } else {
                val body = r.body()
                // A 2xx with a null body or success=false still counts as a failure and is logged
                // with the real HTTP code.
                if (body != null && body.success) {
                    body.data
                } else {
                    ApiFailureLog.record(ENDPOINT, code, now)
                    null
                }
            }
        } catch (t: Throwable) {
            // A network/dispatch failure is logged with code 0.
            Log.w(TAG, "app-config threw: ${t.javaClass.simpleName}: ${t.message}")
            ApiFailureLog.record(ENDPOINT, 0, now)
            null
        }

        // No response at all → serve the last good config
        if (dto == null) return@withContext cached(now)

        // 304: nothing changed — carry the cached config forward
        if (dto.isNotModified()) return@withContext notModified(dto, now)

        // Any exception from mapping is treated like no response, so the caller gets the cached
        // config.
        val resolved = try {
            ConfigMapper.resolve(dto, now)
        } catch (t: Throwable) {
            Log.w(TAG, "config resolve failed: ${t.message}")
            null // a malformed body must not wipe a good cache
        } ?: return@withContext cached(now)
        // Save only after resolve succeeded, so a malformed body never replaces the stored config.
        // A body without an etag keeps the previous one, so the next request still sends it.
        store.save(dto, dto.etag ?: cachedEtag, now)
        return@withContext AppConfigOutcome(
            config = resolved,
            commands = dto.commands.orEmpty().toMutableList(),
            deviceEnabled = dto.deviceEnabled,
            requireUpdate = resolved.update?.updateRequired == true,
            updateAvailable = resolved.update?.updateAvailable == true,
            fromCache = false,
            perfAlerts = dto.perfAlerts
        )
    }

    private fun notModified(dto: AppConfigDto, now: Long): AppConfigOutcome {
        // On a 304 with nothing stored, this starts from the plain SafeDefaults config, not the
        // device-enabled copy that cached() uses.
        val cached = store.load(now) ?: SafeDefaults.config
        // Alerts are re-mapped against the current time whenever the 304 carries them.
        val withAlerts = if (dto.alerts != null) {
            cached.copy(alerts = ConfigMapper.alerts(dto.alerts, now))
        } else {
            cached
        }
        // An update block in the 304 body wins when it maps to a value. Otherwise the cached
        // update stays, and the update flags below follow it.
        val update = ConfigMapper.update(dto.update) ?: withAlerts.update
        return AppConfigOutcome(
            config = withAlerts.copy(
                update = update,
                // prefer the freshly sent perf alerts, else the cached ones
                perfAlerts = if (dto.perfAlerts != null) PerfAlertMapper.summary(dto.perfAlerts)
                else withAlerts.perfAlerts,
                notifications = if (dto.notifications != null) ConfigMapper.notifications(dto.notifications, now)
                else withAlerts.notifications,
                deviceEnabled = dto.deviceEnabled,
                // The 304 is the server's live answer, not the offline cache that load() marks.
                fromCache = false
            ),
            commands = dto.commands.orEmpty().toMutableList(),
            deviceEnabled = dto.deviceEnabled,
            requireUpdate = update?.updateRequired == true,
            updateAvailable = update?.updateAvailable == true,
            fromCache = false,
            perfAlerts = dto.perfAlerts
        )
    }

    /** Offline fallback: the stored config with no commands and the device left enabled. */
    private fun cached(now: Long): AppConfigOutcome {
        // On first run with no stored config, force deviceEnabled on so a failed fetch never
        // leaves the device disabled.
        val config = store.load(now) ?: SafeDefaults.config.copy(deviceEnabled = true)
        return AppConfigOutcome(
            config = config,
            commands = emptyList(),
            deviceEnabled = true,
            requireUpdate = false,
            updateAvailable = false,
            fromCache = true
        )
    }

    suspend fun markAlertRead(id: String): Boolean = withContext(Dispatchers.IO) {
        try {
            val r = api.markAlertRead(id)
            // Success needs both a 2xx and the body's success flag. A missing body counts as
            // failure.
            val ok = r.isSuccessful && r.body()?.success == true
            if (!ok) ApiFailureLog.record("POST /driver/alerts/:id/read", r.code(), clock())
            ok
        } catch (t: Throwable) {
            ApiFailureLog.record("POST /driver/alerts/:id/read", 0, clock())
            false
        }
    }

    /**
     * Acks an executed command; any failure is logged and returns false.
     */
    suspend fun ackCommand(id: String, request: CommandAckRequest): Boolean =
        withContext(Dispatchers.IO) {
            try {
                val r = api.ackCommand(id, request)
                val ok = r.isSuccessful && r.body()?.success == true
                if (!ok) ApiFailureLog.record("POST /device/commands/:id/ack", r.code(), clock())
                ok
            } catch (t: Throwable) {
                ApiFailureLog.record("POST /device/commands/:id/ack", 0, clock())
                false
            }
        }

    /** Total-score fetch; null on failure or when the score is empty. */
    suspend fun score(): ScoreDto? = withContext(Dispatchers.IO) {
        try {
            val r = api.score()
            val body = r.body()
            if (r.isSuccessful && body != null && body.success) {
                // An empty score maps to null, as a failure does, but it is not written to the
                // failure log.
                body.data?.takeIf { !it.isEmpty }
            } else {
                ApiFailureLog.record("GET /driver/score", r.code(), clock())
                null
            }
        } catch (t: Throwable) {
            ApiFailureLog.record("GET /driver/score", 0, clock())
            null
        }
    }

    /**
     * The driver's alert feed. A failed poll returns an empty list.
     */
    suspend fun alerts(): List<AlertDto> = withContext(Dispatchers.IO) {
        try {
            val r = api.alerts()
            val body = r.body()
            if (r.isSuccessful && body != null && body.success) {
                // A null data list is treated as an empty feed, not as a failure.
                body.data.orEmpty().toMutableList()
            } else {
                ApiFailureLog.record("GET /driver/alerts", r.code(), clock())
                emptyList()
            }
        } catch (t: Throwable) {
            ApiFailureLog.record("GET /driver/alerts", 0, clock())
            emptyList()
        }
    }

    // ENDPOINT is the label written to ApiFailureLog for app-config failures. Code 0 there means
    // no HTTP response arrived.
    private companion object {
        const val TAG = "SysaFenConfig"
        const val ENDPOINT = "GET /driver/app-config"
    }
}
