package com.sysafen.driver.ui.nav

import androidx.compose.runtime.State
import androidx.navigation.NavHostController
import com.sysafen.driver.di.AppContainer

/**
 * Consumes a pending [DeepLink] once the user is authenticated and navigates to its
 * target tab.
 *
 * A deep link is ignored (and left pending on [DeepLinkBus]) while there is no current
 * route, the current route is in `Routes.PRE_SESSION`, or `tokenStore.isLoggedIn()` is
 * false. Only then is it consumed and navigated to.
 */
fun handleDeepLink(
    current: String?,
    container: AppContainer,
    nav: NavHostController,
    pending: State<DeepLink?>,
) {
    // Nothing here runs until a link is pending; an empty bus returns immediately.
    val link = pending.value ?: return
    // Still pre-session: leave it pending.
    if (current == null || current in Routes.PRE_SESSION) return
    // A signed-in route alone is not enough: without a stored login the link stays pending.
    if (!container.tokenStore.isLoggedIn) return

    // Consumed only after every guard passes, so a link that arrives before login waits for a
    // later call.
    DeepLinkBus.consume(link)
    when (link.route) {
        "tickets" -> {
            // Land on the inbox root first, then push the thread if one was targeted.
            nav.navigate("inbox") { launchSingleTop = true }
            // The thread is pushed above the inbox, so back returns to the inbox.
            link.arg?.let { ticketId -> nav.navigate(Routes.ticketThread(ticketId)) }
        }
        "inbox" -> nav.navigate("inbox") { launchSingleTop = true }
        else -> {
            // "perf_alerts" and the default both open the alerts feed; a targeted alert
            // id (carried in `link.arg`) pushes the detail screen on top of the feed.
            nav.navigate("perf_alerts") { launchSingleTop = true }
            link.arg?.let { alertId -> nav.navigate(Routes.perfAlert(alertId)) }
        }
    }
}
