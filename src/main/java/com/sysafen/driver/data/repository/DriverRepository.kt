/*
 * Wraps remote API calls on the IO dispatcher, each returning a Result whose failure holds the
 * caught exception mapped through asAppError.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.AskAssistantResponse
import com.sysafen.driver.data.remote.DashboardData
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DriverRepository(private val api: SysaFenApi) {

    suspend fun dashboard(): Result<DashboardData> = withContext(Dispatchers.IO) {
        // Throwing inside recoverCatching keeps the Result failed but swaps in the asAppError form
        // of the exception.
        runCatching { api.dashboard().unwrap() }.recoverCatching { throw it.asAppError() }
    }

    suspend fun askAssistant(question: String): Result<AskAssistantResponse> =
        withContext(Dispatchers.IO) {
            // The question goes out as a one-entry map under the key "question".
            runCatching { api.askAssistant(mapOf("question" to question)).unwrap() }
                .recoverCatching { throw it.asAppError() }
        }
}
