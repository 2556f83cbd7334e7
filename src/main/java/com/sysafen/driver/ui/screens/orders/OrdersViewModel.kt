package com.sysafen.driver.ui.screens.orders

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.SelfServiceRepository
import com.sysafen.driver.ui.screens.money.MoneyDates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Range presets offered on the orders screen, in days. */
val ORDERS_RANGES: List<Int> = listOf(7, 30, 60)

/**
 * Loads the orders of the selected day range together with today's orders.
 *
 * A 401 forgets the session and sets [OrdersUiState.sessionExpired]; an offline failure marks the
 * shown data as stale; any other failure shows an error.
 */
class OrdersViewModel(
    private val repo: SelfServiceRepository,
    private val forgetSession: () -> Unit,
    private val testScope: CoroutineScope? = null,
    private val now: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {
    private val _state = MutableStateFlow(OrdersUiState())
    val state: StateFlow<OrdersUiState> = _state.asStateFlow()
    private var loadedOnce = false
    private var loadGeneration = 0

    init {
        load()
    }

    private fun fail(t: Throwable) =
        when {
            // No error text is set here; sessionExpired alone drives the screen away.
            t is ApiException && t.isAuthFailure -> {
                forgetSession()
                _state.update { it.copy(loading = false, refreshing = false, sessionExpired = true) }
            }
            // Offline keeps the shown range and today orders and only flags them stale; no
            // errorRes is set.
            t is OfflineException -> {
                _state.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        error = t.message,
                        offline = true,
                    )
                }
            }
            else -> _state.update {
                it.copy(
                    loading = false,
                    refreshing = false,
                    error = t.message,
                    errorRes = R.string.orders_error,
                )
            }
        }

    private fun fetch(force: Boolean) {
        // Captured before launching so the request uses the range active at call time, even if it
        // changes while loading.
        val shownRange = _state.value.rangeDays
        val generation = ++loadGeneration
        _state.update {
            it.copy(
                loading = !loadedOnce && !force,
                refreshing = force,
                error = null,
                errorRes = null,
                offline = false,
            )
        }
        getWork().launch {
            val anchor = now()
            val today = MoneyDates.today(anchor)
            // The range runs from rangeStart up to and including today, both from one clock
            // reading.
            val start = MoneyDates.rangeStart(today, shownRange)
            // Both requests run concurrently; only the range result decides success or failure, a missing
            // today result keeps the currently shown one.
            val rangeDeferred = async { repo.ordersRange(start, today) }
            val todayDeferred = async { repo.ordersDay(today) }
            val rangeResult = rangeDeferred.await()
            val todayResult = todayDeferred.await()
            if (generation != loadGeneration) return@launch
            rangeResult.onSuccess { range ->
                loadedOnce = true
                _state.update {
                    it.copy(
                        loading = false,
                        refreshing = false,
                        today = todayResult.getOrNull() ?: it.today,
                        range = range, // whole page replaced: stale days never linger across a range move
                    )
                }
            }
            rangeResult.onFailure { fail(it) }
        }
    }

    /** Injected scope (tests) or [viewModelScope]. */
    private fun getWork(): kotlinx.coroutines.CoroutineScope = testScope ?: viewModelScope

    fun load() = fetch(false)

    fun refresh() = fetch(true)

    /** Switches the day range; no-op if it is already active, else re-fetches. */
    fun setRange(days: Int) {
        // Reselecting the active range neither clears errors nor starts a request.
        if (days == _state.value.rangeDays) return
        _state.update { it.copy(rangeDays = days) }
        fetch(false)
    }
}
