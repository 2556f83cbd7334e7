package com.sysafen.driver.ui.screens.suggestions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.ui.nav.SelfServiceGateway
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the suggestions submit state. Any previous error is cleared at the
 * start of [send] before the request is made.
 *
 * [SelfServiceGateway.submitSuggestion] is the only remote call. [onTextChange]
 * keeps the screen a pure view of [SuggestionsUiState].
 *
 * `reset()` returns to an empty form with no prior success or error shown.
 *
 * An auth failure calls `onSessionLost()` and also marks the state with
 * `sessionExpired = true`.
 */
class SuggestionsViewModel(
    private val gateway: SelfServiceGateway,
    private val onSessionLost: () -> Unit,
    /**
     * Optional scope used instead of [viewModelScope] when given (for tests).
     */
    private val testScope: CoroutineScope? = null,
) : ViewModel() {

    private val _state = MutableStateFlow(SuggestionsUiState())
    val state: StateFlow<SuggestionsUiState> = _state.asStateFlow()

    /**
     * Resolved on every access, so a given testScope replaces viewModelScope for each launch.
     */
    private val work: CoroutineScope get() = testScope ?: viewModelScope

    fun onTextChange(v: String) = _state.update {
        // Truncates rather than rejects: pasting 2500 chars keeps the first 2000. Any edit also
        // clears a shown error.
        it.copy(text = v.take(SuggestionsUiState.MAX_CHARS), error = null)
    }

    /** "Send another" — back to a clean form, no prior success/error shown. */
    fun reset() = _state.update { SuggestionsUiState() }

    fun send() {
        // The text is captured here, so edits made while the request runs do not change what gets
        // submitted.
        val snapshot = _state.value
        // Blank text, or a send already in flight, returns silently. Because sending is set before
        // launch, a second tap stops here.
        if (!snapshot.canSend) return
        // Mark the request in flight and clear any previous error before launching.
        _state.update { it.copy(sending = true, error = null) }
        work.launch {
            gateway.submitSuggestion(snapshot.text.trim()).fold(
                onSuccess = {
                    _state.update { it.copy(sending = false, sent = true) }
                },
                onFailure = { ex ->
                    if (ex is ApiException && ex.isAuthFailure) {
                        // The callback runs before the state changes. No error message is set for
                        // an auth failure, so sessionExpired alone signals it.
                        onSessionLost()
                        _state.update { it.copy(sending = false, sessionExpired = true) }
                        return@fold
                    }
                    _state.update {
                        // Falls back to a fixed message when the exception carries none.
                        it.copy(
                            sending = false,
                            error = ex.message ?: "تعذّر إرسال الاقتراح",
                        )
                    }
                },
            )
        }
    }
}
