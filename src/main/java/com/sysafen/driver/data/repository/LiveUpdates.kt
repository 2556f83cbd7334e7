package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.EventStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.retry
import kotlinx.coroutines.flow.shareIn

/**
 * Turns the [EventStream] into refresh signals for screens.
 *
 * The stream is only subscribed while the app is in the foreground and the
 * user is logged in; the subscription is shared and kept for 3 seconds after
 * the last watcher goes away. Screens call [watch] with the nodes they show
 * and get a [Unit] each time one of them should be reloaded.
 */
class LiveUpdates(
    private val stream: EventStream,
    foreground: Flow<Boolean>,
    private val isLoggedIn: () -> Boolean,
    scope: CoroutineScope,
) {
    /**
     * Login is checked only when foreground changes, so logging in or out alone does not
     * resubscribe. flatMapLatest cancels the old stream on each change, and replay 0 means late
     * watchers miss earlier signals.
     */
    private val signals = foreground
        .distinctUntilChanged()
        .flatMapLatest { foregrounded ->
            if (foregrounded && isLoggedIn()) stream.events(Screen.SUBSCRIBED).mapNotNull(LiveMapping::signalOf)
            else emptyFlow()
        }
        .shareIn(scope, SharingStarted.WhileSubscribed(3000), 0)

    /**
     * retry() re-collects after any exception, with no limit.
     */
    fun watch(nodes: Set<String>): Flow<Unit> =
        signals.filter { LiveMapping.wakes(it, nodes) }.retry().map { }
}
