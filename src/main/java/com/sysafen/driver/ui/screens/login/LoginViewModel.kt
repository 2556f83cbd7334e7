/*
 * Drives the login screen through one StateFlow of LoginUiState: input callbacks sanitize fields,
 * and submit() snapshots the state, sets loading and calls the repository's driver or employee
 * login in viewModelScope. The result becomes success, after notifying the optional portal
 * session, or an error with a blocked reason for certain API codes.
 */
package com.sysafen.driver.ui.screens.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.session.PortalSession
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class LoginViewModel(
    private val auth: AuthRepository,
    private val portal: PortalSession? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    fun onModeChange(mode: LoginMode) {
        // Switching mode resets every field to defaults; reselecting the current mode keeps the
        // state untouched.
        _state.update { s -> if (s.mode != mode) LoginUiState(mode = mode) else s }
    }

    /**
     * Every edit clears error and blockedReason; iqama keeps only digits, so "1234-567" becomes
     * "1234567".
     */
    fun onIqamaChange(v: String) { _state.update { it.copy(iqama = v.filter { c -> c.isDigit() }, error = null, blockedReason = null) } }
    fun onPhoneChange(v: String) { _state.update { it.copy(phone = v.filter { c -> c.isDigit() || c == '+' }, error = null, blockedReason = null) } }
    fun onIdentifierChange(v: String) { _state.update { it.copy(identifier = v, error = null, blockedReason = null) } }
    fun onPasswordChange(v: String) { _state.update { it.copy(password = v, error = null, blockedReason = null) } }

    fun submit() {
        // Mode and credentials come from this snapshot, so edits made during the request don't
        // change what is sent.
        val s = _state.value
        if (!s.canSubmit) return
        // Setting loading makes canSubmit false, so repeated taps return early until the result
        // arrives.
        _state.update { it.copy(loading = true, error = null, blockedReason = null) }
        viewModelScope.launch {
            val res = when (s.mode) {
                LoginMode.DRIVER -> auth.login(s.iqama, s.phone)
                LoginMode.EMPLOYEE -> auth.employeeLogin(s.identifier, s.password)
            }
            res.fold(
                onSuccess = {
                    // A failing portal hook must not block the successful login.
                    runCatching { portal?.onLoginSucceeded() }
                    _state.update { x -> x.copy(loading = false, success = true) }
                },
                onFailure = { e ->
                    _state.update { x -> withError(x.copy(loading = false), e) }
                },
            )
        }
    }

    private fun withError(state: LoginUiState, e: Throwable): LoginUiState = when (e) {
        is OfflineException -> state.copy(error = e.message)
        is ApiException -> {
            // Only these three codes map to a blocked reason; other API codes show just the
            // message.
            val reason = when (e.code) {
                "PORTAL_DISABLED" -> BlockedReason.PORTAL_DISABLED
                "EMERGENCY_LOCK" -> BlockedReason.EMERGENCY_LOCK
                "DEVICE_PENDING_APPROVAL" -> BlockedReason.DEVICE_PENDING
                else -> null
            }
            if (reason != null) state.copy(error = e.message, blockedReason = reason)
            else state.copy(error = e.message)
        }
        else -> state.copy(error = "تعذّر تسجيل الدخول — حاول مرة أخرى")
    }

}
