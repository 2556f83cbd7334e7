/*
 * Keeps the insurance screen state in one state flow. It fetches the record through the gateway
 * and turns failures into offline, error or expired-session flags. Edits go into a draft copied
 * from the loaded record, and each field handler replaces that draft. Saving compares the draft
 * with the record, sends only the changed trimmed fields, then reloads to refresh the record. A
 * reload during editing keeps the draft, so unsaved input survives a refresh.
 */
package com.sysafen.driver.ui.screens.insurance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.InsuranceUpdateRequest
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.ui.nav.SelfServiceGateway
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Loads the insurance record and lets the driver edit it through a draft.
 * The baseline is the last loaded record; saving sends only the changed
 * fields.
 */
class InsuranceViewModel(
    private val gateway: SelfServiceGateway,
    private val onSessionLost: () -> Unit,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(InsuranceUiState())
    val state: StateFlow<InsuranceUiState> = _state.asStateFlow()
    /**
     * Set after the first successful fetch, so later loads show only refreshing, not the full
     * loading state.
     */
    private var loadedOnce = false

    /**
     * Uses the injected scope when given, otherwise viewModelScope, so tests can drive the
     * launched coroutines.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    init { load() }

    fun load() {
        _state.update { s ->
            s.copy(
                loading = !loadedOnce,
                refreshing = true,
                error = null,
                offline = false,
            )
        }
        work.launch {
            gateway.insurance().onSuccess { rec ->
                loadedOnce = true
                // While the driver is editing, a reload keeps the unsaved
                // draft and the editing flag.
                _state.update { s ->
                    s.copy(
                        loading = false,
                        refreshing = false,
                        record = rec,
                        draft = if (s.editing) s.draft else InsuranceDraft.of(rec),
                    )
                }
            }.onFailure { e ->
                _state.update { s -> fail(s, e) }
            }
        }
    }

    private fun fail(s: InsuranceUiState, e: Throwable): InsuranceUiState = when {
        // An auth failure calls onSessionLost and sets sessionExpired without an error text,
        // leaving the record unchanged.
        e is ApiException && e.isAuthFailure -> {
            onSessionLost()
            s.copy(loading = false, refreshing = false, sessionExpired = true)
        }

        // Offline keeps the exception message as the error and also sets offline, which isEmpty
        // checks.
        e is OfflineException -> s.copy(loading = false, refreshing = false, error = e.message, offline = true)
        else -> s.copy(
            loading = false,
            refreshing = false,
            error = e.message ?: "تعذّر تحميل بيانات التأمين",
        )
    }

    // ── Editing handlers ──────────────────────────────────────────────────

    private fun edit(transform: (InsuranceDraft) -> InsuranceDraft) {
        // Every field change clears saveError, so an old failure message goes away once the driver
        // types again.
        _state.update { it.copy(draft = transform(it.draft), saveError = null) }
    }

    fun onCompany(v: String) = edit { it.copy(company = v) }

    fun onPolicy(v: String) = edit { it.copy(policyNumber = v) }

    fun onIssueDate(v: String) = edit { it.copy(issueDate = v) }

    fun onExpiryDate(v: String) = edit { it.copy(expiryDate = v) }

    fun onCoverage(v: String) = edit { it.copy(coverageType = v) }

    fun onEmergency(v: String) = edit { it.copy(emergencyContact = v) }

    /**
     * Rebuilds the draft from the current record, dropping any earlier unsaved draft.
     */
    fun startEditing() =
        _state.update { it.copy(editing = true, draft = InsuranceDraft.of(it.record), saveError = null) }

    fun cancelEditing() =
        _state.update {
            it.copy(editing = false, draft = InsuranceDraft.of(it.record), saveError = null)
        }

    fun save() {
        val st = _state.value
        // Ignores a second save while one is still in flight.
        if (st.saving) return
        val req = st.changes()
        // With nothing changed no request is sent, and editing just closes.
        if (!req.hasAny) {
            _state.update { it.copy(editing = false) }
            return
        }
        _state.update { it.copy(saving = true, saveError = null) }
        work.launch {
            gateway.updateInsurance(req)
                .onSuccess {
                    _state.update { s ->
                        s.copy(editing = false, saving = false, savedAt = System.currentTimeMillis())
                    }
                    // Editing is already false here, so the reload rebuilds the draft from the
                    // fresh record and dirty goes back to false.
                    load()
                }
                .onFailure { e ->
                    if (e is ApiException && e.isAuthFailure) {
                        onSessionLost()
                        // Like a load auth failure, this sets sessionExpired but leaves saveError
                        // unset.
                        _state.update { it.copy(saving = false, sessionExpired = true) }
                    } else {
                        _state.update {
                            it.copy(
                                saving = false,
                                saveError = e.message ?: "تعذّر حفظ بيانات التأمين",
                            )
                        }
                    }
                }
        }
    }

    /**
     * Resets savedAt to its default of zero once the saved notice is dismissed.
     */
    fun dismissSaved() = _state.update { it.copy(savedAt = 0L) }
}

/** Returns the trimmed [value], or null when it equals the trimmed [original] (unchanged). */
internal fun changed(value: String, original: String?): String? {
    val trimmed = value.trim()
    // For example, " Acme " against "Acme" gives null. A null original counts as empty, so a blank
    // field against a missing value also gives null. Clearing "Acme" to blank gives "", which is
    // sent.
    return if (trimmed == (original ?: "").trim()) null else trimmed
}

/** True when at least one field of the update is set. */
val InsuranceUpdateRequest.hasAny: Boolean
    get() = listOf(company, policyNumber, issueDate, expiryDate, coverageType, emergencyContact)
        .any { it != null }
