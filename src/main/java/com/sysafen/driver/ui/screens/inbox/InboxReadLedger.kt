package com.sysafen.driver.ui.screens.inbox

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.sysafen.driver.data.remote.InboxDto
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.ui.control.InboxNotifyLedger

/**
 * The device's inbox memory for the signed-in account: ids read on this device, ids already
 * notified (and whether the first silent pass ran), and the last fetched page for offline use.
 *
 * [bind] ties it to an account: a different account wipes it first. Bounded: each id set keeps its
 * newest [MAX_IDS] entries.
 */
class InboxReadLedger(
    context: Context,
    private val gson: Gson = LenientNumbers.gson(),
) : InboxNotifyLedger {

    private val prefs: SharedPreferences =
        context.applicationContext.getSharedPreferences("sp_inbox_ledger", Context.MODE_PRIVATE)
    private val lock = Any()

    /** Binds the ledger to [accountId]; state left by another account is dropped. */
    fun bind(accountId: String?) = synchronized(lock) {
        val owner = accountId.orEmpty()
        if (prefs.getString(K_OWNER, null) != owner) {
            prefs.edit().clear().putString(K_OWNER, owner).apply()
        }
    }

    fun readIds(): Set<String> = synchronized(lock) { ids(K_READ) }

    fun markRead(id: String) = synchronized(lock) {
        if (id.isNotBlank()) putIds(K_READ, ids(K_READ) + id)
    }

    /** The last fetched inbox page, or null when none or unreadable. */
    fun cached(): InboxDto? = synchronized(lock) {
        val raw = prefs.getString(K_CACHE, null) ?: return null
        runCatching { gson.fromJson(raw, InboxDto::class.java) }.getOrNull()
    }

    fun putCache(bundle: InboxDto) = synchronized(lock) {
        runCatching { prefs.edit().putString(K_CACHE, gson.toJson(bundle)).apply() }
        Unit
    }

    override fun notifiedIds(): Set<String> = synchronized(lock) { ids(K_NOTIFIED) }

    override fun isNotifySeeded(): Boolean = synchronized(lock) { prefs.getBoolean(K_SEEDED, false) }

    override fun markNotified(ids: Collection<String>) = synchronized(lock) {
        putIds(K_NOTIFIED, ids(K_NOTIFIED) + ids.filter { it.isNotBlank() })
    }

    override fun markNotifySeeded() = synchronized(lock) {
        prefs.edit().putBoolean(K_SEEDED, true).apply()
    }

    /** Forgets everything, the bound account included. */
    fun clear() = synchronized(lock) {
        prefs.edit().clear().apply()
    }

    /** Insertion-ordered, so trimming drops the oldest ids. */
    private fun ids(key: String): LinkedHashSet<String> {
        val raw = prefs.getString(key, null) ?: return LinkedHashSet()
        return runCatching { gson.fromJson(raw, Array<String>::class.java).filterNotNull().toCollection(LinkedHashSet()) }
            .getOrDefault(LinkedHashSet())
    }

    private fun putIds(key: String, ids: Set<String>) {
        prefs.edit().putString(key, gson.toJson(ids.toList().takeLast(MAX_IDS))).apply()
    }

    private companion object {
        const val K_OWNER = "owner"
        const val K_READ = "read_ids"
        const val K_NOTIFIED = "notified_ids"
        const val K_SEEDED = "notify_seeded"
        const val K_CACHE = "cache"
        const val MAX_IDS = 500
    }
}
