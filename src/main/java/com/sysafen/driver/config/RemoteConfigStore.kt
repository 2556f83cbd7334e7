package com.sysafen.driver.config

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import android.content.Context
import com.sysafen.driver.data.remote.AppConfigDto
import com.sysafen.driver.data.remote.LenientNumbers

/**
 * Persists the merged runtime config and the small set of device-local state the client owns
 * (executed-command ledger guarding against RE-execution, dismissed banners, read alerts).
 *
 * Every storage access is best-effort: corruption is recovered (cleared, fail-safe) rather than
 * throwing.
 */
class RemoteConfigStore(
    private val storage: ConfigStorage,
    private val gson: Gson = LenientNumbers.gson()
) : CommandLedger {

    /** Production constructor: backed by [EncryptedConfigStorage]. */
    constructor(context: Context) : this(EncryptedConfigStorage(context))

    /**
     * Arms the runtime update pin via [UpdateRequirement.arm]; only a positive result is stored.
     * The pin is cleared via [clearRequireUpdatePin].
     */
    fun armRequireUpdatePin(version: Int) {
        // Only a positive armed value is written, so a zero or negative result never overwrites a
        // pin already stored.
        val armed = UpdateRequirement.arm(requireUpdatePin(), version)
        if (armed > 0) {
            runCatching { storage.putLong(K_UPDATE_PIN, armed.toLong()) }
        }
    }

    /** Minimum version the running build must meet to use the app; 0 = ungated. */
    fun requireUpdatePin(): Int =
        (runCatching { storage.getLong(K_UPDATE_PIN).toInt() }.getOrNull() ?: 0).coerceAtLeast(0)

    /** Clears the runtime update pin. */
    fun clearRequireUpdatePin() {
        runCatching { storage.putLong(K_UPDATE_PIN, 0L) }
    }

    /**
     * A blank stored ETag reads as null, the same as none saved.
     */
    fun cachedEtag(): String? = runCatching { storage.getString(K_ETAG) }.getOrNull()?.ifBlank { null }

    /** Timestamp of the last saved config fetch; 0 when none. */
    fun fetchedAt(): Long = runCatching { storage.getLong(K_FETCHED_AT) }.getOrDefault(0L)

    /**
     * Loads the persisted config and resolves it. Returns null if nothing has been cached yet or
     * the cached snapshot can't be read or resolved.
     */
    fun load(now: Long = System.currentTimeMillis()): ResolvedConfig? {
        val json = runCatching { storage.getString(K_JSON) }.getOrNull()
        if (json.isNullOrBlank()) return null
        // A corrupt snapshot must not crash startup — treat it as an empty cache and
        // let the next fetch repopulate it.
        val dto = runCatching { gson.fromJson(json, AppConfigDto::class.java) }.getOrNull()
            ?: run { clearConfig(); return null }
        // A zero or missing timestamp is passed as null rather than as epoch 0.
        val at = fetchedAt()
        return runCatching {
            ConfigMapper.resolve(dto, now, fromCache = true,
                lastSyncedAt = at.takeIf { it > 0 })
        }.onFailure {
            // A resolve failure on a persisted snapshot drops it so the next fetch repopulates,
            // mirroring the corrupt-DTO handling above.
            clearConfig()
        }.getOrNull()
    }

    fun save(dto: AppConfigDto, etag: String?, fetchedAtEpochSec: Long) {
        // Best-effort persistence: a failed write must not crash startup or a config fetch.
        runCatching {
            // The JSON is written first and the block stops at the first failure. A failed JSON
            // write leaves the old ETag and timestamp in place. A later failure can pair new JSON
            // with an old ETag.
            storage.putString(K_JSON, gson.toJson(dto))
            storage.putString(K_ETAG, etag?.ifBlank { null })
            storage.putLong(K_FETCHED_AT, fetchedAtEpochSec)
        }
    }

    /** Full reset — drops all stored state except the runtime update pin. */
    fun clear() {
        // The pin is read before the wipe so it can be restored; a pin of 0 means there is nothing
        // to put back.
        val pin = requireUpdatePin()
        runCatching { storage.clearAll() }
        if (pin > 0) runCatching { storage.putLong(K_UPDATE_PIN, pin.toLong()) }
    }

    /** Drops only the cached config snapshot + ETag so the next fetch is unconditional (recovery). */
    fun clearConfig() {
        // All three writes share one runCatching, so a failure on an early write skips the later
        // ones.
        runCatching {
            storage.putString(K_JSON, null)
            storage.putString(K_ETAG, null)
            storage.putLong(K_FETCHED_AT, 0L)
        }
    }

    // ---- Device-local sets ----

    override fun isExecuted(id: String): Boolean = id.isNotBlank() && readSet(K_EXECUTED).contains(id)
    /**
     * A blank id is never recorded, and isExecuted reports false for it.
     */
    override fun markExecuted(id: String) {
        if (id.isBlank()) return
        writeSet(K_EXECUTED, readSet(K_EXECUTED) + id, MAX_EXECUTED)
    }

    fun dismissedBanners(): Set<String> = readSet(K_DISMISSED)
    fun dismissBanner(id: String) {
        if (id.isBlank()) return
        writeSet(K_DISMISSED, readSet(K_DISMISSED) + id, MAX_DISMISSED)
    }

    fun readAlerts(): Set<String> = readSet(K_READ_ALERTS)
    fun markAlertRead(id: String) {
        if (id.isBlank()) return
        writeSet(K_READ_ALERTS, readSet(K_READ_ALERTS) + id, MAX_READ_ALERTS)
    }

    private fun readSet(key: String): Set<String> {
        // A corrupt persisted set is cleared and read as an empty set.
        val raw = runCatching { storage.getString(key) }.getOrNull() ?: return emptySet()
        // Keeping insertion order in a LinkedHashSet lets writeSet drop the oldest entries first.
        return runCatching {
            val type = object : TypeToken<List<String>>() {}.type
            @Suppress("UNCHECKED_CAST")
            (gson.fromJson(raw, TypeToken.get(type)) as List<String>?)
                .orEmpty().filter { it.isNotBlank() }.toCollection(LinkedHashSet())
        }.getOrElse {
            // Clearing the key makes the next read start empty instead of failing again.
            runCatching { storage.putString(key, null) }
            emptySet()
        }
    }

    private fun writeSet(key: String, values: Set<String>, max: Int) {
        // Bound growth: keep the most-recent [max] (insertion-ordered) entries only. Best-effort.
        val trimmed = if (values.size > max) values.toList().takeLast(max).toSet() else values
        runCatching { storage.putString(key, gson.toJson(trimmed.toList())) }
    }

    private companion object {
        /**
         * These are persisted key names. Renaming one orphans data already stored under the old
         * name.
         */
        const val K_JSON = "app_config_json"
        const val K_ETAG = "app_config_etag"
        const val K_FETCHED_AT = "app_config_fetched_at"
        const val K_EXECUTED = "executed_commands"
        const val K_DISMISSED = "dismissed_banners"
        const val K_READ_ALERTS = "read_alerts"
        const val K_UPDATE_PIN = "require_update_min_version"

        /**
         * Once an id is trimmed from the executed ledger, isExecuted returns false for it again.
         */
        const val MAX_EXECUTED = 300
        const val MAX_DISMISSED = 200
        const val MAX_READ_ALERTS = 300
    }
}
