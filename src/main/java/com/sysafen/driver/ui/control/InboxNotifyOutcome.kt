package com.sysafen.driver.ui.control

/** Result of one [InboxNotifier.onEntries] pass. `fresh` counts everything
 *  accepted for notification (stamped), `posted` what was actually posted. */
data class InboxNotifyOutcome(
    val fresh: Int,
    val posted: Int,
    val seeded: Boolean = false,
    val ids: List<String> = emptyList(),
)
