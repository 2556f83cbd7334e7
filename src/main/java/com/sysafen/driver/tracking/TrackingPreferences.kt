package com.sysafen.driver.tracking

import android.content.Context
import android.content.SharedPreferences

/**
 * The tracking flags that outlive a process: whether the driver wants tracking, whether the server
 * stopped it, the newest fix time, and how far the permission flow has gone.
 *
 * [clearSessionState] drops what belongs to one session; the disclosure and permission-ask flags
 * belong to the install and stay.
 */
class TrackingPreferences(context: Context) {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("sp_tracking", Context.MODE_PRIVATE)

    /** The driver wants tracking to run while signed in. */
    var trackingDesired: Boolean
        get() = prefs.getBoolean(K_DESIRED, false)
        set(value) = prefs.edit().putBoolean(K_DESIRED, value).apply()

    /** The server ended the session (`LOGGED_OUT` heartbeat), so tracking is not re-armed on resume. */
    var trackingStoppedByServer: Boolean
        get() = prefs.getBoolean(K_STOPPED_BY_SERVER, false)
        set(value) = prefs.edit().putBoolean(K_STOPPED_BY_SERVER, value).apply()

    /** Epoch ms of the newest fix; 0 when none. */
    var lastFixAt: Long
        get() = prefs.getLong(K_LAST_FIX_AT, 0L)
        set(value) = prefs.edit().putLong(K_LAST_FIX_AT, value).apply()

    /** Epoch ms of the last service start; 0 when none. */
    var lastStartedAt: Long
        get() = prefs.getLong(K_LAST_STARTED_AT, 0L)
        set(value) = prefs.edit().putLong(K_LAST_STARTED_AT, value).apply()

    /** The tracking state the server last reported. */
    var lastServerState: String?
        get() = prefs.getString(K_LAST_SERVER_STATE, null)
        set(value) = prefs.edit().putString(K_LAST_SERVER_STATE, value).apply()

    /** The prominent location disclosure was accepted. */
    var disclosureAccepted: Boolean
        get() = prefs.getBoolean(K_DISCLOSURE, false)
        set(value) = prefs.edit().putBoolean(K_DISCLOSURE, value).apply()

    /** How many times background location was asked for. */
    var backgroundAskCount: Int
        get() = prefs.getInt(K_BACKGROUND_ASKS, 0)
        set(value) = prefs.edit().putInt(K_BACKGROUND_ASKS, value).apply()

    /** Background location is not asked for again after [MAX_BACKGROUND_ASKS] answers. */
    val backgroundAskExhausted: Boolean
        get() = backgroundAskCount >= MAX_BACKGROUND_ASKS

    /** The notification permission was asked for once (API 33+). */
    var notificationsAsked: Boolean
        get() = prefs.getBoolean(K_NOTIFICATIONS_ASKED, false)
        set(value) = prefs.edit().putBoolean(K_NOTIFICATIONS_ASKED, value).apply()

    /** Forgets this session's tracking state: desire, server stop, fix and start times, server state. */
    fun clearSessionState() {
        prefs.edit()
            .remove(K_DESIRED)
            .remove(K_STOPPED_BY_SERVER)
            .remove(K_LAST_FIX_AT)
            .remove(K_LAST_STARTED_AT)
            .remove(K_LAST_SERVER_STATE)
            .apply()
    }

    private companion object {
        const val K_DESIRED = "tracking_desired"
        const val K_STOPPED_BY_SERVER = "tracking_stopped_by_server"
        const val K_LAST_FIX_AT = "last_fix_at"
        const val K_LAST_STARTED_AT = "last_started_at"
        const val K_LAST_SERVER_STATE = "last_server_state"
        const val K_DISCLOSURE = "disclosure_accepted"
        const val K_BACKGROUND_ASKS = "background_ask_count"
        const val K_NOTIFICATIONS_ASKED = "notifications_asked"
        const val MAX_BACKGROUND_ASKS = 2
    }
}
