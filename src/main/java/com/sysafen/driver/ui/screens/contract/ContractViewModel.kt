package com.sysafen.driver.ui.screens.contract

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.ProfileRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Contract-gate ViewModel. Loads the driver profile and sends the
 * contract acceptance through [ProfileRepository]. The agreed-checkbox
 * state is kept locally.
 */
class ContractViewModel(
    private val profile: ProfileRepository,
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(ContractUiState())
    val state: StateFlow<ContractUiState> = _state.asStateFlow()

    // Set once a load or accept has succeeded; later loads then keep the
    // content on screen instead of showing the loading state again.
    private var loadedOnce: Boolean = false

    /**
     * The default state already has loading true, so the first frame shows loading while this
     * first load runs.
     */
    init { load() }

    /**
     * Sends the acceptance, only when the driver has agreed and no accept
     * is already running.
     */
    fun accept() {
        val snapshot = _state.value
        // Taps are ignored while an accept is running and until the box is ticked; both checks
        // read the same snapshot.
        if (!snapshot.accepting && snapshot.agreed) {
            // Clearing acceptError here keeps an earlier failure message from showing during the
            // retry.
            _state.update { it.copy(accepting = true, acceptError = null) }
            viewModelScope.launch {
                profile.acceptContract()
                    .onSuccess {
                        // Counting an accept as a success means a later load keeps the content on
                        // screen instead of showing the loading state.
                        loadedOnce = true
                        _state.update { it.copy(accepting = false, accepted = true) }
                    }
                    .onFailure { t ->
                        if (t is ApiException && t.isAuthFailure()) {
                            // An auth failure leaves acceptError null; the screen reacts to
                            // sessionExpired instead.
                            auth.forgetSession()
                            _state.update { it.copy(accepting = false, sessionExpired = true) }
                        } else if (t is OfflineException) {
                            _state.update {
                                it.copy(accepting = false, acceptError = "لم يُسجَّل القبول — لا يوجد اتصال بالإنترنت.", offline = true)
                            }
                        } else {
                            _state.update {
                                it.copy(
                                    accepting = false,
                                    acceptError = t.message ?: "تعذّر تسجيل القبول",
                                )
                            }
                        }
                    }
            }
        }
    }

    fun load() {
        // Show the loading state only until the first successful load; after
        // that the data stays on screen while retrying.
        _state.update { it.copy(loading = !loadedOnce, error = null, offline = false) }
        viewModelScope.launch {
            profile.profile()
                .onSuccess { acct ->
                    loadedOnce = true
                    _state.update { it.copy(loading = false, account = acct) }
                }
                .onFailure { t ->
                    if (t is ApiException && t.isAuthFailure()) {
                        // The session was rejected: drop the persisted token
                        // and flag the expired session in the state.
                        auth.forgetSession()
                        _state.update { it.copy(loading = false, sessionExpired = true) }
                    } else if (t is OfflineException) {
                        // The offline flag set here is cleared again by the next load.
                        _state.update { it.copy(loading = false, error = t.message, offline = true) }
                    } else {
                        _state.update {
                            it.copy(loading = false, error = t.message ?: "تعذّر تحميل العقد")
                        }
                    }
                }
        }
    }

    fun onAgreedChange(agreed: Boolean) {
        // Any change of the checkbox drops a stale accept error, so the message does not outlive
        // the choice it was about.
        _state.update { it.copy(agreed = agreed, acceptError = null) }
    }
}
