package com.sysafen.driver.data.repository

import com.sysafen.driver.data.remote.AppVersionPolicy
import com.sysafen.driver.data.remote.SysaFenApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Fetches the version policy for this build, reporting its own
 * [currentVersionCode].
 */
class UpdateRepository(
    private val api: SysaFenApi,
    private val currentVersionCode: Int,
    private val applicationId: String = "com.sysafen.driver",
) {
    /**
     * The "hotel" match below is case-sensitive, so an applicationId like "com.x.Hotel" still
     * reports as "driver".
     */
    suspend fun policy(): Result<AppVersionPolicy> = withContext(Dispatchers.IO) {
        // Hotel builds report as "hotels", everything else as "driver".
        val app = if (applicationId.contains("hotel")) "hotels" else "driver"
        // Failures, including those from unwrap, are rethrown as their asAppError() mapping.
        runCatching {
            unwrap(api.appVersion(versionCode = currentVersionCode, applicationId = applicationId, app = app))
        }.recoverCatching { throw it.asAppError() }
    }
}
