package com.sysafen.driver.data.repository

import com.sysafen.driver.data.local.DeviceIdProvider
import com.sysafen.driver.data.local.SecureTokenStore
import com.sysafen.driver.data.remote.ApiEnvelope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.EmployeeLoginRequest
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.LoginRequest
import com.sysafen.driver.data.remote.LogoutRequest
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.remote.SysaFenApi
import com.sysafen.driver.data.remote.UnexpectedException
import com.sysafen.driver.data.remote.parseExpiresInSeconds
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Talks to the driver-auth endpoints + owns the session. Login calls return a
 * [Result]. A failed login never leaves a half-written session — we only
 * persist tokens after a fully-parsed success.
 */
class AuthRepository(
    private val api: SysaFenApi,
    private val store: SecureTokenStore,
    private val device: DeviceIdProvider,
    /**
     * Best-effort teardown of the active subsystems that must stop BEFORE the
     * tokens go away. [logout] runs it first; [forgetSession] does not (it
     * runs [onSessionDiscarded] instead).
     */
    private val onLoggedOut: suspend () -> Unit = {},
    /**
     * Run by [forgetSession] when the session is dropped without calling the
     * server. Best-effort: a throw NEVER aborts [forgetSession]'s own
     * `store.clear()`.
     */
    private val onSessionDiscarded: () -> Unit = {},
) {

    /** Logged-in driver's name for the greeting header (may be empty). */
    val driverName: String
        get() = store.driverName.orEmpty()

    val isLoggedIn: Boolean
        get() = store.isLoggedIn

    suspend fun login(iqama: String, phone: String): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            val body = LoginRequest(iqama.trim(), phone.trim(), device.deviceId)
            val data = unwrap(api.login(body))
            // Runs only after unwrap has returned. Any throw from the call or from unwrap skips
            // this, so a failed login stores nothing.
            store.save(
                access = data.accessToken,
                refresh = data.refreshToken,
                expiresInSeconds = parseExpiresInSeconds(data.expiresIn) ?: 300,
                accountId = data.driver?.accountId.orEmpty(),
                name = data.driver?.name.orEmpty(),
            )
            Result.success(Unit)
        } catch (t: Throwable) {
            // Mapped through asAppError, like the employee path.
            Result.failure(t.asAppError())
        }
    }

    /**
     * Employee/staff sign-in. Stored under the employee's own id + name, with
     * `subjectKind` marking the staff identity.
     */
    suspend fun employeeLogin(identifier: String, password: String): Result<Unit> =
        withContext(Dispatchers.IO) {
            try {
                // The identifier is trimmed but the password is not, so its spaces are sent as
                // typed.
                val body = EmployeeLoginRequest(identifier.trim(), password, device.deviceId)
                val data = unwrap(api.employeeLogin(body))
                val subject = data.subject
                store.save(
                    access = data.accessToken,
                    refresh = data.refreshToken,
                    expiresInSeconds = parseExpiresInSeconds(data.expiresIn) ?: 300,
                    accountId = subject?.id.orEmpty(),
                    name = subject?.name.orEmpty(),
                    subjectKind = SecureTokenStore.KIND_EMPLOYEE,
                )
                Result.success(Unit)
            } catch (t: Throwable) {
                Result.failure(t.asAppError())
            }
        }

    suspend fun logout() = withContext(Dispatchers.IO) {
        // Stop subsystems BEFORE the tokens go away so they don't keep
        // pushing with a now-dead session.
        runCatching { onLoggedOut() }
        // Read before clear(), or the logout request would have no refresh token to send.
        val refresh = store.refreshToken
        // Best-effort — a failed server call never blocks local sign-out.
        runCatching { api.logout(LogoutRequest(refresh)) }
        // Reached even if the teardown callback or the server call throws, because both are
        // wrapped.
        store.clear()
    }

    /**
     * Drop the session WITHOUT calling the server. Runs [onSessionDiscarded]
     * (best-effort) before clearing the store.
     */
    fun forgetSession() {
        // Wrapped so a throwing callback can't skip clear().
        runCatching { onSessionDiscarded() }
        store.clear()
    }
}

/**
 * Normalize any failure into an app error: API errors pass through, I/O
 * failures become [OfflineException], anything else [UnexpectedException].
 */
fun Throwable.asAppError(): Throwable = when (this) {
    is ApiException -> this
    is IOException -> OfflineException()
    else -> UnexpectedException(this)
}

/** Envelope message for a non-2xx response, or a sane Arabic default per status. */
fun errorFrom(res: retrofit2.Response<*>): ApiException {
    // errorBody().string() consumes the body, so it is read exactly once.
    val raw = res.errorBody()?.string()
    // The error body may be absent, empty or not JSON. Any parse failure gives null here, so the
    // message falls back to the per-status default.
    val parsed = runCatching {
        LenientNumbers.gson().fromJson(raw, ApiEnvelope::class.java)
    }.getOrNull()
    return ApiException(
        httpStatus = res.code(),
        code = parsed?.code,
        message = parsed?.message ?: defaultMessageFor(res.code()),
    )
}

private fun defaultMessageFor(status: Int): String = when (status) {
    429 -> "محاولات كثيرة — انتظر قليلاً ثم أعد المحاولة"
    401 -> "انتهت الجلسة — سجّل الدخول من جديد"
    403 -> "لا تملك صلاحية لهذا الإجراء"
    404 -> "غير موجود"
    in 500..599 -> "الخادم لا يستجيب حالياً — حاول بعد قليل"
    else -> "تعذّر إتمام الطلب"
}

/** Extension form of [unwrap], for the repositories that call it on the response. */
@JvmName("unwrapResponse")
fun <T> retrofit2.Response<ApiEnvelope<T>>.unwrap(): T = unwrap(this)

/**
 * Unwrap a success envelope body to its `data`, or throw an [ApiException]
 * built from the error envelope / status.
 */
fun <T> unwrap(res: retrofit2.Response<ApiEnvelope<T>>): T {
    if (!res.isSuccessful) throw errorFrom(res)
    val body = res.body()
    val data = body?.data
    // Success needs all three: a body, its success flag, and non-null data. A 2xx with
    // success=false or no data still throws, carrying the 2xx status and any envelope code and
    // message.
    if (body != null && body.success && data != null) return data
    throw ApiException(
        httpStatus = res.code(),
        code = body?.code,
        message = body?.message ?: "استجابة غير متوقعة من الخادم",
    )
}

/** No-`data` endpoints: just require a success envelope. */
@Throws(ApiException::class)
fun expectSuccess(res: retrofit2.Response<ApiEnvelope<Unit>>) {
    if (!res.isSuccessful) throw errorFrom(res)
    val body = res.body()
    // Unlike unwrap, no data is required here; only the success flag is checked.
    if (body == null || !body.success) {
        throw ApiException(res.code(), body?.code, body?.message ?: "استجابة غير متوقعة من الخادم")
    }
}
