package com.sysafen.driver.security

import android.content.Context
import android.os.Build
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Collects the raw on-device signals [RootDetector] evaluates and caches one [RootDetector.Verdict]
 * for the whole process lifetime.
 */
object DeviceIntegrity {
    private const val TAG = "SysaFenIntegrity"

    /**
     * Volatile so that peek() on any thread sees the verdict written from the IO dispatcher.
     */
    @Volatile
    private var cached: RootDetector.Verdict? = null

    /** Non-suspending cache peek — null until [verdict] has run once. Safe to call from any thread. */
    fun peek(): RootDetector.Verdict? = cached

    /** Runs collection + evaluation off the main thread on first call, then caches for the process lifetime. */
    suspend fun verdict(context: Context): RootDetector.Verdict {
        cached?.let { return it }
        return withContext(Dispatchers.IO) {
            // Checked again after the switch to IO so a caller that arrives after another has
            // stored a verdict reuses it instead of collecting again.
            cached ?: RootDetector.evaluate(
                RootDetector.collect(installedRootManagers(context), readProps())
            ).also {
                cached = it
                Log.i(TAG, "integrity: rooted=${it.rooted} signals=[${it.asReport()}]")
            }
        }
    }

    private fun installedRootManagers(context: Context): Set<String> {
        val pm = context.packageManager
        return buildSet {
            // PackageManager.getPackageInfo throws when the package isn't installed — that's the
            // expected "absent" case for every non-present root manager, not an error.
            // Any Throwable counts as absent.
            RootDetector.ROOT_PACKAGES.forEach { pkg ->
                if (runCatching { pm.getPackageInfo(pkg, 0); true }.getOrDefault(false)) add(pkg)
            }
        }
    }

    private fun readProps(): Map<String, String> = buildMap {
        // A null Build.TAGS is stored as an empty string, so this key is always present.
        put("ro.build.tags", Build.TAGS ?: "")
        // android.os.SystemProperties is hidden API, so it is reached through reflection.
        listOf("ro.debuggable", "ro.secure").forEach { key ->
            runCatching {
                (Class.forName("android.os.SystemProperties")
                    .getMethod("get", String::class.java)
                    .invoke(null, key) as? String)
                    ?.takeIf { it.isNotBlank() }
                    ?.let { put(key, it) }
            }
        }
    }
}
