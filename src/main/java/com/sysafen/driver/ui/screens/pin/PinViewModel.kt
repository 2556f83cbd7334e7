/*
 * Drives the PIN screen for both picking a new PIN and unlocking with one. Digits collect in
 * `press` until the fourth one, which calls `submit`; `submit` then branches on the mode. In
 * setup, the first entry is held until a matching confirmation, and then a salted hash is saved.
 * In unlock, the salted hash is compared and failures are counted in the store until
 * `MAX_ATTEMPTS` forces a sign-out. Alongside this, a fingerprint path runs
 * `prepareBiometricUnlock` first, and one of the later biometric callbacks clears `biometricBusy`;
 * every path ends in `_state`, with `wipeSession` as the shared sign-out exit.
 */
package com.sysafen.driver.ui.screens.pin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.data.local.BiometricVault.CipherPrep
import com.sysafen.driver.data.local.BiometricVault.Outcome
import com.sysafen.driver.data.local.SecureTokenStore
import com.sysafen.driver.data.repository.AuthRepository
import javax.crypto.Cipher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PinViewModel(
    private val store: SecureTokenStore,
    private val auth: AuthRepository,
    private val vault: BiometricVault,
    mode: PinMode,
) : ViewModel() {

    /**
     * The starting budget comes from the persisted failure count, so a restart keeps it: 2 stored
     * failures start at 3 left, and `coerceAtLeast` stops a count above `MAX_ATTEMPTS` from going
     * negative.
     */
    private val _state = MutableStateFlow(
        PinUiState(
            mode = mode,
            attemptsLeft = (MAX_ATTEMPTS - store.pinFailedAttempts).coerceAtLeast(0),
            pinAvailable = mode == PinMode.SETUP || store.isPinSet,
        )
    )
    val state: StateFlow<PinUiState> = _state.asStateFlow()

    /** Held between the setup entry and its confirmation. Never persisted. */
    private var firstEntry: String? = null

    fun press(c: Char) {
        if (!c.isDigit()) return
        val s = _state.value
        // Taps are dropped while any flag blocks input, and also once four digits are held.
        if (
            !s.pinAvailable || s.busy || s.biometricBusy || s.unlocked ||
            s.sessionWiped || s.entered.length >= PIN_LENGTH
        ) return

        val next = s.entered + c
        _state.update { it.copy(entered = next, error = null) }
        // The tap that completes the fourth digit submits at once.
        if (next.length == PIN_LENGTH) submit(next)
    }

    fun backspace() {
        _state.update {
            if (it.entered.isEmpty()) it else it.copy(entered = it.entered.dropLast(1), error = null)
        }
    }

    private fun submit(pin: String) {
        when (_state.value.mode) {
            PinMode.SETUP -> submitSetup(pin)
            PinMode.UNLOCK -> submitUnlock(pin)
        }
    }

    private fun submitSetup(pin: String) {
        val first = firstEntry
        when {
            // The first complete entry is stashed and the pad is cleared so the same four digits
            // can be typed again.
            first == null -> {
                firstEntry = pin
                _state.update { it.copy(entered = "", confirming = true, error = null) }
            }
            // A mismatch discards the first entry too, so setup restarts from picking rather than
            // only from confirming.
            first != pin -> {
                firstEntry = null
                _state.update {
                    it.copy(
                        entered = "",
                        confirming = false,
                        error = "الرمزان غير متطابقين — حاول مرة أخرى",
                    )
                }
            }
            else -> {
                // Each saved PIN gets a fresh salt, which is stored beside its hash.
                val salt = newSalt()
                store.savePin(hashPin(pin, salt), salt)
                firstEntry = null
                // A confirmed new PIN is treated as an immediate unlock.
                _state.update { it.copy(entered = "", error = null, unlocked = true) }
            }
        }
    }

    private fun submitUnlock(pin: String) {
        val salt = store.pinSalt
        val hash = store.pinHash

        // A missing or blank salt or hash counts as no PIN set.
        if (salt.isNullOrBlank() || hash.isNullOrBlank()) {
            // No PIN set: with a sealed biometric session, wait for the fingerprint
            // instead of unlocking here; otherwise unlock directly.
            if (vault.isEnrolled()) {
                _state.update { it.copy(entered = "") }
            } else {
                _state.update { it.copy(entered = "", unlocked = true) }
            }
            return
        }

        // On a match, both the persisted counter and `attemptsLeft` reset to the full budget.
        if (constantTimeEquals(hashPin(pin, salt), hash)) {
            store.pinFailedAttempts = 0
            _state.update { it.copy(entered = "", error = null, attemptsLeft = MAX_ATTEMPTS, unlocked = true) }
            return
        }

        // The failure is persisted before deciding. For example, with 3 stored failures this wrong
        // PIN leaves 1 and takes the singular word, and the next one leaves 0.
        val failures = store.pinFailedAttempts + 1
        store.pinFailedAttempts = failures
        val left = (MAX_ATTEMPTS - failures).coerceAtLeast(0)
        // When no attempts remain, the session is signed out instead of showing an error.
        if (left == 0) {
            wipeSession()
            return
        }
        _state.update {
            it.copy(
                entered = "",
                attemptsLeft = left,
                error = "رمز غير صحيح — تبقّى $left ${if (left == 1) "محاولة" else "محاولات"}",
            )
        }
    }

    /** Offers fingerprint unlock only when the device supports it and a session is sealed. */
    fun setBiometricSupported(supported: Boolean) {
        val offered = supported && vault.isEnrolled()
        if (_state.value.biometricOffered != offered) {
            _state.update { it.copy(biometricOffered = offered) }
        }
    }

    /** Mark a fingerprint attempt in flight and hand back the cipher to decrypt with. */
    fun prepareBiometricUnlock(): CipherPrep {
        // `biometricBusy` is set before the cipher is fetched, so `press` rejects digits while the
        // prompt is open.
        _state.update { it.copy(biometricBusy = true, error = null) }
        return vault.decryptCipher()
    }

    /** The prompt handed back an authenticated cipher — open the sealed session. */
    fun completeBiometricUnlock(cipher: Cipher) {
        // A successful open resets the PIN failure counter, just as a correct PIN does.
        when (vault.open(cipher)) {
            Outcome.Opened -> {
                store.pinFailedAttempts = 0
                _state.update {
                    it.copy(entered = "", error = null, attemptsLeft = MAX_ATTEMPTS, biometricBusy = false, unlocked = true)
                }
            }
            Outcome.KeyInvalidated -> onBiometricKeyInvalidated()
            // Both of these outcomes abandon fingerprint unlock and sign out.
            Outcome.Failed, Outcome.NothingSealed ->
                abandonBiometric("تعذّر فتح الجلسة المحفوظة — سجّل الدخول من جديد.")
        }
    }

    /** The biometric attempt ended without a credential: show [message]. */
    fun onBiometricRejected(message: String?) {
        // A rejected prompt counts no failure and leaves fingerprint unlock offered.
        _state.update { it.copy(biometricBusy = false, error = message) }
    }

    /** The biometric key was invalidated: drop fingerprint unlock and sign out. */
    fun onBiometricKeyInvalidated() {
        abandonBiometric("تم تغيير بصمات الجهاز، لذلك أُلغي فتح التطبيق بالبصمة لحماية حسابك. سجّل الدخول من جديد.")
    }

    /** Drops fingerprint unlock, shows [message] and signs out. */
    private fun abandonBiometric(message: String) {
        // Drop the biometric sealing so it is not offered again.
        vault.abandon()
        // `biometricOffered` is cleared here, so the option disappears before the sign-out
        // finishes.
        _state.update { it.copy(biometricBusy = false, biometricOffered = false, error = message) }
        wipeSession()
    }

    /** Forgot the PIN: sign out. */
    fun forgotPin() = wipeSession()

    private fun wipeSession() {
        // Block input while signing out.
        _state.update { it.copy(busy = true) }
        // `busy` stays true until `logout` returns, which blocks `press` in the meantime.
        viewModelScope.launch {
            auth.logout()
            // `sessionWiped` is set only after logout completes, and `attemptsLeft` is forced to
            // 0.
            _state.update { it.copy(busy = false, entered = "", sessionWiped = true, attemptsLeft = 0) }
        }
    }
}
