/*
 * Fetches announcements and ranking through the API on the IO dispatcher, and returns each outcome
 * as a Result.
 */
package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Content: announcements and ranking. */
class ContentRepository(private val api: SysaFenApi) {
    suspend fun announcements() = withContext(Dispatchers.IO) {
        // Any exception, including one from unwrap, ends as a failure holding its asAppError form.
        runCatching { api.announcements().unwrap() }.recoverCatching { throw it.asAppError() }
    }

    suspend fun ranking() = withContext(Dispatchers.IO) {
        runCatching { api.ranking().unwrap() }.recoverCatching { throw it.asAppError() }
    }
}
