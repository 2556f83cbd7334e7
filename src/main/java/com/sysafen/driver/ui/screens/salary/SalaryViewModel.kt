package com.sysafen.driver.ui.screens.salary

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.SalaryRepository
import com.sysafen.driver.data.repository.SelfServiceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Owns the salary screen as two independent blocks:
 *  - the salary records from the salary repository.
 *  - the salary summary from the self-service repository, kept separate from the salary
 *    records so the two blocks load and fail independently.
 */
class SalaryViewModel(
    private val salaryRepo: SalaryRepository,
    private val auth: AuthRepository,
    /** Source of the salary summary; when null the summary block is not loaded. */
    private val selfService: SelfServiceRepository? = null,
    /** Overrides the scope async work launches on; null uses [viewModelScope]. */
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    /**
     * Must stay above the init block: load() runs from init and reads _state, which would
     * otherwise still be null.
     */
    private val _state = MutableStateFlow(SalaryUiState())
    val state: StateFlow<SalaryUiState> = _state.asStateFlow()

    /**
     * Init blocks and initializers run in source order, so this first load() happens before the
     * loadedOnce initializer below.
     */
    init {
        load()
    }

    /** Guards the spinner to the first load only; refresh never re-blanks the screen. */
    private var loadedOnce = false

    /** The scope async work launches on — the test scope when given, else viewModelScope. */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    private fun loadSummary() {
        // Without a self-service repository the summary stays null, so summaryMonths is empty and
        // only the records decide isEmpty.
        val selfService = selfService ?: return
        // Clears a previous failure on retry; the old summary is kept until the new one arrives.
        _state.update { it.copy(summaryFailed = false) }
        work.launch {
            selfService.salarySummary()
                .onSuccess { summary -> _state.update { it.copy(summary = summary, summaryFailed = false) } }
                .onFailure { e ->
                    if (e is ApiException && e.isAuthFailure) {
                        auth.forgetSession()
                        _state.update { it.copy(sessionExpired = true) }
                    } else {
                        // A failed summary must not hide the salary blocks — just flag it.
                        _state.update { it.copy(summaryFailed = true) }
                    }
                }
        }
    }

    fun load() {
        // The spinner shows only on the first load; a refresh keeps the current records on screen
        // while clearing the old error and offline flags.
        _state.update { it.copy(loading = !loadedOnce, error = null, offline = false) }
        work.launch {
            salaryRepo.salary()
                .onSuccess { records ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, records = records) }
                }
                .onFailure { e ->
                    when {
                        // Dead session → drop credentials and flag it.
                        e is ApiException && e.isAuthFailure -> {
                            auth.forgetSession()
                            // Error stays null here; sessionExpired alone reports this failure.
                            _state.update { it.copy(loading = false, sessionExpired = true) }
                        }
                        // Connectivity → flag offline so the empty state can say so.
                        e is OfflineException -> _state.update { it.copy(loading = false, error = e.message, offline = true) }
                        else -> _state.update {
                            // Falls back to a fixed message when the exception carries none.
                            it.copy(loading = false, error = e.message ?: "تعذّر تحميل الراتب")
                        }
                    }
                }
        }
        // Load the summary block independently of the salary blocks.
        loadSummary()
    }

}
