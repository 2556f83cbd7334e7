/*
 * Loads the salary list on the IO dispatcher and returns it as a Result.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.SalaryRecord
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads the caller's salary records. */
class SalaryRepository(private val api: SysaFenApi) {

    suspend fun salary(): Result<List<SalaryRecord>> = withContext(Dispatchers.IO) {
        // Rethrowing inside recoverCatching keeps the failure but swaps in the asAppError form.
        runCatching { unwrap(api.salary()) }.recoverCatching { throw it.asAppError() }
    }
}
