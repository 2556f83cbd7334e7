package com.sysafen.driver.ui.nav

/**
 * A pending request to open a screen from outside the app, published by
 * [DeepLinkBus].
 */
data class DeepLink(
    /** One of the routes [DeepLinkBus] accepts, e.g. `perf_alerts`. */
    val route: String,
    /** The route argument, or null when the route opens without one. */
    val arg: String?,
    /** Wall-clock time the link was offered, so offering the same route again yields a new value. */
    val at: Long,
)
