package com.sysafen.driver.ui.screens.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.ProfileRepository
import com.sysafen.driver.ui.nav.SelfServiceGateway
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Profile screen state holder: loads the account, edits the phone number and, once a self-service
 * gateway is bound, reads the identity. An auth failure forgets the session and flags the state as
 * unauthorized.
 */
class ProfileViewModel(
    private val profile: ProfileRepository,
    private val auth: AuthRepository,
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    /** Set once by [bindSelfService]; identity reads are skipped while it is null. */
    private var gateway: SelfServiceGateway? = null

    /**
     * A supplied test scope replaces viewModelScope so tests can drive the coroutines.
     */
    private val work get() = testScope ?: viewModelScope
    private val _state = MutableStateFlow(ProfileUiState())
    val state: StateFlow<ProfileUiState> = _state.asStateFlow()

    /** True once a profile response has been applied; later loads refresh without the spinner. */
    private var loadedOnce = false

    init {
        // The first load runs before any gateway is bound, so its identity read returns at once;
        // the first real identity read comes from bindSelfService.
        load()
    }

    /** Binds the gateway once; later calls are ignored. */
    fun bindSelfService(next: SelfServiceGateway) {
        if (gateway != null) return
        gateway = next
        _state.update { it.copy(identitySupported = true) }
        loadIdentity()
    }

    /**
     * A value of 0 means no saved notice is shown.
     */
    fun dismissSaved() = _state.update { it.copy(savedAt = 0L) }

    /** Reloads the profile and the identity; the spinner shows only before the first successful load. */
    fun load() {
        // The spinner shows only until the first success. Stale error, save error and offline
        // flags are cleared so a retry starts clean.
        _state.update { it.copy(loading = !loadedOnce, error = null, saveError = null, offline = false) }
        loadIdentity()
        work.launch {
            val result = profile.profile()
            if (result.isSuccess) {
                val account = result.getOrThrow()
                loadedOnce = true
                _state.update {
                    it.copy(
                        loading = false,
                        account = account,
                        phoneDraft = account.phone.orEmpty(),
                    )
                }
            }
            // The failure branch leaves account untouched, so a reload that fails keeps the last
            // loaded profile on screen.
            result.onFailure { error -> _state.update { s -> fail(s, error) } }
        }
    }

    /**
     * Re-reads the identity through the bound gateway. The last reading stays on screen while the
     * refresh runs and when it fails.
     */
    fun loadIdentity() {
        // The field is copied into a local because a mutable property cannot be smart-cast to
        // non-null.
        val live = gateway ?: return
        _state.update { it.copy(identityLoading = true, identityError = null) }
        work.launch {
            val result = live.identity()
            result.onSuccess { identity -> _state.update { it.copy(identity = identity, identityLoading = false) } }
            result.onFailure { error ->
                if (error is ApiException && error.isAuthFailure) {
                    auth.forgetSession()
                    _state.update { it.copy(sessionExpired = true, identityLoading = false) }
                } else {
                    _state.update {
                        it.copy(
                            identityLoading = false,
                            identityError = error.message ?: "تعذّر قراءة الهوية الوظيفية",
                        )
                    }
                }
            }
        }
    }

    /** Keeps only digits and '+'. */
    fun onPhoneChange(v: String) =
        _state.update { it.copy(phoneDraft = v.filter { ch -> ch.isDigit() || ch == '+' }, saveError = null) }

    fun revert() = _state.update { it.copy(phoneDraft = it.account?.phone.orEmpty(), saveError = null) }

    /**
     * Sends only what changed; when nothing changed no request is made.
     */
    fun save() {
        val snapshot = _state.value
        if (snapshot.saving || !snapshot.dirty || !snapshot.phoneValid) return

        val changes = buildMap {
            // Both sides are trimmed and a null phone counts as empty, so a whitespace-only edit
            // yields no change.
            if (snapshot.phoneDraft.trim() != snapshot.account?.phone.orEmpty().trim()) {
                put("phone", snapshot.phoneDraft.trim())
            }
        }
        // When nothing changed, saving is never set and no request goes out.
        if (changes.isEmpty()) return

        // saving is set before launching, so a second save() call returns early while a request is
        // in flight.
        _state.update { it.copy(saving = true, saveError = null) }
        work.launch {
            val result = profile.updateProfile(changes)
            if (result.isSuccess) {
                val account = result.getOrThrow()
                // A successful save also counts as a loaded profile, so a later load() skips the
                // spinner.
                loadedOnce = true
                _state.update {
                    it.copy(
                        saving = false,
                        account = account,
                        phoneDraft = account.phone.orEmpty(),
                        savedAt = System.currentTimeMillis(),
                    )
                }
            }
            // An auth failure forgets the session; anything else shows the message and keeps the draft.
            result.onFailure { error ->
                if (error is ApiException && error.isAuthFailure) {
                    auth.forgetSession()
                    _state.update { it.copy(saving = false, sessionExpired = true) }
                } else {
                    _state.update { s ->
                        s.copy(
                            saving = false,
                            saveError = error.message ?: "تعذّر حفظ التعديل",
                        )
                    }
                }
            }
        }
    }

    /**
     * This runs inside the state update lambda, so an auth failure forgets the session and marks
     * the state unauthorized in the same step.
     */
    private fun fail(state: ProfileUiState, error: Throwable): ProfileUiState = when {
        error is ApiException && error.isAuthFailure -> {
            auth.forgetSession()
            state.copy(loading = false, sessionExpired = true)
        }
        error is OfflineException -> state.copy(loading = false, error = error.message, offline = true)
        else -> state.copy(loading = false, error = error.message ?: "تعذّر تحميل البيانات")
    }
}
