/*
 * Drives a manager's approval screen. Permissions decide which queues exist, and every pending
 * item in those queues is fetched into one state snapshot. A decision runs in three steps: ask
 * opens a confirmation, submit sends it, and clearOutcome drops the result. Every change goes
 * through the single MutableStateFlow, and load, ask, dismissConfirm and submit do nothing while
 * the state reports busy.
 */
package com.sysafen.driver.ui.screens.manager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ApprovalsViewModel(
    private val gateway: ManagerGateway,
    permissions: Set<String>,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val affordances = ManagerAffordances.of(permissions)
    /**
     * Queues always appear in the order LEAVE, OVERTIME, CORRECTION, REQUEST. With no matching
     * permissions the list is empty, so selected starts null and loading starts false.
     */
    private val allowed: List<ApprovalQueue> = buildList {
        if (affordances.canApproveLeave) add(ApprovalQueue.LEAVE)
        if (affordances.canApproveOvertime) add(ApprovalQueue.OVERTIME)
        if (affordances.canDecideCorrections) add(ApprovalQueue.CORRECTION)
        if (affordances.canDecideRequests) add(ApprovalQueue.REQUEST)
    }

    // Once any queue has loaded, later reloads no longer show the loading state.
    private var loadedOnce = false

    private val _state = MutableStateFlow(
        ApprovalsUiState(
            loading = allowed.isNotEmpty(),
            affordances = affordances,
            queues = allowed,
            selected = allowed.firstOrNull(),
        ),
    )
    val state: StateFlow<ApprovalsUiState> = _state.asStateFlow()

    /**
     * Coroutines run in testScope when one is supplied, otherwise in viewModelScope.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    init {
        load()
    }

    fun load() {
        // With no permitted queues nothing is fetched, and only the loading flag is cleared.
        if (allowed.isEmpty()) {
            _state.update { it.copy(loading = false) }
            return
        }
        if (_state.value.busy) return
        // Old failures are cleared up front, but the old items stay visible until the new snapshot
        // replaces them.
        _state.update { it.copy(loading = !loadedOnce, failures = emptyMap()) }
        work.launch {
            val loaded = mutableMapOf<ApprovalQueue, List<ApprovalItem>>()
            val errors = mutableMapOf<ApprovalQueue, ManagerFailure>()
            var expired = false
            // Queues are fetched one after another, and a failure does not stop the rest. For
            // example, if LEAVE succeeds and OVERTIME fails, items holds only LEAVE and failures
            // holds only OVERTIME.
            for (queue in allowed) {
                val result = when (queue) {
                    ApprovalQueue.LEAVE -> gateway.pendingLeave().map { list -> list.map(ApprovalItem::of) }
                    ApprovalQueue.OVERTIME -> gateway.pendingOvertime().map { list -> list.map(ApprovalItem::of) }
                    ApprovalQueue.CORRECTION -> gateway.pendingCorrections().map { list -> list.map(ApprovalItem::of) }
                    ApprovalQueue.REQUEST -> gateway.pendingHrRequests().map { list -> list.map(ApprovalItem::of) }
                }
                result
                    .onSuccess {
                        loadedOnce = true
                        // Items with a blank id are dropped, because submit and the removal step
                        // find the decided item by its id.
                        loaded[queue] = it.filter { item -> item.id.isNotBlank() }
                    }
                    .onFailure { t ->
                        val failure = ManagerFailure.of(t)
                        errors[queue] = failure
                        // If any single queue reports an expired session, the whole snapshot is
                        // marked expired.
                        if (failure is ManagerFailure.SessionExpired) expired = true
                    }
            }
            // items is replaced as a whole, so a queue that failed this time loses the items it
            // loaded before.
            _state.update {
                it.copy(
                    loading = false,
                    items = loaded,
                    failures = errors,
                    sessionExpired = expired,
                )
            }
        }
    }

    fun select(queue: ApprovalQueue) {
        // A queue outside the permitted list is ignored.
        if (queue !in allowed) return
        _state.update { it.copy(selected = queue) }
    }

    fun ask(item: ApprovalItem, approve: Boolean) {
        if (_state.value.busy) return
        // Opening a confirmation clears any earlier decision error.
        _state.update {
            it.copy(
                decisionError = null,
                confirming = PendingDecision(item, approve),
            )
        }
    }

    fun dismissConfirm() {
        if (_state.value.busy) return
        _state.update { it.copy(confirming = null) }
    }

    fun clearOutcome() {
        _state.update { it.copy(decided = null) }
    }

    fun submit(reviewerNote: String?) {
        // Without a pending confirmation there is nothing to submit.
        val pending = _state.value.confirming ?: return
        if (_state.value.busy) return
        // decidingId marks the item in flight. confirming stays set and is cleared only on
        // success, so after a failure the same decision can be submitted again.
        _state.update { it.copy(decidingId = pending.item.id, decisionError = null) }
        // A note that is blank after trimming is sent as null. For example, "  " becomes null, and
        // " ok " becomes "ok".
        val note = reviewerNote?.trim()?.takeIf { it.isNotEmpty() }
        work.launch {
            val id = pending.item.id
            val approve = pending.approve
            val queue = pending.item.queue
            // The call goes to the gateway method for the item's own queue, not the currently
            // selected queue.
            val result = when (queue) {
                ApprovalQueue.LEAVE -> gateway.decideLeave(id, approve, note)
                ApprovalQueue.OVERTIME -> gateway.decideOvertime(id, approve, note)
                ApprovalQueue.CORRECTION -> gateway.decideCorrection(id, approve, note)
                ApprovalQueue.REQUEST -> gateway.decideHrRequest(id, approve, note)
            }
            result
                .onSuccess {
                    loadedOnce = true
                    // Drop the decided item from its queue.
                    _state.update { s ->
                        val remaining = s.items[queue].orEmpty().filterNot { item -> item.id == id }
                        s.copy(
                            decidingId = null,
                            confirming = null,
                            items = s.items.toMutableMap().apply { put(queue, remaining) },
                            decided = DecisionOutcome(queue, approve),
                        )
                    }
                }
                .onFailure { t ->
                    val failure = ManagerFailure.of(t)
                    _state.update { s ->
                        s.copy(
                            decidingId = null,
                            decisionError = failure,
                            sessionExpired = s.sessionExpired || failure is ManagerFailure.SessionExpired,
                        )
                    }
                }
        }
    }
}
