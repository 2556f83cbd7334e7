package com.sysafen.driver.ui.screens.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.config.AppConfigState
import com.sysafen.driver.config.ResolvedConfig
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.DocumentEntry
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AttendanceRepository
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.DocumentsRepository
import com.sysafen.driver.data.repository.DriverRepository
import com.sysafen.driver.data.repository.LiveUpdates
import com.sysafen.driver.data.repository.Screen
import com.sysafen.driver.data.repository.SelfServiceRepository
import com.sysafen.driver.ui.screens.documents.ExpiryStatus
import com.sysafen.driver.ui.screens.documents.daysUntil
import com.sysafen.driver.ui.screens.documents.expiryStatusOf
import com.sysafen.driver.ui.screens.money.MoneyDates
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel(
    private val driver: DriverRepository,
    private val attendance: AttendanceRepository,
    private val documents: DocumentsRepository,
    private val auth: AuthRepository,
    private val appConfig: AppConfigState,
    private val live: LiveUpdates? = null,
    // source of the order-day and wallet figures; when null those figures are
    // never loaded and stay unknown
    private val selfService: SelfServiceRepository? = null,
    // clock source for today's date on the figure cards; defaults to the wall clock
    private val clock: () -> Long = { System.currentTimeMillis() },
) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    // server config state exposed from [AppConfigState]
    val config: StateFlow<ResolvedConfig> get() = appConfig.config
    val updateAvailable: StateFlow<Boolean> get() = appConfig.updateAvailable
    fun allows(tab: String?): Boolean = appConfig.allows(tab)

    // true once any payload has loaded, so later non-silent loads don't show
    // the full loading state again
    private var loadedOnce = false

    init {
        // The initial load runs before the live subscription is set up.
        load()
        // refetch silently whenever the backend pushes a dashboard update
        observeLive()
    }

    /** Records a load failure. An auth failure forgets the session and flags
     *  [HomeUiState.sessionExpired]; an offline failure sets [HomeUiState.offline]
     *  with its message; anything else surfaces as an error message. */
    private fun fail(e: Throwable) {
        // The session is forgotten before sessionExpired is raised, so the flag is only seen once the
        // credentials are gone.
        if (e is ApiException && e.isAuthFailure) {
            auth.forgetSession()
            _state.update { it.copy(loading = false, sessionExpired = true) }
        } else if (e is OfflineException) {
            _state.update { it.copy(loading = false, error = e.message, offline = true) }
        } else {
            _state.update { it.copy(loading = false, error = e.message ?: "تعذّر تحميل البيانات") }
        }
    }

    /** Failure handling for silent refetches: only an auth failure is routed
     *  via [fail]; everything else is dropped. */
    private fun quietFail(e: Throwable) {
        // Offline and other errors from background refetches are dropped, so a push never replaces
        // the screen with an error.
        if (e is ApiException && e.isAuthFailure) fail(e)
    }

    /** Loads the dashboard, attendance and documents payloads in parallel, then
     *  the card figures on a separate path.
     *
     *  [silent]: skips the refetch while a shift action is in flight, does not
     *  touch the loading/error state up front, and only reports auth failures. */
    private fun fetch(silent: Boolean) {
        // A push can arrive mid start or end of shift. Skipping the refetch then keeps it from
        // overwriting the shift state that shiftAction is about to write.
        if (silent && _state.value.shiftBusy) return
        if (!silent) {
            // The full loading state shows only until the first payload succeeds. Later loads just
            // clear the old error and offline flags.
            _state.update { it.copy(loading = !loadedOnce, error = null, offline = false) }
        }
        viewModelScope.launch {
            // the three independent reads run in parallel
            val dashboardCall = async { driver.dashboard() }
            val attendanceCall = async { attendance.attendance() }
            val documentsCall = async { documents.documents() }

            dashboardCall.await()
                .onSuccess { data ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, account = data.account, settings = data.settings) }
                }
                .onFailure { e -> if (silent) quietFail(e) else fail(e) }
            // Only the dashboard result reports errors. A failed attendance or documents read
            // leaves the previous values in place and shows nothing.
            attendanceCall.await()
                .onSuccess { data ->
                    loadedOnce = true
                    _state.update {
                        it.copy(
                            onShift = data.shiftActive,
                            shiftStart = data.shiftStart,
                            hours = data.hours,
                            dailyOrders = data.dailyOrders,
                        )
                    }
                }
            documentsCall.await()
                .onSuccess { docs ->
                    loadedOnce = true
                    // Warnings sort expired first, then by days left, and a missing count counts
                    // as Long.MAX_VALUE. For example, an expired row, a row 5 days out and a row
                    // with no count come out in that order.
                    _state.update { it.copy(documentWarnings = warningsOf(docs)) }
                }
            // loading always settles; errors were recorded above
            _state.update { it.copy(loading = false) }
        }
        // The card figures load outside the coroutine above. Nothing here waits for them, so
        // loading can settle before they arrive.
        fetchCardFigures()
    }

    /** Today's order count (date from [MoneyDates]) and the wallet balance.
     *  Failures leave the figures untouched; a null [selfService] skips both. */
    private fun fetchCardFigures() {
        val selfService = selfService ?: return
        viewModelScope.launch {
            // Today's date comes from the injected clock rather than the wall clock directly.
            val today = MoneyDates.today(clock())
            val orderDay = async { selfService.ordersDay(today) }
            val wallet = async { selfService.wallet() }
            orderDay.await()
                .onSuccess { day ->
                    // the count is shown only when the backend reported it as
                    // recorded and actually sent it; otherwise it stays unknown
                    val present = day.recorded && day.orders != null
                    // todayOrdersAnswered is set on any successful reply, even when the count itself
                    // stays null.
                    _state.update {
                        it.copy(
                            todayOrders = if (present) day.orders else null,
                            todayOrdersAnswered = true,
                        )
                    }
                }
            wallet.await()
                .onSuccess { walletDto ->
                    // the balance and its negative flag apply only when the
                    // backend reported the balance as recorded
                    _state.update {
                        it.copy(
                            walletBalance = if (walletDto.balanceRecorded) walletDto.balance else null,
                            walletNegative = walletDto.negative && walletDto.balanceRecorded,
                        )
                    }
                }
        }
    }

    /** Builds the expiry warnings. A row's backend `expiryState` decides when
     *  present; rows without it fall back to the local helpers from the
     *  documents screen. Expired documents sort first, then by days left. */
    private fun warningsOf(docs: Map<String, DocumentEntry>): List<DocumentWarning> =
        docs.mapNotNull { (id, d) ->
            when (d.expiryState) {
                "expired" -> DocumentWarning(id, d.name, expired = true, daysLeft = d.expiresInDays?.toLong())
                "expiring_soon" -> DocumentWarning(id, d.name, expired = false, daysLeft = d.expiresInDays?.toLong())
                // valid or no date — never warned
                "valid", "unknown" -> null
                // missing or unrecognised state — compute locally
                else -> {
                    val status = expiryStatusOf(d.expiryDate)
                    // Only EXPIRED and SOON produce a warning. Any other local status is left out.
                    if (status == ExpiryStatus.EXPIRED || status == ExpiryStatus.SOON) {
                        DocumentWarning(id, d.name, expired = status == ExpiryStatus.EXPIRED, daysLeft = daysUntil(d.expiryDate))
                    } else {
                        null
                    }
                }
            }
        }
            .sortedWith(
                compareBy<DocumentWarning> { !it.expired }           // expired first
                    .thenBy { it.daysLeft ?: Long.MAX_VALUE },
            )

    /** Subscribes to the `DASHBOARD` topic and refetches silently on every
     *  push. A null [live] skips the subscription. */
    private fun observeLive() {
        val liveUpdates = live ?: return
        viewModelScope.launch {
            // Each push starts its own fetch. Overlapping fetches are neither cancelled nor
            // serialised here.
            liveUpdates.watch(Screen.DASHBOARD).collect { fetch(silent = true) }
        }
    }

    /** Starts or ends the shift, then folds the server-reported state back into the
     *  UI. Guarded by [HomeUiState.shiftBusy] so repeated taps don't start a second action. */
    private fun shiftAction(start: Boolean) {
        // A second tap while an action runs is ignored. shiftBusy is cleared on both success and
        // failure.
        if (_state.value.shiftBusy) return
        _state.update { it.copy(shiftBusy = true, notice = null, error = null) }
        viewModelScope.launch {
            val result = if (start) attendance.startShift() else attendance.endShift()
            result.fold(
                onSuccess = {
                    loadedOnce = true
                    // re-read attendance and apply the server state; the
                    // requested state is used only if that read fails
                    val data = attendance.attendance().getOrNull()
                    _state.update {
                        it.copy(
                            onShift = data?.shiftActive ?: start,
                            shiftStart = data?.shiftStart,
                            hours = data?.hours ?: it.hours,
                            dailyOrders = data?.dailyOrders ?: it.dailyOrders,
                            shiftBusy = false,
                            notice = if (start) "تم تسجيل حضورك" else "تم تسجيل انصرافك",
                        )
                    }
                },
                onFailure = { e ->
                    // leave the shift state untouched and surface the error
                    _state.update { it.copy(shiftBusy = false) }
                    fail(e)
                },
            )
        }
    }

    fun startShift() = shiftAction(true)

    fun endShift() = shiftAction(false)

    // refreshes the server config (failures ignored) and reloads the home data
    fun refreshAll() {
        _state.update { it.copy(refreshing = true) }
        viewModelScope.launch {
            // A config refresh failure is swallowed, and refreshing is still cleared.
            runCatching { appConfig.refresh(force = true) }
            _state.update { it.copy(refreshing = false) }
        }
        // The reload starts at once and does not wait for the config refresh. refreshing only
        // tracks the config call.
        load()
    }

    fun load() = fetch(false)

    /** Dismisses the latest status line. */
    fun dismissNotice() = _state.update { it.copy(notice = null) }

    /** Acknowledges/hides a server banner. */
    fun dismissBanner(id: String) {
        viewModelScope.launch {
            // A failed dismissal is ignored and leaves no error in the UI state.
            runCatching { appConfig.dismissBanner(id) }
        }
    }
}
