/*
 * Tallies a list of alerts into one total per view, using each view's own matches test, and reads
 * a view's total back out.
 */
package com.sysafen.driver.perfalerts

/** Per-view totals of alerts. */
data class PerfAlertCounts(
    val newCount: Int = 0,
    val unread: Int = 0,
    val acknowledged: Int = 0,
    val resolved: Int = 0,
    val escalated: Int = 0,
    val total: Int = 0
) {
    /**
     * HISTORY has no total of its own: it adds acknowledged and resolved, so an alert matching
     * both adds two.
     */
    fun forView(view: PerfAlertView): Int = when (view) {
        PerfAlertView.NEW -> newCount
        PerfAlertView.UNREAD -> unread
        PerfAlertView.ACKNOWLEDGED -> acknowledged
        PerfAlertView.RESOLVED -> resolved
        PerfAlertView.ESCALATED -> escalated
        PerfAlertView.HISTORY -> acknowledged + resolved
    }

    companion object {
        /**
         * Counts are taken separately, so one alert can add to several; total is the list size.
         */
        fun of(alerts: List<PerfAlert>): PerfAlertCounts = PerfAlertCounts(
            newCount = alerts.count { PerfAlertView.NEW.matches(it) },
            unread = alerts.count { PerfAlertView.UNREAD.matches(it) },
            acknowledged = alerts.count { PerfAlertView.ACKNOWLEDGED.matches(it) },
            resolved = alerts.count { PerfAlertView.RESOLVED.matches(it) },
            escalated = alerts.count { PerfAlertView.ESCALATED.matches(it) },
            total = alerts.size
        )
    }
}
