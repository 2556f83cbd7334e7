package com.sysafen.driver.ui.screens.manager

/**
 * Screen state for the approval tabs. Derived properties are computed from stored fields, so
 * copy() always keeps them consistent. With no queues, allEmpty turns true once loading ends
 * without failures.
 */
data class ApprovalsUiState(
    val loading: Boolean = true,
    val affordances: ManagerAffordances = ManagerAffordances(),
    /** The queues this session may read. */
    val queues: List<ApprovalQueue> = emptyList(),
    val selected: ApprovalQueue? = null,
    val items: Map<ApprovalQueue, List<ApprovalItem>> = emptyMap(),
    /** Per-queue failure, keyed by the queue that failed. */
    val failures: Map<ApprovalQueue, ManagerFailure> = emptyMap(),
    val confirming: PendingDecision? = null,
    /** The row currently being decided. */
    val decidingId: String? = null,
    val decisionError: ManagerFailure? = null,
    /** The last recorded decision. */
    val decided: DecisionOutcome? = null,
    val sessionExpired: Boolean = false,
) {
    /** Number of items loaded for [queue]; zero when none are loaded. */
    fun countOf(queue: ApprovalQueue): Int = items[queue]?.size ?: 0

    /**
     * True only once loading has finished, no queue failed, and every queue holds zero items.
     * Derived from `items`/`queues`/`failures`, never settable independently.
     */
    val allEmpty: Boolean
        get() = !loading && failures.isEmpty() && queues.all { countOf(it) == 0 }

    /** True while a decision is in flight. */
    val busy: Boolean get() = decidingId != null

    /** The rows of the selected tab. */
    val visible: List<ApprovalItem> get() = selected?.let { items[it] } ?: emptyList()

    /**
     * Null when no tab is selected or the selected queue has no failure, so a failure in another
     * queue never shows on this tab.
     */
    val visibleFailure: ManagerFailure? get() = selected?.let { failures[it] }
}
