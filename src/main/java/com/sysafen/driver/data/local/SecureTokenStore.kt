package com.sysafen.driver.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import java.util.UUID

/**
 * Encrypted storage for the session tokens, the PIN hash and the cached profile.
 *
 * Every write uses [SharedPreferences.apply] (fire-and-forget disk commit).
 *
 * **Biometric session**: while biometric unlock is set the refresh token is kept
 * only in the in-memory [sessionRefresh]. The on-disk `refresh_token` slot stays
 * empty and the sealed blob on disk is the stored copy.
 */
class SecureTokenStore(context: Context) {

    /**
     * Written and read from different threads, so volatile makes a new value visible at once. It
     * lives only in memory: after a process restart, with biometric unlock set, refreshToken is
     * null until adoptUnsealedRefreshToken or sealRefreshToken fills it.
     */
    @Volatile
    private var sessionRefresh: String? = null

    private val prefs: SharedPreferences = run {
        val key = MasterKey.Builder(context)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // The file name and both schemes decide which stored data can be read back. Changing any
        // of them leaves existing sessions unreadable.
        EncryptedSharedPreferences.create(
            context,
            "sp_session",
            key,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
        )
    }

    /**
     * Checks only that an access token and an account exist. It ignores expiry and the refresh
     * token.
     */
    val isLoggedIn: Boolean
        get() = !accessToken.isNullOrBlank() && !accountId.isNullOrBlank()

    var accessToken: String?
        get() = prefs.getString(K_ACCESS, null)
        set(value) = prefs.edit().putString(K_ACCESS, value).apply()

    /**
     * While biometric unlock is set, the disk slot is never read or written here. Only the
     * in-memory copy is used.
     */
    var refreshToken: String?
        get() = if (isBiometricUnlockSet) sessionRefresh else prefs.getString(K_REFRESH, null)
        set(value) {
            if (isBiometricUnlockSet) {
                sessionRefresh = value
            } else {
                prefs.edit().putString(K_REFRESH, value).apply()
            }
        }

    var accountId: String?
        get() = prefs.getString(K_ACCOUNT, null)
        set(value) = prefs.edit().putString(K_ACCOUNT, value).apply()

    /** Cached driver display name. */
    var driverName: String?
        get() = prefs.getString(K_NAME, null)
        set(value) = prefs.edit().putString(K_NAME, value).apply()

    /**
     * Who this session belongs to — see [KIND_DRIVER] / [KIND_EMPLOYEE].
     * Defaults to driver when unset or blank.
     */
    var subjectKind: String
        get() = prefs.getString(K_SUBJECT_KIND, null)?.takeIf { it.isNotBlank() } ?: KIND_DRIVER
        set(value) = prefs.edit().putString(K_SUBJECT_KIND, value).apply()

    /**
     * Only an exact match counts. Any other stored value is treated as a driver session.
     */
    val isEmployeeSession: Boolean get() = subjectKind == KIND_EMPLOYEE

    /**
     * Setting [null] clears the state and its timestamp; any other value is
     * stored together with the current wall-clock time.
     */
    var portalState: String?
        get() = prefs.getString(K_PORTAL_STATE, null)
        set(value) {
            if (value == null) {
                prefs.edit().remove(K_PORTAL_STATE).remove(K_PORTAL_STATE_AT).apply()
            } else {
                prefs.edit()
                    .putString(K_PORTAL_STATE, value)
                    .putLong(K_PORTAL_STATE_AT, System.currentTimeMillis())
                    .apply()
            }
        }

    /** Wall-clock millis when [portalState] was written, 0 when none exists. */
    val portalStateAt: Long get() = prefs.getLong(K_PORTAL_STATE_AT, 0L)

    /** Epoch-millis after which the access token expires (0 = unknown). */
    var expiresAt: Long
        get() = prefs.getLong(K_EXPIRES, 0L)
        set(value) = prefs.edit().putLong(K_EXPIRES, value).apply()

    /**
     * Random identifier for the signed-in session, generated anew at each [save].
     * `null` when no session was saved.
     */
    var sessionId: String?
        get() = prefs.getString(K_SESSION, null)
        set(value) = prefs.edit().putString(K_SESSION, value).apply()

    /** True when a known expiry falls within [windowMs] from now. */
    fun isExpiringSoon(windowMs: Long = 60_000L): Boolean =
        expiresAt in 1..(System.currentTimeMillis() + windowMs)

    /** True when both the sealed refresh ciphertext and its IV are stored. */
    val isBiometricUnlockSet: Boolean
        get() {
            // Ciphertext and IV count only as a pair. If one is missing or blank, the store falls
            // back to the plaintext disk slot.
            return !prefs.getString(K_BIO_CT, null).isNullOrBlank() &&
                    !prefs.getString(K_BIO_IV, null).isNullOrBlank()
        }

    val biometricCiphertext: String?
        get() = prefs.getString(K_BIO_CT, null)

    val biometricIv: String?
        get() = prefs.getString(K_BIO_IV, null)

    val isPinSet: Boolean
        get() = !prefs.getString(K_PIN_HASH, null).isNullOrBlank() &&
                !prefs.getString(K_PIN_SALT, null).isNullOrBlank()

    var pinHash: String?
        get() = prefs.getString(K_PIN_HASH, null)
        set(value) = prefs.edit().putString(K_PIN_HASH, value).apply()

    var pinSalt: String?
        get() = prefs.getString(K_PIN_SALT, null)
        set(value) = prefs.edit().putString(K_PIN_SALT, value).apply()

    var pinFailedAttempts: Int
        get() = prefs.getInt(K_PIN_FAILS, 0)
        set(value) = prefs.edit().putInt(K_PIN_FAILS, value).apply()

    /** Keeps [plaintext] as the in-memory refresh token without touching disk. */
    fun adoptUnsealedRefreshToken(plaintext: String) {
        sessionRefresh = plaintext
    }

    /** Remove the stored PIN and its failure counter. */
    fun clearPin() {
        prefs.edit()
            .remove(K_PIN_HASH)
            .remove(K_PIN_SALT)
            .remove(K_PIN_FAILS)
            .apply()
    }

    /** Forget the in-memory refresh token and the sealed biometric blob. */
    fun clearBiometricUnlock() {
        // The disk refresh slot was emptied when sealing, so refreshToken returns null after this
        // unless a plaintext token is written again.
        sessionRefresh = null
        prefs.edit()
            .remove(K_BIO_CT)
            .remove(K_BIO_IV)
            .apply()
    }

    /**
     * Put a plaintext refresh token back on disk (under the same K_REFRESH key)
     * and forget the sealed copy.
     */
    fun restorePlainRefreshToken(plaintext: String) {
        // Once the blob is removed, isBiometricUnlockSet is false and reads go back to the disk
        // slot.
        sessionRefresh = null
        prefs.edit()
            .putString(K_REFRESH, plaintext)
            .remove(K_BIO_CT)
            .remove(K_BIO_IV)
            .apply()
    }

    /**
     * Store a new access token and its expiry. A non-blank [sessionRefresh] is kept
     * in memory while biometric unlock is set, otherwise it is written to disk.
     */
    fun updateAccess(access: String, sessionRefresh: String?, expiresInSeconds: Long) {
        // Read once, so the in-memory branch and the disk branch below agree even if sealing
        // changes in between.
        val sealed = isBiometricUnlockSet
        // A null or blank refresh keeps the previous token, both in memory and on disk.
        if (sealed && !sessionRefresh.isNullOrBlank()) {
            this.sessionRefresh = sessionRefresh
        }
        val e = prefs.edit()
            .putString(K_ACCESS, access)
        if (!sealed && !sessionRefresh.isNullOrBlank()) {
            e.putString(K_REFRESH, sessionRefresh)
        }
        // Expiry is counted from the local clock. For example, expiresInSeconds = 3600 stores now
        // + 3,600,000 ms.
        e.putLong(K_EXPIRES, System.currentTimeMillis() + expiresInSeconds * 1000L)
        e.apply()
    }

    /**
     * Starts a fresh session with a new sessionId. Portal state and any biometric sealing are
     * dropped, so the refresh token goes to disk in plaintext. The PIN is kept.
     */
    fun save(
        access: String,
        refresh: String,
        expiresInSeconds: Long,
        accountId: String,
        name: String,
        subjectKind: String = KIND_DRIVER,
    ) {
        // Cleared because the sealed blob is removed below; otherwise a stale in-memory token
        // could outlive it.
        sessionRefresh = null
        prefs.edit()
            .putString(K_ACCESS, access)
            .putString(K_REFRESH, refresh)
            .putString(K_ACCOUNT, accountId)
            .putString(K_NAME, name)
            .putString(K_SUBJECT_KIND, subjectKind)
            .remove(K_PORTAL_STATE)
            .remove(K_PORTAL_STATE_AT)
            .putString(K_SESSION, UUID.randomUUID().toString())
            .putLong(K_EXPIRES, System.currentTimeMillis() + expiresInSeconds * 1000L)
            .remove(K_BIO_CT)
            .remove(K_BIO_IV)
            .apply()
    }

    /** Store the PIN [hash] and its [salt] and reset the failure counter. */
    fun savePin(hash: String, salt: String) {
        prefs.edit()
            .putString(K_PIN_HASH, hash)
            .putString(K_PIN_SALT, salt)
            .putInt(K_PIN_FAILS, 0)
            .apply()
    }

    /** Store the sealed refresh blob, drop the on-disk refresh token and keep [plaintext] in memory. */
    fun sealRefreshToken(ciphertext: String, iv: String, plaintext: String) {
        // apply updates the in-memory map at once. From here refreshToken reads sessionRefresh,
        // which is set right after.
        prefs.edit()
            .putString(K_BIO_CT, ciphertext)
            .putString(K_BIO_IV, iv)
            .remove(K_REFRESH)
            .apply()
        sessionRefresh = plaintext
    }

    fun clear() {
        sessionRefresh = null
        // Removes everything, including the PIN hash, its failure counter and the sealed blob.
        prefs.edit().clear().apply()
    }

    companion object {
        /**
         * These strings are the stored key names. Renaming one orphans the value saved under the
         * old name.
         */
        private const val K_ACCESS = "access_token"
        private const val K_REFRESH = "refresh_token"
        private const val K_ACCOUNT = "account_id"
        private const val K_NAME = "driver_name"
        private const val K_SUBJECT_KIND = "subject_kind"
        private const val K_PORTAL_STATE = "portal_state"
        private const val K_PORTAL_STATE_AT = "portal_state_at"
        private const val K_EXPIRES = "expires_at"
        private const val K_SESSION = "session_id"
        private const val K_BIO_CT = "biometric_refresh_ciphertext"
        private const val K_BIO_IV = "biometric_refresh_iv"
        private const val K_PIN_HASH = "pin_hash"
        private const val K_PIN_SALT = "pin_salt"
        private const val K_PIN_FAILS = "pin_failed_attempts"

        /** Session of a driver. */
        const val KIND_DRIVER = "driver"

        /** Session of an employee. */
        const val KIND_EMPLOYEE = "employee"
    }
}
