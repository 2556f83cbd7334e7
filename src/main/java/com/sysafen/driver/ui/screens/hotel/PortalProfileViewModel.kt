package com.sysafen.driver.ui.screens.hotel

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.R
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.PortalRepository
import com.sysafen.driver.data.update.UpdateChannel
import com.sysafen.driver.data.update.UpdateStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.crypto.Cipher

/**
 * Drives [PortalProfileScreen] — a hotel employee's own profile.
 *
 * Load → display; Edit → editable fields appear, and Save sends only the
 * fields that actually changed.
 *
 * It also hosts the biometric unlock switch (backed by the optional
 * [BiometricVault]), the self-update flow and facial-recognition enrollment.
 */
class PortalProfileViewModel(
    private val portal: PortalRepository,
    private val auth: AuthRepository,
    /**
     * The signed-in hotel's identity, read on demand. Supplies the initial
     * role, and the hotel name when the profile response leaves it blank.
     */
    private val identity: () -> HotelIdentity,
    /** "تحديث التطبيق" — version check, download and install hand-off. */
    private val updates: UpdateChannel,
    private val vault: BiometricVault? = null,
) : ViewModel() {

    /**
     * The role comes from the identity so the screen has one before the first load returns.
     */
    private val _state = MutableStateFlow(PortalProfileUiState(role = identity().role))
    val state: StateFlow<PortalProfileUiState> = _state.asStateFlow()

    /** Progress of the self-update flow. */
    val updateStatus: StateFlow<UpdateStatus> = updates.status

    /** `false` on builds where self-install is not supported. */
    val updateSupported: Boolean = updates.supported

    private var loadedOnce = false

    init {
        load()
    }

    /**
     * Pull the profile. Safe to call again to retry after a failure; the
     * spinner is only shown until the first successful load.
     *
     * A blank hotel name in the response is filled in from the hotel identity.
     */
    fun load() {
        // The spinner shows only before the first success, so a retry keeps showing the loaded
        // profile. Stale forbidden, offline and error flags are cleared before the new attempt.
        _state.update { it.copy(loading = !loadedOnce, forbidden = false, offline = false, error = null) }
        viewModelScope.launch {
            portal.profile().onSuccess { employee ->
                loadedOnce = true
                val cached = identity().hotelName?.takeIf(String::isNotBlank)
                val fromServer = employee.hotelName?.takeIf(String::isNotBlank)
                val hotelName = fromServer ?: cached
                // Both blank gives a null name. A blank server value with no cached name is
                // replaced by null; with cached "X" it becomes "X".
                val resolved = if (employee.hotelName != hotelName) employee.copy(hotelName = hotelName) else employee
                _state.update {
                    it.copy(
                        loading = false,
                        employee = resolved,
                        role = employee.role?.takeIf(String::isNotBlank) ?: it.role,
                        name = employee.name.orEmpty(),
                        phone = employee.phone.orEmpty(),
                        email = employee.email.orEmpty(),
                    )
                }
            }.onFailure(::fail)

            // Facial-recognition enrollment state; a failure here is ignored.
            portal.faceStatus().onSuccess { face ->
                _state.update {
                    it.copy(
                        faceEnrolled = face.enrolled == true,
                        faceEnrolledAt = face.enrolledAt,
                    )
                }
            }
        }
    }

    // ---- biometric unlock -------------------------------------------------

    /**
     * Declare what the device can do. The enrollment/preference flags are
     * re-read from the vault.
     */
    fun setBiometricAvailability(available: Boolean, canEnroll: Boolean) {
        _state.update { fromVault(it.copy(biometricSupported = available, biometricEnrollable = canEnroll)) }
    }

    /** Re-derive the enrollment/preference flags from the vault. */
    private fun fromVault(state: PortalProfileUiState): PortalProfileUiState {
        val v = vault ?: return state
        return state.copy(
            biometricEnabled = v.isEnrolled,
            biometricPreferred = v.isPreferred(),
        )
    }

    /** The biometric key is gone: drop the vault and sign out. */
    fun onBiometricKeyInvalidated() {
        dropUnreadableVault(
            "تم تغيير بصمات الجهاز، لذلك أُلغي قفل البصمة لحماية حسابك. سجّل الدخول من جديد.",
        )
    }

    /** Arming finished: release the busy lock and show [notice] only if the vault is now enrolled. */
    fun onArmSucceeded(notice: String) {
        _state.update {
            // The vault is read after arming, so the success notice is shown only if the key was
            // actually sealed.
            val enrolled = vault != null && vault.isEnrolled
            fromVault(it.copy(biometricBusy = false, biometricError = null, biometricNotice = if (enrolled) notice else null))
        }
    }

    /**
     * First step of turning the feature off: mark the biometric flow busy and
     * hand out the cipher for the prompt. Returns `null` when there is no vault.
     */
    fun prepareDisable(): BiometricVault.CipherPrep? {
        onBiometricBusy()
        return vault?.decryptCipher()
    }

    /** Second step: the prompt succeeded, so the vault can be disabled with its cipher. */
    fun completeDisable(cipher: Cipher) {
        val v = vault ?: return
        when (v.disable(cipher)) {
            // NothingSealed is handled like a successful open: there was nothing to decrypt, so
            // the feature is simply off.
            BiometricVault.Outcome.Opened, BiometricVault.Outcome.NothingSealed -> {
                _state.update { fromVault(it.copy(biometricBusy = false, biometricNotice = "تم إيقاف قفل البصمة.")) }
            }

            BiometricVault.Outcome.KeyInvalidated -> onBiometricKeyInvalidated()

            BiometricVault.Outcome.Failed -> dropUnreadableVault(
                "تعذّر فك تشفير الجلسة المحفوظة — سجّل الدخول من جديد.",
            )
        }
    }

    /**
     * Drop the now-unreadable vault and send the user back to a password sign-in.
     * The vault is abandoned first, then the session is logged out.
     */
    private fun dropUnreadableVault(notice: String) {
        // The vault is abandoned before logout starts. sessionExpired is set only after logout returns.
        vault?.abandon()
        // fromVault runs after abandon(), so the enrollment and preference flags reflect the
        // dropped vault.
        _state.update { fromVault(it.copy(biometricBusy = false, biometricError = notice)) }
        viewModelScope.launch {
            auth.logout()
            _state.update { it.copy(sessionExpired = true) }
        }
    }

    /** A biometric prompt/decrypt is in flight; clears any earlier biometric message. */
    fun onBiometricBusy() {
        _state.update { it.copy(biometricBusy = true, biometricError = null, biometricNotice = null) }
    }

    /** The prompt resolved without a result to apply: release the busy lock and show [notice]. */
    fun onBiometricRejected(notice: String?) {
        _state.update { fromVault(it.copy(biometricBusy = false, biometricError = notice)) }
    }

    /** "نسيت سماح البصمة لهذا الجهاز" — stop preferring biometric unlock on this device. */
    fun forgetBiometricPreference(notice: String) {
        // When there is no vault, this only updates the message and busy flags.
        vault?.setPreferred(false)
        _state.update { fromVault(it.copy(biometricBusy = false, biometricError = null, biometricNotice = notice)) }
    }

    /** Clear the one-shot save notice. */
    fun dismissNotice() {
        _state.update { it.copy(noticeRes = null) }
    }

    fun startEditing() = _state.update {
        it.copy(editing = true, error = null)
    }

    /** Revert the drafts to the loaded record and leave edit mode. */
    fun cancelEditing() = _state.update {
        it.copy(
            editing = false,
            error = null,
            name = it.employee?.name.orEmpty(),
            phone = it.employee?.phone.orEmpty(),
            email = it.employee?.email.orEmpty(),
        )
    }

    /**
     * Input is capped at 120 UTF-16 characters; longer input is cut, not rejected.
     */
    fun onNameChanged(value: String) =
        _state.update { it.copy(name = value.take(120)) }

    /**
     * Phone drafts are capped at 32 characters.
     */
    fun onPhoneChanged(value: String) =
        _state.update { it.copy(phone = value.take(32)) }

    /**
     * Email drafts are capped at 200 characters.
     */
    fun onEmailChanged(value: String) =
        _state.update { it.copy(email = value.take(200)) }

    // ---- Self-update ("تحديث التطبيق") ------------------------------------

    /** Check for a newer version; skipped while a check is already running. */
    fun checkForUpdates() {
        // Only a running check is skipped. A download or install in progress does not block a new
        // check.
        if (updateStatus.value is UpdateStatus.Checking) return
        viewModelScope.launch { updates.check() }
    }

    /** Start the update flow. */
    fun startUpdate(activity: Activity?) {
        viewModelScope.launch { updates.start(activity) }
    }

    /** Hand an already-downloaded update to the installer. */
    fun installUpdate(activity: Activity?) {
        viewModelScope.launch { updates.completeInstall(activity) }
    }

    /** The intent for the system screen that allows installing updates. */
    fun updatePermissionIntent(): Intent? = updates.permissionIntent()

    /** The permission screen was left — let the update channel continue. */
    fun onUpdatePermissionSettled() {
        viewModelScope.launch { updates.onPermissionSettled() }
    }

    // ---- Facial recognition -----------------------------------------------

    /**
     * "تسجيل الوجه / إعادة تسجيل الوجه" — send the captured photo for
     * enrollment; [onDone] reports whether it succeeded.
     */
    fun enrollFace(photoBase64: String, onDone: (success: Boolean) -> Unit = {}) {
        _state.update { it.copy(enrollingFace = true, error = null) }
        viewModelScope.launch {
            portal.enrollFace(photoBase64)
                .onSuccess { face ->
                    _state.update {
                        it.copy(
                            enrollingFace = false,
                            faceEnrolled = true,
                            faceEnrolledAt = face.enrolledAt,
                            noticeRes = R.string.hotel_profile_saved,
                        )
                    }
                    // The callback runs after the state shows the enrollment.
                    onDone(true)
                }
                .onFailure {
                    // fail() resets loading and saving but not enrollingFace, so it is cleared
                    // here.
                    _state.update { s -> s.copy(enrollingFace = false) }
                    fail(it)
                    onDone(false)
                }
        }
    }

    /** Submit the drafts. When nothing changed, just leave edit mode. */
    fun save() {
        val current = _state.value
        if (!current.canSave) return
        val payload = current.changedFields()
        // Nothing differs after trimming, so no request is sent.
        if (payload.isEmpty()) {
            _state.update { it.copy(editing = false) }
            return
        }

        _state.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            portal.updateProfile(payload)
                .onSuccess { updated ->
                    loadedOnce = true
                    _state.update {
                        it.copy(
                            employee = updated,
                            editing = false,
                            saving = false,
                            noticeRes = R.string.hotel_profile_saved,
                            name = updated.name.orEmpty(),
                            phone = updated.phone.orEmpty(),
                            email = updated.email.orEmpty(),
                        )
                    }
                }
                .onFailure {
                    // fail() also clears saving; this keeps the flag off even on the
                    // auth-failure path's ordering.
                    _state.update { s -> s.copy(saving = false) }
                    fail(it)
                }
        }
    }

    /** The trimmed fields that differ from the loaded record. */
    private fun PortalProfileUiState.changedFields(): Map<String, Any> {
        val base = employee
        return buildMap {
            // Comparison is on trimmed text with a missing field read as "", so whitespace-only
            // edits send nothing. Clearing a field sends "".
            if (name.trim() != base?.name.orEmpty().trim()) put("name", name.trim())
            if (phone.trim() != base?.phone.orEmpty().trim()) put("phone", phone.trim())
            if (email.trim() != base?.email.orEmpty().trim()) put("email", email.trim())
        }
    }

    /** Dismiss the error banner and the offline flag. */
    fun dismissError() = _state.update { it.copy(offline = false, error = null) }

    private fun fail(error: Throwable) {
        when {
            // The session is no longer valid: forget it and sign out.
            error is ApiException && error.isAuthFailure -> {
                // The session is forgotten locally here, while dropUnreadableVault goes through
                // auth.logout().
                auth.forgetSession()
                _state.update { it.copy(loading = false, saving = false, sessionExpired = true) }
            }

            // Not allowed: show the message, keep the rest of the screen usable.
            error is ApiException && error.isForbidden -> _state.update {
                // The loaded profile and drafts stay, so only the failed action is blocked.
                it.copy(loading = false, saving = false, forbidden = true, error = error.message)
            }

            // The offline flag and the error text are set together; dismissError() clears both.
            error is OfflineException -> _state.update {
                it.copy(loading = false, saving = false, offline = true, error = error.message)
            }

            else -> _state.update { it.copy(loading = false, saving = false, error = error.message) }
        }
    }
}
