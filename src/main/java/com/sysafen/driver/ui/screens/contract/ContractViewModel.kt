/*
 * Runs the contract gate screen. It fetches the driver's profile as soon as it is created, tracks
 * the agree checkbox, and posts the contract acceptance, publishing each change as a new
 * ContractUiState copy through one StateFlow. load() and accept() each launch a coroutine and turn
 * the outcome into state: success fills account or sets accepted, an auth failure makes
 * AuthRepository forget the session and raises sessionExpired, an OfflineException sets offline,
 * and any other failure becomes a message. accept() does anything only after onAgreedChange(true).
 * CONTRACT_CLAUSES is the state's default clauses list.
 */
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

    /**
     * Starts from the defaults, so loading is already true and clauses holds CONTRACT_CLAUSES
     * before the first fetch returns.
     */
    private val _state = MutableStateFlow(ContractUiState())
    /**
     * Read-only view for the screen; only this class writes, through _state.update, which replaces
     * the whole state with a copy.
     */
    val state: StateFlow<ContractUiState> = _state.asStateFlow()

    // Set once a load or accept has succeeded; later loads then keep the
    // content on screen instead of showing the loading state again.
    private var loadedOnce: Boolean = false

    /**
     * Property initializers run in declaration order, so this block must stay below _state and
     * loadedOnce; load() reads both of them.
     */
    init { load() }

    /**
     * Sends the acceptance, only when the driver has agreed and no accept
     * is already running.
     */
    fun accept() {
        val snapshot = _state.value
        // A call while an accept is running, or before the box is ticked, does nothing at all; no
        // error is shown.
        if (!snapshot.accepting && snapshot.agreed) {
            // The flag is set before the coroutine starts, so a second tap on the same thread is
            // ignored by the check above.
            _state.update { it.copy(accepting = true, acceptError = null) }
            viewModelScope.launch {
                profile.acceptContract()
                    .onSuccess {
                        // Marks data as loaded, so a later load() keeps loading false.
                        loadedOnce = true
                        _state.update { it.copy(accepting = false, accepted = true) }
                    }
                    .onFailure { t ->
                        if (t is ApiException && t.isAuthFailure) {
                            // An auth failure sets no acceptError; the screen has to react to
                            // sessionExpired instead.
                            auth.forgetSession()
                            _state.update { it.copy(accepting = false, sessionExpired = true) }
                        } else if (t is OfflineException) {
                            _state.update {
                                // A fixed Arabic message is used here instead of the exception
                                // text. offline stays true until the next load() clears it.
                                it.copy(accepting = false, acceptError = "لم يُسجَّل القبول — لا يوجد اتصال بالإنترنت.", offline = true)
                            }
                        } else {
                            _state.update {
                                // Falls back to a fixed Arabic message when the exception has no
                                // message. accepting is reset in every branch, so the button
                                // unlocks again after any outcome.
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
        // Each call launches its own coroutine in viewModelScope. Overlapping loads are not
        // merged, so the one that finishes last writes the final state.
        viewModelScope.launch {
            profile.profile()
                .onSuccess { acct ->
                    loadedOnce = true
                    // Only loading and account change here; an earlier load or accept error stays
                    // as it was.
                    _state.update { it.copy(loading = false, account = acct) }
                }
                .onFailure { t ->
                    if (t is ApiException && t.isAuthFailure) {
                        // The session was rejected: drop the persisted token
                        // and flag the expired session in the state.
                        auth.forgetSession()
                        // sessionExpired is never cleared by load(), so once it is set it stays
                        // set for the life of this ViewModel.
                        _state.update { it.copy(loading = false, sessionExpired = true) }
                    } else if (t is OfflineException) {
                        // The exception's message is used with no fallback, so error may be null
                        // and offline is then the only sign of the failure. A previously loaded
                        // account stays in the state.
                        _state.update { it.copy(loading = false, error = t.message, offline = true) }
                    } else {
                        _state.update {
                            // account is not touched, so a failed retry still leaves the earlier
                            // profile available alongside the error.
                            it.copy(loading = false, error = t.message ?: "تعذّر تحميل العقد")
                        }
                    }
                }
        }
    }

    fun onAgreedChange(agreed: Boolean) {
        // Ticking or unticking clears any earlier accept error. Unticking makes later accept()
        // calls no-ops but does not stop one that is already running.
        _state.update { it.copy(agreed = agreed, acceptError = null) }
    }
}

/**
 * The bundled contract clauses, as (title, text) pairs: built once, every reader gets this same
 * list. The text is written as Unicode escapes, which keeps the source ASCII-only.
 */
val CONTRACT_CLAUSES: List<Pair<String, String>> = listOf(
    Pair(
        "\u0627\u0644\u0627\u0644\u062a\u0632\u0627\u0645 \u0628\u0627\u0644\u0645\u0648\u0627\u0639\u064a\u062f",
        "\u0627\u0644\u0627\u0644\u062a\u0632\u0627\u0645 \u0628\u0645\u0648\u0627\u0639\u064a\u062f \u0627\u0644\u0648\u0631\u062f\u064a\u0627\u062a \u0627\u0644\u0645\u0633\u062c\u0651\u0644\u0629 \u0641\u064a \u0627\u0644\u062a\u0637\u0628\u064a\u0642\u060c \u0648\u0625\u0628\u0644\u0627\u063a \u0627\u0644\u0625\u062f\u0627\u0631\u0629 \u0645\u0633\u0628\u0642\u0627\u064b \u0639\u0646\u062f \u0623\u064a \u062a\u0623\u062e\u064a\u0631 \u0623\u0648 \u063a\u064a\u0627\u0628.",
    ),
    Pair(
        "\u0627\u0644\u0645\u0631\u0643\u0628\u0629 \u0648\u0627\u0644\u0645\u0639\u062f\u0651\u0627\u062a",
        "\u0627\u0644\u0645\u062d\u0627\u0641\u0638\u0629 \u0639\u0644\u0649 \u0627\u0644\u0645\u0631\u0643\u0628\u0629 \u0648\u0627\u0644\u0645\u0639\u062f\u0651\u0627\u062a \u0627\u0644\u0645\u0633\u0644\u0651\u0645\u0629\u060c \u0648\u0627\u0633\u062a\u062e\u062f\u0627\u0645\u0647\u0627 \u0644\u0623\u063a\u0631\u0627\u0636 \u0627\u0644\u0639\u0645\u0644 \u0641\u0642\u0637\u060c \u0648\u0627\u0644\u0625\u0628\u0644\u0627\u063a \u0627\u0644\u0641\u0648\u0631\u064a \u0639\u0646 \u0623\u064a \u0639\u0637\u0644 \u0623\u0648 \u062d\u0627\u062f\u062b.",
    ),
    Pair(
        "\u0627\u0644\u0648\u062b\u0627\u0626\u0642 \u0627\u0644\u0646\u0638\u0627\u0645\u064a\u0629",
        "\u062a\u062d\u062f\u064a\u062b \u0627\u0644\u0625\u0642\u0627\u0645\u0629 \u0648\u0631\u062e\u0635\u0629 \u0627\u0644\u0642\u064a\u0627\u062f\u0629 \u0648\u0627\u0644\u062a\u0623\u0645\u064a\u0646 \u0642\u0628\u0644 \u0627\u0646\u062a\u0647\u0627\u0626\u0647\u0627\u060c \u0648\u0631\u0641\u0639 \u0635\u0648\u0631 \u0648\u0627\u0636\u062d\u0629 \u0645\u0646\u0647\u0627 \u0641\u064a \u0642\u0633\u0645 \u0627\u0644\u0645\u0633\u062a\u0646\u062f\u0627\u062a.",
    ),
    Pair(
        "\u0627\u0644\u0633\u0644\u0627\u0645\u0629 \u0639\u0644\u0649 \u0627\u0644\u0637\u0631\u064a\u0642",
        "\u0627\u0644\u0627\u0644\u062a\u0632\u0627\u0645 \u0628\u0623\u0646\u0638\u0645\u0629 \u0627\u0644\u0645\u0631\u0648\u0631\u060c \u0648\u0639\u062f\u0645 \u0627\u0633\u062a\u062e\u062f\u0627\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0642\u064a\u0627\u062f\u0629\u060c \u0648\u0644\u0628\u0633 \u0627\u0644\u062e\u0648\u0630\u0629 \u0644\u0645\u0646 \u064a\u0639\u0645\u0644 \u0639\u0644\u0649 \u062f\u0631\u0627\u062c\u0629.",
    ),
    Pair(
        "\u0627\u0644\u0623\u0645\u0627\u0646\u0629 \u0627\u0644\u0645\u0627\u0644\u064a\u0629",
        "\u062a\u0633\u0644\u064a\u0645 \u0627\u0644\u0645\u0628\u0627\u0644\u063a \u0627\u0644\u0646\u0642\u062f\u064a\u0629 \u0627\u0644\u0645\u062d\u0635\u0651\u0644\u0629 \u0641\u064a \u0645\u0648\u0627\u0639\u064a\u062f\u0647\u0627\u060c \u0648\u0639\u062f\u0645 \u0627\u0644\u062a\u0635\u0631\u0651\u0641 \u0641\u064a\u0647\u0627 \u0644\u0623\u064a \u0633\u0628\u0628.",
    ),
    Pair(
        "\u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0639\u0645\u0644\u0627\u0621",
        "\u0627\u0644\u062d\u0641\u0627\u0638 \u0639\u0644\u0649 \u0633\u0631\u0651\u064a\u0629 \u0628\u064a\u0627\u0646\u0627\u062a \u0627\u0644\u0639\u0645\u0644\u0627\u0621 \u0648\u0639\u0646\u0627\u0648\u064a\u0646\u0647\u0645\u060c \u0648\u0639\u062f\u0645 \u0627\u0633\u062a\u062e\u062f\u0627\u0645\u0647\u0627 \u0623\u0648 \u0645\u0634\u0627\u0631\u0643\u062a\u0647\u0627 \u062e\u0627\u0631\u062c \u0646\u0637\u0627\u0642 \u0627\u0644\u0639\u0645\u0644.",
    ),
    Pair(
        "\u0627\u0644\u062e\u0635\u0645 \u0648\u0627\u0644\u0645\u0643\u0627\u0641\u0623\u0629",
        "\u0627\u062d\u062a\u0633\u0627\u0628 \u0627\u0644\u0645\u0643\u0627\u0641\u0622\u062a \u0648\u0627\u0644\u062e\u0635\u0648\u0645\u0627\u062a \u0648\u0641\u0642 \u0633\u064a\u0627\u0633\u0627\u062a \u0627\u0644\u0645\u0646\u0635\u0651\u0629 \u0627\u0644\u0645\u0639\u062a\u0645\u062f\u0629 \u0648\u0627\u0644\u0645\u0639\u0644\u0646\u0629 \u0641\u064a \u0643\u0634\u0641 \u0627\u0644\u0631\u0627\u062a\u0628.",
    ),
)
