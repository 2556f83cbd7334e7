package com.sysafen.driver.ui.nav

import android.net.Uri

/**
 * The navigable surfaces of the app.
 *
 * `PRE_SESSION` screens are the routes reachable before a session exists; `DECLARED` lists
 * every other destination.
 */
object Routes {
    const val ANNOUNCEMENTS = "announcements"

        const val ALERTS     = "alerts"

    const val BIOMETRIC_REARM = "biometric_rearm"

    const val BONUS = "bonus"

    const val CAR = "car"

    const val COACH = "coach"

    const val CONTRACT   = "contract"

    const val DOCUMENTS = "documents"

    const val INCIDENT = "incident"

    const val LOCATION  = "location"

    const val ORDERS    = "orders"

        const val PERF_ALERTS = "perf_alerts"

        const val UPDATE     = "update"

    const val WALLET = "wallet"

        // Pre-session surfaces — the only routes allowed to render before a session exists.
        const val LOGIN      = "login"

    const val PIN_SETUP  = "pin_setup"

    const val PIN_UNLOCK = "pin_unlock"

        const val DASHBOARD  = "dashboard"

    /**
     * This is only an alias: canonical maps it to DASHBOARD, so both names reach the same screen.
     */
    const val HOME = "home"

        // Parameterised routes (nested one level under their section).

        const val PERF_ALERT_DETAIL = "perf_alerts/{alertId}"

    const val PROFILE = "profile"

    const val SETTINGS   = "settings"

        const val SHIFT      = "shift"

    const val SOS = "sos"

        const val TICKETS    = "tickets"

        const val TICKET_THREAD = "tickets/{ticketId}"

    /** Routes that may render before any session exists. */
    val PRE_SESSION = setOf(LOGIN, PIN_UNLOCK, PIN_SETUP, BIOMETRIC_REARM)

        const val ATTENDANCE = "attendance"

    /**
     * Encoding keeps the id a single path segment matching {alertId}. For example, "a/b" becomes
     * "a%2Fb" instead of adding a level.
     */
    fun perfAlert(id: String) = "$PERF_ALERTS/${Uri.encode(id)}"

        const val ACCOUNT = "account"

    /**
     * Same encoding as perfAlert, filling {ticketId} in TICKET_THREAD.
     */
    fun ticketThread(id: String) = "$TICKETS/${Uri.encode(id)}"

    /** Every declared destination, including the `home` alias. */
    val DECLARED = setOf(
        HOME, DASHBOARD, SHIFT, ATTENDANCE, SALARY, DOCUMENTS, TICKETS, ANNOUNCEMENTS,
        PROFILE, ACCOUNT, CAR, RANKING, COACH, LOCATION, SETTINGS, SOS, ALERTS,
        INCIDENT, SCORE, CONTRACT, UPDATE, ORDERS, BONUS, WALLET, ADVANCES, PAYABLES, INBOX, KNOWLEDGE, INSURANCE, SUGGESTIONS, SUPERVISOR,
    )

    /** Canonical target route for a (possibly aliased) route. */
    fun canonical(route: String): String = if (route == HOME) DASHBOARD else route

    /**
     * DECLARED reads these before their declaration. That works only because they are const and
     * inlined; a plain val here would still be null when DECLARED is built.
     */
    const val ADVANCES = "advances"

    const val PAYABLES = "payables"

    const val INBOX = "inbox"

    const val KNOWLEDGE = "knowledge"

    const val INSURANCE = "insurance"

    const val SUGGESTIONS = "suggestions"

    const val SUPERVISOR = "supervisor"

    const val SALARY = "salary"

    const val RANKING = "ranking"

    const val SCORE = "score"
}
