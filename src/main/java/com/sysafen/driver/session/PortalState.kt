package com.sysafen.driver.session

import com.sysafen.driver.config.Portal
import com.sysafen.driver.config.portalForRole
import com.sysafen.driver.data.remote.PortalEmployeeDto
import com.sysafen.driver.data.remote.PortalMeDto
import com.sysafen.driver.data.remote.PortalNotificationDto
import com.sysafen.driver.data.remote.PortalScopeDto

/**
 * The caller's RESOLVED portal profile — one immutable value, so a half-loaded
 * "role without permissions" can never leak out.
 *
 * A missing/failed backend response is represented as [PortalPhase.UNRESOLVED]
 * (a retry-able fail-closed state), NEVER as a fabricated
 * role/permission/scope/capability.
 */
data class PortalState(
    val phase: PortalPhase,
    val signedIn: Boolean,
    /** Stable account identity (`sub` claim) — cache boundary. NEVER the token. */
    val subjectKey: String,
    /** Raw token role (resolution input; screens must not branch on it). */
    val role: String,
    /** The resolved, supported product surface; null in every non-RESOLVED phase. */
    val portal: Portal?,
    /** Authoritative permission grants (fail-closed: empty = nothing allowed). */
    val permissions: Set<String>,
    /** Explicit scope; null = the back end did not state scope (fail-closed). */
    val scope: PortalScopeDto?,
    /** Linked employee identity; null = unknown. */
    val employee: PortalEmployeeDto?,
    /** Enabled feature flags (fail-closed empty otherwise). */
    val features: Set<String>,
    val notifications: List<PortalNotificationDto>,
    /** Millis of the last successful resolution (0 = never). */
    val resolvedAt: Long,
    /** Safe, display-free reason for the fallback/unresolved phases (no UI text). */
    val error: String?,
) {
    /** Effective hotel scope for hotel-owner API reads. */
    val hotelId: String? get() = scope?.hotelId ?: employee?.hotelId

    /** Effective driver scope for driver-owner API reads. */
    val employeeId: String? get() = scope?.employeeId ?: employee?.id

    /**
     * FALLBACK and UNRESOLVED both ask for another read. RESOLVING, RESOLVED and SIGNED_OUT do
     * not, so an old RESOLVED state is caught only by isStale.
     */
    val needsRetry: Boolean get() = phase == PortalPhase.FALLBACK || phase == PortalPhase.UNRESOLVED

    /**
     * True only for the signedIn() starting state, until from() or unresolved() replaces it.
     */
    val isResolving: Boolean get() = phase == PortalPhase.RESOLVING

    /** Stale when never resolved or older than the 15-minute freshness window. */
    fun isStale(now: Long): Boolean = resolvedAt <= 0L || now - resolvedAt > 900_000L

    /**
     * Only from() yields RESOLVED; every other factory keeps permissions and features empty.
     * Staleness example: resolved at 1_000_000, a now of 1_900_000 is exactly 900_000 ms later and
     * still fresh, while 1_900_001 is stale.
     */
    companion object {
        /**
         * Base value that the other non-RESOLVED factories copy. A resolvedAt of 0 makes isStale
         * true for any now.
         */
        fun signedOut(): PortalState = PortalState(
            phase = PortalPhase.SIGNED_OUT, signedIn = false, subjectKey = "", role = "",
            portal = null, permissions = emptySet(), scope = null, employee = null,
            features = emptySet(), notifications = emptyList(), resolvedAt = 0L, error = null,
        )

        /** Signed in, portal not yet resolved (never fabricates a role). */
        fun signedIn(): PortalState = signedOut().copy(signedIn = true, phase = PortalPhase.RESOLVING)

        /** Sanitize the wire list: non-blank grants/features only (fail-closed). */
        fun from(dto: PortalMeDto, resolvedAt: Long): PortalState = PortalState(
            phase = PortalPhase.RESOLVED,
            signedIn = true,
            subjectKey = dto.subject.orEmpty(),
            role = dto.role.orEmpty(),
            // Prefer the portal stated on the wire; otherwise derive it from the role.
            portal = Portal.fromWire(dto.portal) ?: portalForRole(dto.role),
            permissions = dto.permissions.orEmpty().filter { !it.isBlank() }.toSet(),
            scope = dto.scope,
            employee = dto.employee,
            features = dto.features.orEmpty().filter { !it.isBlank() }.toSet(),
            notifications = dto.notifications.orEmpty(),
            resolvedAt = resolvedAt,
            error = null,
        )

        /**
         * Fail-closed state for an unresolved backend read: a retry is needed,
         * but no permission or capability is fabricated.
         */
        fun unresolved(error: String?): PortalState =
            signedIn().copy(phase = PortalPhase.UNRESOLVED, error = error)
    }
}
