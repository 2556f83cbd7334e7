package com.sysafen.driver.session

import com.google.gson.Gson
import com.sysafen.driver.config.Portal
import com.sysafen.driver.config.portalForRole
import com.sysafen.driver.data.local.SecureTokenStore
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.PortalMeDto
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds the signed-in party's portal state.
 *
 * On start the state is restored from the cached portal snapshot, or else
 * from the access token's claims as a hint. [resolve] asks the API and caches
 * a successful answer; a failure leaves the cached snapshot untouched and
 * falls back to the cached or hinted state, or to an unresolved state with a
 * message.
 */
class PortalSession(
    private val api: SysaFenApi,
    private val store: SecureTokenStore,
    private val scope: CoroutineScope,
    private val gson: Gson = LenientNumbers.gson(),
    private val clock: () -> Long = { System.currentTimeMillis() },
) {
    // restore() runs during construction and reads the store synchronously. It must not touch
    // [resolving], which is declared later and not yet set at this point.
    private val _state = MutableStateFlow(restore())
    val state: StateFlow<PortalState> = _state.asStateFlow()

    /** The current portal state. */
    val current: PortalState get() = _state.value

    /** True for the driver portal, or when no portal is known. */
    fun isDriverPortal(): Boolean {
        val portal = current.portal
        return portal == null || portal == Portal.DRIVER
    }

    // A hinted state has no permissions, so these checks return false until a real answer arrives.
    fun has(permission: String): Boolean = permission in current.permissions

    fun hasAny(vararg permissions: String): Boolean = permissions.any { it in current.permissions }

    /**
     * Signs out when no session is kept; otherwise resolves in the background
     * without forcing, so a fresh resolved state is kept as it is.
     */
    fun bootstrap() {
        if (!store.isLoggedIn) {
            _state.value = PortalState.signedOut()
            return
        }
        // Fire and forget: bootstrap returns before the fetch finishes.
        scope.launch { resolve(force = false) }
    }

    /** Marks the session as signed in and forces a resolve. */
    suspend fun onLoginSucceeded() {
        _state.value = PortalState.signedIn()
        resolve(force = true)
    }

    /**
     * Asks the backend for the portal state. Unless [force] is set, a resolved
     * state that is not stale is returned as it is. The session never stays
     * RESOLVING once this returns.
     */
    suspend fun resolve(force: Boolean): PortalState {
        // Callers queue on the lock. A non-forced caller behind another resolve gets that fresh
        // RESOLVED state back without a second fetch.
        resolving.withLock {
            // Checked again under the lock, since sign-out may have happened while waiting.
            if (!store.isLoggedIn) {
                _state.value = PortalState.signedOut()
                return _state.value
            }
            val present = _state.value
            if (!force && present.phase == PortalPhase.RESOLVED && !present.isStale(clock())) return present

            // Keep the current portal while re-verifying.
            _state.value = present.copy(phase = PortalPhase.RESOLVING, error = null)

            val resolved = withContext(Dispatchers.IO) {
                runCatching {
                    val response = api.portalMe()
                    val body = response.body()
                    // A non-2xx response, a missing body, `success` false or missing data all
                    // count as failure. The message defaults to "PORTAL_ME_FAILED".
                    if (!response.isSuccessful || body == null || !body.success || body.data == null) {
                        throw ApiException(
                            response.code(),
                            body?.code,
                            body?.message ?: "PORTAL_ME_FAILED",
                        )
                    }
                    body.data
                }
            }
            // Checked again after the fetch, since sign-out may have happened meanwhile.
            if (!store.isLoggedIn) {
                _state.value = PortalState.signedOut()
                return _state.value
            }
            val next = resolved.fold(
                onSuccess = { dto ->
                    cache(dto)
                    PortalState.from(dto, clock())
                },
                onFailure = {
                    // A failure never overwrites the cached snapshot.
                    val cached = cachedState()
                    val hinted = hintedState()
                    val degraded = cached ?: hinted
                    if (degraded != null) {
                        // Only an ApiException's message is shown. Network and parse errors get
                        // FALLBACK_MESSAGE.
                        degraded.copy(
                            phase = PortalPhase.FALLBACK,
                            error = (it as? ApiException)?.message ?: FALLBACK_MESSAGE,
                        )
                    } else {
                        PortalState.unresolved(
                            (it as? ApiException)?.message ?: FALLBACK_MESSAGE,
                        )
                    }
                },
            )
            // Set on both paths, so the RESOLVING phase written above is always replaced.
            _state.value = next
            return next
        }
    }

    fun signedOut() {
        // Clearing the snapshot keeps the next cold start from restoring the previous party's
        // portal.
        store.portalState = null
        _state.value = PortalState.signedOut()
    }

    /** Serialises [resolve]. */
    private val resolving = Mutex()

    private fun cache(dto: PortalMeDto) {
        // A failed write is ignored. The new state is still published.
        runCatching { store.portalState = gson.toJson(dto) }
    }

    private fun cachedDto(): PortalMeDto? {
        return runCatching {
            // This `return` leaves cachedDto, not just the lambda. A blank snapshot gives null
            // without being cleared.
            val raw = store.portalState?.takeIf { it.isNotBlank() } ?: return null
            gson.fromJson(raw, PortalMeDto::class.java)
        }.getOrElse {
            // Unreadable snapshot: drop it.
            store.portalState = null
            null
        }
    }

    /** The cached answer, stamped with the time it was stored. */
    private fun cachedState(): PortalState? =
        cachedDto()?.let { PortalState.from(it, store.portalStateAt) }

    /**
     * Provisional state painted from the access token's claims. It is never
     * written to the snapshot.
     */
    private fun hintedState(): PortalState? {
        val claims = JwtClaims.of(store.accessToken) ?: return null
        // A token with `kind` but no `role` gives no hint.
        val role = claims.role ?: return null
        return PortalState(
            PortalPhase.FALLBACK,
            true,
            claims.subjectKey.orEmpty(),
            role,
            portalForRole(role),
            emptySet(),
            null,
            null,
            emptySet(),
            emptyList(),
            0L,
            FALLBACK_MESSAGE,
        )
    }

    /**
     * The state a cold start paints: the cached answer as RESOLVED, otherwise
     * the hinted state as RESOLVING so that it does not suppress the fetch.
     */
    private fun restore(): PortalState {
        if (!store.isLoggedIn) return PortalState.signedOut()
        // Restored as RESOLVED whatever its age. A non-forced resolve still refetches once it is
        // stale by its stored timestamp.
        cachedState()?.let { return it.copy(phase = PortalPhase.RESOLVED) }
        // RESOLVING, so a non-forced resolve does not return the hint as final.
        hintedState()?.let { return it.copy(phase = PortalPhase.RESOLVING, error = null) }
        return PortalState.signedIn()
    }

    companion object {
        const val FALLBACK_MESSAGE = "تعذّر تحديد صلاحياتك — أعد المحاولة"
        /**
         * 15 × 60 × 1000 = 900,000 ms.
         */
        const val FRESH_FOR_MS = 15L * 60L * 1000L
    }
}
