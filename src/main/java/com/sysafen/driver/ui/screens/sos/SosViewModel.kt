/*
 * Sends an emergency report through the profile repository and shows its progress as one
 * SosUiState flow. send marks the state as sending and stores the coordinates, then starts a
 * coroutine whose result sets sent, sessionExpired, offline or error. retry sends again with the
 * stored coordinates, and reset clears everything except the note.
 */
package com.sysafen.driver.ui.screens.sos

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import kotlinx.coroutines.launch

import com.sysafen.driver.data.remote.ApiException
import com.sysafen.driver.data.remote.OfflineException
import com.sysafen.driver.data.repository.AuthRepository
import com.sysafen.driver.data.repository.ProfileRepository

/**
 * بلاغ عاجل — يُرسِل إشارة طوارئ مع إحداثيات السائق (إن توفرت) ووصف اختياري.
 */
class SosViewModel(
    private val profile: ProfileRepository,
    private val auth: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(SosUiState())
    val state: StateFlow<SosUiState> = _state.asStateFlow()

    /**
     * Notes are cut to 300 characters, so a pasted 350-character text keeps only its first 300.
     */
    fun onNoteChange(v: String) { _state.update { it.copy(note = v.take(300)) } }

    fun reset() { _state.update { SosUiState(note = it.note) } }

    /** إعادة محاولة الإرسال بنفس وصف وإحداثيات الفشل. */
    fun retry() { send(_state.value.lastLat, _state.value.lastLng) }

    /** يُرسِل البلاغ بالإحداثيات (أو null إن لم تتوفر). */
    fun send(lat: Double? = null, lng: Double? = null) {
        // Blocks double submission: while a request is in flight, another tap returns without
        // calling the repository.
        if (_state.value.sending) return
        // Clearing error and offline here keeps failed false until this attempt finishes.
        _state.update {
            it.copy(sending = true, sent = false, error = null, offline = false,
                lastLat = lat, lastLng = lng)
        }
        viewModelScope.launch {
            // The note is read when the coroutine runs, so it is the latest value at that moment.
            val r = profile.sos(lat, lng, _state.value.note)
            r.onSuccess {
                _state.update {
                    it.copy(sending = false, sent = true,
                        sentAt = System.currentTimeMillis(),
                        sentWithoutLocation = (lat == null || lng == null))
                }
            }.onFailure { e ->
                if (e is ApiException && e.isAuthFailure) {
                    // الجلسة منتهية على السيرفر — انزع الجلسة المحلية
                    auth.forgetSession()
                    // error and offline stay cleared, so failed stays false here and the screen
                    // must react to sessionExpired.
                    _state.update { it.copy(sending = false, sessionExpired = true) }
                } else if (e is OfflineException) {
                    // لا إنترنت — لا يمكن الإرسال الآن
                    _state.update { it.copy(sending = false, offline = true,
                        error = "لم يُرسل البلاغ — لا يوجد اتصال بالإنترنت. اتصل بالإدارة هاتفياً.") }
                } else {
                    // Falls back to a fixed text when the exception carries no message.
                    _state.update { it.copy(sending = false,
                        error = e.message ?: "لم يُرسل البلاغ") }
                }
            }
        }
    }
}
