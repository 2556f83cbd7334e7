package com.sysafen.driver.config

/**
 * The single owner of the route→feature-key map. A route absent here has no feature key; whether
 * it is open is decided by the `allows` check passed to [FeatureRoutes.isOpen].
 */
object FeatureRoutes {

    /** Route (navigation name) → feature key. */
    val ROUTE_FEATURE: Map<String, String> = mapOf(
        "orders" to "ATTENDANCE",
        "attendance" to "ATTENDANCE",
        "salary" to "SALARY",
        "bonus" to "SALARY",
        "wallet" to "SALARY",
        "advances" to "SALARY",
        "payables" to "SALARY",
        "documents" to "DOCUMENTS",
        "tickets" to "TICKETS",
        "knowledge" to "TICKETS",
        "supervisor" to "TICKETS",
        "coach" to "AI_COACH",
        "inbox" to "SMART_ALERTS",
        "alerts" to "SMART_ALERTS",
        "announcements" to "ANNOUNCEMENTS",
        "ranking" to "RANKING",
        "car" to "CAR",
        "incident" to "INCIDENTS",
        "contract" to "CONTRACT",
        "shift" to "SHIFT",
        "perf_alerts" to "PERF_ALERTS",
    )

    /** The feature key gating [route], or null if the route is ungated (absent / blank / null). */
    fun featureFor(route: String?): String? =
        route?.trim()?.takeIf { it.isNotEmpty() }?.let { ROUTE_FEATURE[it] }

    /** Whether [route] is open: [allows] decides on its feature key, which is null for
     *  ungated routes. */
    fun isOpen(route: String?, allows: (String?) -> Boolean): Boolean {
        // featureFor trims the route and matches it case-sensitively, so "orders " maps to
        // ATTENDANCE but "Orders" gets null. A null key means the route is ungated, and
        // FeatureGate.allows returns true for it whatever the config holds.
        return allows(featureFor(route))
    }
}
