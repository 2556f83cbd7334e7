package com.sysafen.driver.ui.screens.inbox

/**
 * Maps the server's in-app deep-link `route` keys to a concrete navigation
 * target.
 *
 * perf_alerts and tickets carry an id in routeArg. Any other route resolves
 * to [InboxTarget.Plain] only when it is one of the declared routes, else to
 * [InboxTarget.None]. A deliberately strict id shape ([ID_SHAPE]) keeps a
 * malformed routeArg from ever reaching a route string.
 */
object InboxRouting {

    const val ROUTE_PERF_ALERTS = "perf_alerts"
    const val ROUTE_TICKETS = "tickets"

    /** Bounded, conservative charset only. */
    private val ID_SHAPE = Regex("^[A-Za-z0-9_-]{1,64}$")

    /**
     * Accepts 1 to 64 letters, digits, underscores or hyphens, so an empty arg or "a/b" fails.
     */
    fun isId(arg: String): Boolean = ID_SHAPE.matches(arg)

    fun target(entry: InboxEntry, declared: Set<String>): InboxTarget {
        val route = entry.route.trim()
        val arg = entry.routeArg.trim()
        if (route.isEmpty()) return InboxTarget.None

        return when {
            // A perf_alerts or tickets route whose arg fails isId is not dropped here: it falls
            // through to the declared check and may still become Plain.
            route == ROUTE_PERF_ALERTS && isId(arg) ->
                InboxTarget.PerfAlert(arg)
            route == ROUTE_TICKETS && isId(arg) ->
                InboxTarget.TicketThread(arg)
            route in declared -> InboxTarget.Plain(route)
            else -> InboxTarget.None
        }
    }
}
