package com.sysafen.driver.ui.screens.advances

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.SelfServiceRepository
import com.sysafen.driver.data.repository.TicketsRepository
import com.sysafen.driver.ui.screens.money.MoneyDates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * View-model for the advances screen: the advances balance, the submission of
 * a new advance request, and the list of advance requests already filed.
 *
 * Two reads run in parallel: `advances` feeds the balance, and the ticket
 * timeline — narrowed client-side to `type == "advance"` — feeds the requests
 * list. Submission re-reads only after the create succeeds.
 *
 * Construction starts the first load. A test may inject its own [testScope] and
 * clock; production uses viewModelScope and the system clock.
 */
class AdvancesViewModel(
    private val repo: SelfServiceRepository,
    private val tickets: TicketsRepository,
    private val forgetSession: () -> Unit,
    testScope: CoroutineScope? = null,
    private val now: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {

    private val testScope: CoroutineScope? = testScope
    private val _state = MutableStateFlow(AdvancesUiState())
    val state: StateFlow<AdvancesUiState> = _state.asStateFlow()

    /** The scope in-flight work runs on — viewModelScope unless a test injected one. */
    private val work: CoroutineScope
        get() = testScope ?: viewModelScope

    /** Whether a read has succeeded — later fetches no longer show the initial loading state. */
    private var loadedOnce = false

    // This must stay below the _state and testScope declarations, because initializers run in
    // textual order and load() reads both through state and work.
    init {
        load()
    }

    /** Clear the success notice, keeping whatever data is already on screen. */
    fun dismissNotice() = _state.update { it.copy(notice = false) }

    /** An auth failure discards the session; a connectivity failure marks the state offline;
     *  anything else surfaces the generic error together with its message. */
    private fun fail(error: Throwable) {
        when {
            error is ApiException && error.isAuthFailure -> {
                forgetSession()
                _state.update { it.copy(loading = false, refreshing = false, sessionExpired = true) }
            }

            error is OfflineException -> _state.update {
                it.copy(
                    loading = false, refreshing = false,
                    offline = true, error = error.message,
                )
            }

            else -> _state.update {
                it.copy(
                    loading = false, refreshing = false,
                    errorRes = R.string.advances_error,
                    error = error.message,
                )
            }
        }
    }

    /**
     * One read cycle. The balance and the timeline run concurrently. When the
     * balance read succeeds the screen is updated; a failed timeline read keeps
     * the previous request list. A failed balance read goes to [fail].
     */
    private fun fetch(refreshing: Boolean) {
        // A read is skipped while a create is in flight. The success path resets the form first,
        // so its follow-up load() is not blocked here.
        if (state.value.form.submitting) return
        _state.update {
            it.copy(
                loading = !loadedOnce && !refreshing,
                refreshing = refreshing,
                errorRes = null,
                error = null,
                offline = false,
            )
        }
        work.launch {
            // Both calls start before either is awaited, so the two reads overlap. The balance
            // result alone decides between success and fail().
            val balanceCall = async { repo.advances() }
            val ticketsCall = async { tickets.list() }
            val advances = balanceCall.await()
            val list = ticketsCall.await()
            advances.onSuccess { dto ->
                loadedOnce = true
                // Type matching trims and lowercases, so " Advance " counts. A failed timeline
                // read falls back to the list already on screen.
                _state.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        advances = dto,
                        // Only the advance-typed slice of the timeline is this flow's concern.
                        requests = list.getOrNull()
                            ?.filter { t -> t.type?.trim()?.lowercase() == ADVANCE_TICKET_TYPE }
                            ?: it.requests,
                    )
                }
            }
            // Only a failed balance read reaches fail(). A failed timeline read on its own leaves
            // the screen unchanged apart from the cleared loading flags.
            advances.onFailure { fail(it) }
        }
    }

    /** Discard the form unless a submission is in flight. */
    fun dismissForm() {
        // While a create is in flight the form cannot be discarded. It closes only through
        // submit's own outcome.
        if (!_state.value.form.submitting) _state.update { it.copy(form = AdvanceForm()) }
    }

    /** Open the submission surface, dated today. */
    fun openForm() = _state.update { it.copy(form = AdvanceForm(open = true, date = MoneyDates.today(now()))) }

    /** The request's effective date — moved by [delta] days, starting from today when blank. */
    fun shiftDate(delta: Int) = _state.update {
        // A blank date starts from today, so shiftDate(-1) on an empty form gives yesterday.
        val date = it.form.date.ifBlank { MoneyDates.today(now()) }
        it.copy(form = it.form.copy(date = MoneyDates.shift(date, delta)))
    }

    /** Pull-to-refresh: the balance and the request list re-read together. */
    fun refresh() = fetch(refreshing = true)

    /**
     * File the request. The timeline re-reads after a successful create; a failure
     * keeps the form open with its entries intact for a retry.
     */
    fun submit() {
        // The snapshot taken here is what gets sent, so edits made while the request is in flight
        // do not change it.
        val form = state.value.form
        if (!form.canSubmit) return
        // If canSubmit holds but the amount does not parse, this returns without marking the form
        // as submitting.
        val amount = form.amountValue ?: return
        _state.update { it.copy(form = it.form.copy(submitting = true, errorRes = null, error = null)) }
        work.launch {
            tickets.create(
                type = ADVANCE_TICKET_TYPE,
                message = form.reason,
                advanceAmount = amount,
                advanceDate = form.date,
                advanceReason = form.reason,
            )
                .onSuccess {
                    // With this set, the load() below shows refreshing-free content instead of the
                    // initial full-screen loading state.
                    loadedOnce = true
                    _state.update { it.copy(form = AdvanceForm(), notice = true) }
                    // Land the new request into the list, not just the success notice.
                    load()
                }
                .onFailure { error ->
                    when {
                        error is ApiException && error.isAuthFailure -> {
                            forgetSession()
                            // Replacing the form also clears submitting, so the form is not left
                            // stuck in flight.
                            _state.update { it.copy(form = AdvanceForm(), sessionExpired = true) }
                        }

                        else -> _state.update {
                            // Amount, reason and date are kept and submitting is cleared, so the
                            // same entry can be sent again.
                            it.copy(
                                form = it.form.copy(
                                    submitting = false,
                                    errorRes = R.string.advances_error_send,
                                    error = error.message,
                                ),
                            )
                        }
                    }
                }
        }
    }

    fun onAmountChange(v: String) =
        _state.update { it.copy(form = it.form.copy(amount = v, errorRes = null, error = null)) }

    fun onReasonChange(v: String) =
        _state.update { it.copy(form = it.form.copy(reason = v.take(500), errorRes = null, error = null)) }

    fun load() = fetch(refreshing = false)
}

/** The ticket `type` value this screen files and lists. */
const val ADVANCE_TICKET_TYPE = "advance"

/** Backend identity error code. */
private const val IDENTITY_NOT_LINKED = "IDENTITY_NOT_LINKED"

/**
 * Normalize the amount the driver typed into a number: Arabic-Indic (U+0660–U+0669)
 * and Extended Arabic-Indic (U+06F0–U+06F9) digits fold to ASCII, the Arabic decimal
 * separator U+066B becomes ".", the Arabic thousands separator U+066C, ASCII ",",
 * spaces and no-break spaces are dropped. Everything else passes through so a
 * non-numeric entry still fails the positive-number guard.
 */
fun foldDigits(raw: String): String = raw.mapNotNull { c ->
    when (c.code) {
        in 0x0660..0x0669 -> ('0' + (c.code - 0x0660))
        in 0x06F0..0x06F9 -> ('0' + (c.code - 0x06F0))
        // For example, "١٬٢٥٠٫٥" becomes "1250.5".
        0x066B -> '.'
        // Grouping separators are removed rather than read as decimals, so "1,250" becomes "1250"
        // and "1,5" becomes "15".
        0x066C, ','.code, ' '.code, 0x00A0 -> null
        else -> c
    }
}.joinToString("")
