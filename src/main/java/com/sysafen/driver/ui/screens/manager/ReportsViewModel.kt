package com.sysafen.driver.ui.screens.manager

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.sysafen.driver.data.remote.PortalAttendanceReportDto

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ReportsViewModel(
    private val gateway: ManagerGateway,
    permissions: Set<String>,
    private val hotelId: String?,
    private val now: () -> Long = System::currentTimeMillis,
    /* Test seam: a caller-owned scope. */
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val affordances = ManagerAffordances.of(permissions)
    /**
     * The initial state shows loading only when reports may be viewed. Without permission no
     * spinner ever appears.
     */
    private val _state = MutableStateFlow(
        ReportsUiState(
            loading = affordances.canViewReports,
            canExport = affordances.canExportReports,
        ),
    )
    val state: StateFlow<ReportsUiState> = _state.asStateFlow()
    private val work get() = testScope ?: viewModelScope
    private var loadedOnce = false
    private var loadJob: Job? = null

    init {
        load()
    }

    /* The server's echoed from/to wins over the requested one;
     * rows/totals derive from this response, rows without an id are dropped. */
    private fun applied(state: ReportsUiState, dto: PortalAttendanceReportDto): ReportsUiState {
        // Null entries are skipped, and rows whose id is blank are dropped.
        val rows = dto.rows.orEmpty()
            .filterNotNull()
            .map(ReportRow::from)
            .filter { it.employeeId.isNotBlank() }
        return state.copy(
            loading = false,
            from = dto.from ?: state.from,
            to = dto.to ?: state.to,
            rows = rows,
            totals = dto.totals?.let(ReportRow::from),
            failure = null,
        )
    }

    fun load() {
        if (!affordances.canViewReports) {
            /* No permission: report the failure without issuing a request. */
            _state.update { it.copy(loading = false, failure = ManagerFailure.PermissionDenied(null)) }
            return
        }
        val today = ManagerDates.today(now())
        // The range start derives from today and the currently selected range, so `range` must be
        // set before this runs.
        val from = ManagerDates.rangeStart(today, _state.value.range.days)
        /* Only a never-loaded state shows loading; a refresh
         * keeps the last report on screen. */
        _state.update {
            // Any earlier failure is cleared as soon as a new request starts.
            it.copy(loading = !loadedOnce, from = from, to = today, failure = null)
        }
        loadJob?.cancel()
        loadJob = work.launch {
            // `loadedOnce` is set only on success, so a load after a failed first attempt still
            // shows loading.
            gateway.attendanceReport(from, today, hotelId).also { ensureActive() }.onSuccess { dto ->
                loadedOnce = true
                _state.update { applied(it, dto) }
            }.onFailure { e ->
                val f = ManagerFailure.of(e)
                _state.update {
                    it.copy(
                        loading = false,
                        /* A failed refresh must not leave a stale table below
                         * the error — clear and show the failure only. */
                        rows = emptyList(),
                        totals = null,
                        failure = f,
                        sessionExpired = f is ManagerFailure.SessionExpired,
                    )
                }
            }
        }
    }

    fun selectRange(range: ReportRange) {
        // Re-selecting the current range issues no request.
        if (range == _state.value.range) return
        // This update comes before `load()` because `load()` reads the range from state.
        _state.update { it.copy(range = range) }
        load()
    }
}
