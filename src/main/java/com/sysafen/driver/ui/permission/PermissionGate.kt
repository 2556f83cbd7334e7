package com.sysafen.driver.ui.permission

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.session.PortalSession
import com.sysafen.driver.session.PortalState

/**
 * Outside any provider this yields the signed-out state. Being static, each new value recomposes
 * the whole provided subtree, not only readers.
 */
val LocalPortalState: ProvidableCompositionLocal<PortalState> =
    staticCompositionLocalOf { PortalState.signedOut() }

@Composable
fun ProvidePortalState(session: PortalSession, content: @Composable () -> Unit) {
    // Collection pauses while the lifecycle is below STARTED.
    val state by session.state.collectAsStateWithLifecycle()
    CompositionLocalProvider(LocalPortalState provides state, content = content)
}

/**
 * True once the permission set can be relied on: it is non-empty, or the fetch is
 * neither resolving nor waiting for a retry.
 */
@Composable
fun rememberPermissionsKnown(): Boolean {
    val state = LocalPortalState.current
    // A non-empty set counts as known even during a refetch, but an empty set reads as unknown
    // while resolving or awaiting retry.
    return state.permissions.isNotEmpty() || (!state.needsRetry && !state.isResolving)
}

/** Whether `permission` is among the operator's granted permissions (exact codes). */
@Composable
fun rememberHasPermission(permission: String): Boolean =
    LocalPortalState.current.permissions.contains(permission)

/**
 * Renders [content] if [permission] is granted, otherwise renders [pending]
 * (defaults to nothing).
 */
@Composable
fun IfPermission(
    permission: String,
    pending: @Composable () -> Unit = {},
    content: @Composable () -> Unit,
) {
    val has = rememberHasPermission(permission)
    if (has) content() else pending()
}

/** Renders [content] if the operator has any of [permissions], otherwise [pending]. */
@Composable
fun IfAnyPermission(
    vararg permissions: String,
    pending: @Composable () -> Unit = {},
    content: @Composable () -> Unit,
) {
    val state = LocalPortalState.current
    // With no permissions passed, this is false and pending renders.
    val held = permissions.any { state.permissions.contains(it) }
    if (held) content() else pending()
}
