package com.sysafen.driver.ui.screens.settings

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.sysafen.driver.data.local.BiometricVault
import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.ProfileRepository
import com.sysafen.driver.data.update.UpdateChannel
import com.sysafen.driver.data.update.UpdateStatus
import javax.crypto.Cipher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Settings screen state: app updates, biometric unlock, logout and the
 * account-deletion wizard.
 *
 *  - deletion is only sent from the confirmation step, once the state reports
 *    it as confirmed;
 *  - nothing is queued offline: without a connection the wizard stays on the
 *    confirmation step with a message;
 *  - after a finished deletion the session is ended locally as well.
 */
class SettingsViewModel(
    private val profile: ProfileRepository,
    private val auth: AuthRepository,
    private val vault: BiometricVault,
    private val updates: UpdateChannel,
) : ViewModel() {

    val updateStatus: StateFlow<UpdateStatus> = updates.status
    val updateSupported: Boolean = updates.supported

    private val _state = MutableStateFlow(
        SettingsUiState(
            driverName = run {
                auth.driverName
            },
        ).fromVault(),
    )
    val state: StateFlow<SettingsUiState> = _state.asStateFlow()

    fun startDelete() = _state.update {
        it.copy(
            deleteStep = DeleteStep.EXPLAIN,
            deleteReason = "",
            confirmText = "",
            deleteError = null,
            offlineBlocked = false,
        )
    }

    fun cancelDelete() = _state.update {
        it.copy(deleteStep = DeleteStep.IDLE, deleteReason = "", confirmText = "", deleteError = null)
    }

    /**
     * The reason is capped at 300 characters; longer input is cut, not rejected.
     */
    fun onReasonChange(v: String) = _state.update { it.copy(deleteReason = v.take(300)) }

    /**
     * Editing the confirmation text clears the previous error.
     */
    fun onConfirmTextChange(v: String) = _state.update { it.copy(confirmText = v, deleteError = null) }

    fun checkForUpdates() {
        // Skips starting another check while one is already running.
        if (updateStatus.value is UpdateStatus.Checking) return
        viewModelScope.launch { updates.check() }
    }

    fun startUpdate(activity: Activity?) {
        viewModelScope.launch { updates.start(activity) }
    }

    /** Completes installing a downloaded update. */
    fun installUpdate(activity: Activity?) {
        viewModelScope.launch { updates.completeInstall(activity) }
    }

    /** The driver came back from the settings screen where they allow installs. */
    fun onUpdatePermissionSettled() {
        viewModelScope.launch { updates.onPermissionSettled() }
    }

    fun updatePermissionIntent() = updates.permissionIntent()

    fun proceedToConfirm() {
        // Only moves forward from EXPLAIN; on any other step the state is left unchanged.
        _state.update { if (it.deleteStep == DeleteStep.EXPLAIN) it.copy(deleteStep = DeleteStep.CONFIRM) else it }
    }

    fun confirmDelete() {
        val s = _state.value
        // Ignored unless the wizard is on the confirmation step and the state reports the deletion
        // as confirmed, so the request can't be sent from any other step.
        if (s.deleteStep != DeleteStep.CONFIRM || !s.confirmed) return
        // Moving to SENDING before launching makes a second tap fail the step check above, so only
        // one request goes out per confirmation.
        _state.update { it.copy(deleteStep = DeleteStep.SENDING, deleteError = null, offlineBlocked = false) }

        viewModelScope.launch {
            // Sends the reason captured in the snapshot taken when confirmation was accepted, not
            // any later edit.
            val outcome = profile.requestAccountDeletion(s.deleteReason)
            outcome.onSuccess { result ->
                _state.update { it.copy(deleteStep = DeleteStep.DONE, deletion = result) }
            }
            outcome.onFailure { e ->
                when {
                    // The session is gone — forget it locally.
                    e is ApiException && e.isAuthFailure -> {
                        // Auth failures leave the wizard entirely and raise sessionLost instead of
                        // showing an error on the confirmation step.
                        auth.forgetSession()
                        _state.update { it.copy(deleteStep = DeleteStep.IDLE, sessionLost = true) }
                    }

                    // Nothing was sent; the driver can try again once online.
                    e is OfflineException ->
                        _state.update {
                            // Stays on the confirmation step with offlineBlocked set, so the
                            // driver can retry once a connection is back.
                            it.copy(
                                deleteStep = DeleteStep.CONFIRM,
                                offlineBlocked = true,
                                deleteError = "لم يُرسل الطلب — لا يوجد اتصال بالإنترنت.",
                            )
                        }

                    // Any other failure goes back to the confirmation step with its message.
                    else ->
                        _state.update {
                            it.copy(deleteStep = DeleteStep.CONFIRM, deleteError = e.message ?: "تعذّر إرسال طلب الحذف")
                        }
                }
            }
        }
    }

    /** Leaves the finished deletion wizard and ends the session. */
    fun finishDeletion(onDone: () -> Unit) {
        viewModelScope.launch {
            // With no finished result, or one without revoked access, only the local session is
            // dropped.
            val done = _state.value.deletion
            // Once access is revoked, log out fully; otherwise only drop the local session.
            if (done != null && done.accessRevoked) auth.logout() else auth.forgetSession()
            _state.update { it.copy(deleteStep = DeleteStep.IDLE) }
            onDone()
        }
    }

    // -- Biometric unlock ----------------------------------------------------

    fun setBiometricAvailability(supported: Boolean, usable: Boolean) {
        _state.update { it.copy(biometricSupported = supported, biometricEnrollable = usable).fromVault() }
    }

    /** The device no longer honours the key that seals the session. */
    fun onBiometricKeyInvalidated() {
        dropUnreadableVault(
            "تم تغيير بصمات الجهاز، لذلك أُلغي فتح التطبيق بالبصمة لحماية حسابك. سجّل الدخول من جديد.",
        )
    }

    fun onBiometricRejected(msg: String?) {
        _state.update { it.copy(biometricBusy = false, biometricError = msg).fromVault() }
    }

    fun onArmSucceeded(notice: String) {
        // Only announce success if the vault really is enrolled.
        _state.update {
            it.copy(
                biometricBusy = false,
                biometricError = null,
                biometricNotice = notice.takeIf { vault.isEnrolled() },
            ).fromVault()
        }
    }

    /** Marks biometrics busy and prepares the cipher the prompt has to unlock. */
    fun prepareDisable(): BiometricVault.CipherPrep {
        // Busy is set before the cipher is prepared, which also clears any earlier error or
        // notice.
        onBiometricBusy()
        return vault.decryptCipher()
    }

    /** Finishes turning biometric unlock off with the cipher the prompt unlocked. */
    fun completeDisable(cipher: Cipher) {
        when (vault.disable(cipher)) {
            BiometricVault.Outcome.Opened, BiometricVault.Outcome.NothingSealed ->
                _state.update {
                    // Vault flags are re-read first; busy and the notice are then applied on top
                    // of them.
                    it.fromVault().copy(biometricBusy = false, biometricNotice = "تم إيقاف فتح التطبيق بالبصمة.")
                }
            BiometricVault.Outcome.KeyInvalidated -> onBiometricKeyInvalidated()
            BiometricVault.Outcome.Failed ->
                dropUnreadableVault("تعذّر فك تشفير الجلسة المحفوظة — سجّل الدخول من جديد.")
        }
    }

    /** Stops preferring biometric unlock and shows the given notice. */
    fun forgetBiometricPreference(notice: String) {
        vault.setPreferred(false)
        _state.update {
            it.fromVault().copy(biometricBusy = false, biometricError = null, biometricNotice = notice)
        }
    }

    fun dismissBiometricMessage() {
        _state.update { it.copy(biometricError = null, biometricNotice = null) }
    }

    fun onBiometricBusy() {
        _state.update { it.copy(biometricBusy = true, biometricError = null, biometricNotice = null) }
    }

    /** The stored session can't be read: abandon the vault, say why and log out. */
    private fun dropUnreadableVault(msg: String) {
        // The vault is abandoned before the state is refreshed, so fromVault picks up the cleared
        // enrolment and preference.
        vault.abandon()
        _state.update { it.copy(biometricBusy = false, biometricError = msg).fromVault() }
        // sessionLost is raised only after logout has returned.
        viewModelScope.launch {
            auth.logout()
            _state.update { it.copy(sessionLost = true) }
        }
    }

    /**
     * State mirrors the vault only when this runs; vault changes made elsewhere show up after the
     * next call.
     */
    private fun SettingsUiState.fromVault() =
        copy(biometricEnabled = vault.isEnrolled(), biometricPreferred = vault.isPreferred())

    /** Logs out once; taps while a logout is running are ignored. */
    fun logout(onDone: () -> Unit) {
        // loggingOut is never cleared here, so every later call returns early as well.
        if (_state.value.loggingOut) return
        _state.update { it.copy(loggingOut = true) }
        viewModelScope.launch {
            auth.logout()
            onDone()
        }
    }
}
