package com.sysafen.driver.ui.screens.hotel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.PortalRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Drives the HR-requests screen: loads the request list, opens a request form
 * (type + subject + optional details) and submits it through [PortalRepository].
 */
class HrRequestsViewModel(
    private val portal: PortalRepository,
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(HrRequestsUiState())
    val state: StateFlow<HrRequestsUiState> = _state.asStateFlow()

    private var loadedOnce = false

    init {
        load()
    }

    /** (Re)load the request list; the spinner only shows before the first successful load. */
    fun load() {
        // Flags are cleared so a retry starts clean. The current list stays visible during a
        // reload; only a ViewModel that has never loaded shows the spinner.
        _state.update { it.copy(loading = !loadedOnce, forbidden = false, offline = false, error = null) }
        viewModelScope.launch {
            portal.requests().onSuccess { requests ->
                loadedOnce = true
                _state.update { it.copy(loading = false, requests = requests) }
            }.onFailure { fail(it) }
        }
    }

    /** Open the request form, keeping any values already entered. */
    fun openForm() {
        _state.update {
            // Resetting subjectTouched keeps the required-field hint hidden until the next blank
            // submit.
            it.copy(formOpen = true, subjectTouched = false, error = null)
        }
    }

    /** Close the form, discarding the subject and details. */
    fun closeForm() {
        _state.update { it.copy(formOpen = false, subject = "", body = "", subjectTouched = false) }
    }

    fun selectType(type: String) {
        _state.update { it.copy(type = type) }
    }

    fun onSubjectChanged(value: String) {
        // Over-long input is cut, not rejected: pasting 250 characters keeps the first 200.
        _state.update { it.copy(subject = value.take(MAX_SUBJECT)) }
    }

    fun onBodyChanged(value: String) {
        _state.update { it.copy(body = value.take(MAX_BODY)) }
    }

    /**
     * Submit the request and, on success, clear the form, show the `hotel_requests_sent`
     * notice and reload the list so the new entry appears. Blank details are sent as null.
     */
    fun submit() {
        // This snapshot is what gets sent, so edits made while the call runs do not change the
        // request.
        val s = _state.value
        if (!s.subjectValid) {
            _state.update { it.copy(subjectTouched = true) }
            return
        }
        // This comes after the validity check, so a blank subject still marks the field touched
        // even during a submit.
        if (s.submitting) return
        _state.update { it.copy(submitting = true, error = null) }
        viewModelScope.launch {
            portal.createRequest(
                type = s.type,
                subject = s.subject,
                body = s.body.takeIf { !it.isBlank() },
            ).onSuccess {
                // Set before reloading so the follow-up load never brings back the full-screen
                // spinner, even if the first load failed.
                loadedOnce = true
                _state.update {
                    it.copy(
                        submitting = false, formOpen = false,
                        subject = "", body = "", subjectTouched = false,
                        noticeRes = R.string.hotel_requests_sent,
                    )
                }
                // The reload also clears any leftover error, offline or forbidden flags.
                load()
            }.onFailure { e ->
                _state.update { it.copy(submitting = false) }
                fail(e)
            }
        }
    }

    /** Dismiss the success notice. */
    fun dismissNotice() {
        _state.update { it.copy(noticeRes = null) }
    }

    /** Dismiss the offline banner / error region. */
    fun dismissError() {
        _state.update { it.copy(error = null, offline = false) }
    }

    /** Map a failure onto the screen states: auth failure → re-login; forbidden → notice;
     *  offline → offline banner; anything else → error message. */
    private fun fail(e: Throwable) {
        when {
            e is ApiException && e.isAuthFailure -> {
                // The session is forgotten here, before sessionExpired tells the app shell to
                // return to login.
                auth.forgetSession()
                _state.update { it.copy(loading = false, submitting = false, sessionExpired = true) }
            }
            e is ApiException && e.isForbidden ->
                _state.update { it.copy(loading = false, submitting = false, forbidden = true, error = e.message) }
            e is OfflineException ->
                _state.update { it.copy(loading = false, submitting = false, offline = true, error = e.message) }
            else ->
                _state.update { it.copy(loading = false, submitting = false, error = e.message) }
        }
    }

    /**
     * Limits count UTF-16 chars, as String.take does.
     */
    private companion object {
        const val MAX_SUBJECT = 200
        const val MAX_BODY = 4000
    }
}
