package com.sysafen.driver.ui.nav

import android.content.Intent
import com.sysafen.driver.ui.screens.inbox.InboxRouting
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Bridge from a notification tap to in-app navigation: [offer] reads the route
 * extras ("route", "routeArg", "alertId") off an [Intent] and publishes a
 * [DeepLink] on [pending]; [consume] clears it once it has been handled.
 */
object DeepLinkBus {

    /** Routes a notification is allowed to open. */
    private val ACCEPTED: Set<String> = setOf("perf_alerts", "inbox", "tickets")

    private val _pending = MutableStateFlow<DeepLink?>(null)
    val pending: StateFlow<DeepLink?> = _pending.asStateFlow()

    /**
     * Publish the deep link named by [intent]'s extras and remove those extras from
     * the intent, so a recreated activity does not open it again.
     *
     *  - `route` must be in [ACCEPTED]; otherwise nothing happens.
     *  - `routeArg` (falling back to `alertId`) is dropped when blank, and for the
     *    `tickets` route also when it is not a ticket id ([InboxRouting.isId]);
     *    the route then opens without an argument.
     */
    fun offer(intent: Intent?) {
        if (intent == null) return
        // Early returns leave the intent's extras untouched.
        val route = intent.getStringExtra("route") ?: return
        if (route !in ACCEPTED) return
        val routeArg = intent.getStringExtra("routeArg")
            ?: intent.getStringExtra("alertId")
        // The blank check comes first, so [InboxRouting.isId] only sees a non-blank string.
        val accepted = !routeArg.isNullOrBlank() &&
            (route != "tickets" || InboxRouting.isId(routeArg))

        // Remove the extras so the same intent is not handled twice.
        runCatching {
            intent.removeExtra("route")
            intent.removeExtra("alertId")
            intent.removeExtra("routeArg")
        }

        // A StateFlow drops a value equal to its current one; the timestamp makes each offer
        // distinct so collectors see it.
        _pending.value = DeepLink(route = route, arg = if (accepted) routeArg else null, at = System.currentTimeMillis())
    }

    /**
     * Clear the pending link if it is still [link]; a newer link offered in the
     * meantime stays pending.
     */
    fun consume(link: DeepLink) {
        // compareAndSet compares by equality, and [DeepLink.at] is part of it, so a link
        // re-offered with the same route and arg in a later millisecond is a different value and
        // stays pending.
        _pending.compareAndSet(link, null)
    }
}
