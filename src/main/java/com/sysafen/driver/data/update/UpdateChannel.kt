package com.sysafen.driver.data.update

import android.app.Activity
import android.content.Intent
import kotlinx.coroutines.flow.StateFlow

/**
 * A source of app updates: checks for a new build, starts and completes its install.
 */
interface UpdateChannel {

    /** Observable update status. */
    val status: StateFlow<UpdateStatus>

    /** Whether this channel is supported on this build. */
    val supported: Boolean

    /** Checks for an update and returns the new status. */
    suspend fun check(): UpdateStatus

    /** Begins the update. */
    suspend fun start(activity: Activity?)

    /**
     * Re-probe the channel's OS permission after the user returns from its settings. No-op by
     * default.
     */
    suspend fun onPermissionSettled() {}

    /** Finishes installing a prepared update. */
    suspend fun completeInstall(activity: Activity?)

    /**
     * Settings intent for this channel's install-permission grant, or null when none is needed
     * (the default).
     */
    fun permissionIntent(): Intent? = null
}
