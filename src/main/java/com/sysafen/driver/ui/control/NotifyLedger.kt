package com.sysafen.driver.ui.control

import com.sysafen.driver.device.CommandEffect

/**
 * Anti-spam ledger for notify effects: the same visible alert is shown only
 * once per process lifetime. Dedup key: severity, title in both locales and
 * body in both locales.
 *
 * Bounded and in-memory: the oldest key is evicted past [max].
 */
internal class NotifyLedger(private val max: Int = 32) {
    private val seen = LinkedHashSet<String>()

    /** True only the FIRST time this content is seen this process lifetime. */
    fun firstTime(effect: CommandEffect.Notify): Boolean {
        val key = buildString {
            append(effect.severity)
            // The NUL separator stops adjacent fields from merging, so titles "ab"+"c" and
            // "a"+"bc" give different keys.
            append('\u0000').append(effect.title.ar)
            append('\u0000').append(effect.title.en)
            append('\u0000').append(effect.body.ar)
            append('\u0000').append(effect.body.en)
        }
        // A repeat does not move its key, so eviction follows first sighting, not latest.
        if (!seen.add(key)) return false
        while (seen.size > max) {
            // Once evicted, the same content counts as first-time again.
            seen.remove(seen.firstOrNull() ?: break)
        }
        return true
    }
}
