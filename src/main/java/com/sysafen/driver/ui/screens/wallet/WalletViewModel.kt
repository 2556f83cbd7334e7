package com.sysafen.driver.ui.screens.wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.remote.WalletDto
import com.sysafen.driver.data.repository.SelfServiceRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the Wallet screen — the driver's balance and ledger.
 *
 * @param repo          source of the wallet snapshot. Only [SelfServiceRepository.wallet] is used here.
 * @param forgetSession invoked on an auth failure to drop the dead session.
 * @param testScope     injectable scope. Keeps the fetch deterministic under a test dispatcher while
 *                      production work runs on [viewModelScope].
 *
 * The wallet fetch is the single source of truth for [WalletUiState.wallet].
 */
class WalletViewModel(
    private val repo: SelfServiceRepository,
    private val forgetSession: () -> Unit,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(WalletUiState())
    val state: StateFlow<WalletUiState> = _state.asStateFlow()

    /** True once a wallet load has succeeded — later loads then skip the full-screen loading state. */
    private var loadedOnce = false

    init {
        // Runs during construction, so a supplied testScope must already be usable when the view
        // model is created.
        load()
    }

    fun load() = fetch(isRefresh = false)

    fun refresh() = fetch(isRefresh = true)

    private fun fetch(isRefresh: Boolean) {
        // Reset before launching. The full-screen spinner shows only on a first, non-refresh load.
        // Old error and offline flags are cleared so a retry starts clean. The current wallet is
        // kept so the ledger stays on screen.
        _state.update {
            it.copy(
                loading = !loadedOnce && !isRefresh,
                refreshing = isRefresh,
                error = null,
                errorRes = null,
                offline = false,
            )
        }
        work().launch {
            repo.wallet()
                .onSuccess { wallet: WalletDto ->
                    loadedOnce = true
                    _state.update {
                        it.copy(
                            loading = false,
                            refreshing = false,
                            wallet = wallet,
                        )
                    }
                }
                .onFailure { error ->
                    when {
                        // Dead session — drop it and flag the expiry; overrides any error message.
                        error is ApiException && error.isAuthFailure -> {
                            // The session is dropped before the state is flagged, so anything
                            // reacting to sessionExpired sees it already gone. No error message is
                            // set, and the one from before was cleared when this fetch began.
                            forgetSession()
                            _state.update {
                                it.copy(loading = false, refreshing = false, sessionExpired = true)
                            }
                        }
                        // No network — keep the last-known ledger and show the offline banner.
                        error is OfflineException -> _state.update {
                            // The wallet is left as it was, so the last-known ledger stays
                            // visible. No errorRes is set, so only the offline banner and message
                            // show.
                            it.copy(
                                loading = false,
                                refreshing = false,
                                error = error.message,
                                offline = true,
                            )
                        }
                        // Anything else — surface the error message together with the fallback resource string.
                        else -> _state.update {
                            // The previous wallet is also kept here. errorRes gives a fallback
                            // string when the message is null.
                            it.copy(
                                loading = false,
                                refreshing = false,
                                error = error.message,
                                errorRes = R.string.wallet_error,
                            )
                        }
                    }
                }
        }
    }

    /** [work] for launching async fetches into — the test scope when supplied, `viewModelScope` in prod. */
    private fun work(): CoroutineScope = testScope ?: viewModelScope
}
