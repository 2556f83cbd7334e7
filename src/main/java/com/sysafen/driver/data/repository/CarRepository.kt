/*
 * Loads car data through the API on the IO dispatcher and returns a Result instead of throwing.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.CarData
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CarRepository(private val api: SysaFenApi) {
    suspend fun car(): Result<CarData> = withContext(Dispatchers.IO) {
        // Rethrowing inside recoverCatching keeps the Result failed, but it now holds the
        // asAppError form.
        runCatching { api.car().unwrap() }.recoverCatching { throw it.asAppError() }
    }
}
