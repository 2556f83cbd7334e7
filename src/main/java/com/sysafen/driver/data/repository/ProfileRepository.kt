/*
 * Runs each profile, SOS, contract and account-deletion call to SysaFenApi on the IO dispatcher
 * and returns a Result instead of throwing. Calls that return data pass their response through
 * unwrap, and ack-only calls through ack. Any exception becomes a failed Result holding whatever
 * asAppError maps it to.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.AccountDto
import com.sysafen.driver.data.remote.ApiEnvelope
import com.sysafen.driver.data.remote.DeleteAccountRequest
import com.sysafen.driver.data.remote.DeletionResult
import com.sysafen.driver.data.remote.SosRequest
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Response

class ProfileRepository(private val api: SysaFenApi) {

    suspend fun profile(): Result<AccountDto> = withContext(Dispatchers.IO) {
        // recoverCatching catches the rethrown asAppError value, so the failure stays inside the
        // Result.
        runCatching { api.profile().unwrap() }.recoverCatching { throw it.asAppError() }
    }

    suspend fun updateProfile(changes: Map<String, Any>): Result<AccountDto> = withContext(Dispatchers.IO) {
        runCatching { api.updateProfile(changes).unwrap() }.recoverCatching { throw it.asAppError() }
    }

    suspend fun sos(lat: Double?, lng: Double?, message: String?): Result<Unit> =
        withContext(Dispatchers.IO) {
            runCatching {
                // Blank or whitespace-only messages are sent as null, so "  " becomes null and "
                // help " becomes "help".
                api.sos(SosRequest(lat, lng, message?.trim()?.takeIf { it.isNotBlank() })).ack()
            }.recoverCatching { throw it.asAppError() }
        }

    /** 契約への同意を送信する。 */
    suspend fun acceptContract(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching { api.acceptContract().ack() }.recoverCatching { throw it.asAppError() }
    }

    /** 退会リクエストを送信する。 */
    suspend fun requestAccountDeletion(reason: String): Result<DeletionResult> =
        withContext(Dispatchers.IO) {
            runCatching {
                // The reason is trimmed but never nulled, so a blank reason is sent as "".
                api.requestAccountDeletion(
                    DeleteAccountRequest(reason.trim())
                ).unwrap()
            }.recoverCatching { throw it.asAppError() }
        }
}

/** Ack-only calls: a successful envelope returns; any failure goes through unwrap. */
internal fun Response<ApiEnvelope<Unit>>.ack() {
    // Both checks must hold, so a 2xx response with a null body or success=false still falls
    // through.
    if (isSuccessful && body()?.success == true) return
    unwrap(this)
}
