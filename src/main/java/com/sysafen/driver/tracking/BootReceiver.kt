package com.sysafen.driver.tracking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.sysafen.driver.SysaFenApp

/**
 * After a reboot or an app update, asks the tracking controller to restore tracking.
 *
 * Only `BOOT_COMPLETED` and `MY_PACKAGE_REPLACED` are handled. Everything here is defensive: a crash in a
 * receiver is silent, so failures are logged instead of thrown.
 */
class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val action = intent?.action ?: return
        // Any other action is ignored without logging.
        if (action != Intent.ACTION_BOOT_COMPLETED && action != Intent.ACTION_MY_PACKAGE_REPLACED) return

        // Any failure while restoring is only logged, never rethrown.
        runCatching {
            // runCatching is inline, so this return exits onReceive, with no log, when the
            // application isn't SysaFenApp.
            val container = (context.applicationContext as? SysaFenApp)?.container ?: return
            val started = container.trackingController.restoreAfterBoot()
            Log.i(TAG, "$action → tracking ${if (started) "restored" else "not restored"}")
        }.onFailure { e ->
            Log.e(TAG, "boot recovery failed: ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    private companion object {
        const val TAG = "SysaFenBoot"
    }
}
