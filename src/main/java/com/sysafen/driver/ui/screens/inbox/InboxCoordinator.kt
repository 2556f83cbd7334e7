package com.sysafen.driver.ui.screens.inbox

import com.sysafen.driver.data.repository.InboxRepository
import com.sysafen.driver.ui.control.InboxNotifier
import com.sysafen.driver.ui.control.InboxNotifyOutcome

/**
 * The background inbox poll: fetches the first page for the signed-in driver, keeps it as the
 * offline copy and hands its entries to the [InboxNotifier]. Entries already read on this device
 * are not paged.
 */
class InboxCoordinator(
    private val repository: InboxRepository,
    private val ledger: InboxReadLedger,
    private val notifier: InboxNotifier,
    /** The signed-in account, which the ledger is bound to before each pass. */
    private val accountId: () -> String?,
    /** Whether a pass may run now (a driver session). */
    private val eligible: () -> Boolean,
) {
    /** One pass; null when not eligible or the fetch failed. */
    suspend fun poll(): InboxNotifyOutcome? {
        if (!eligible()) return null
        ledger.bind(accountId())
        val bundle = repository.inbox().getOrNull() ?: return null
        ledger.putCache(bundle)
        return notifier.onEntries(InboxMapper.entries(bundle), inFlight = ledger.readIds())
    }
}
