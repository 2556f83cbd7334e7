package com.sysafen.driver.ui.screens.inbox

/** Who keeps a row's read state, and where a tap's read goes. */
object InboxRead {

    /** Portal, perf and app-control items are read on the server; announcements and tickets only here. */
    fun ownerOf(source: String): ReadOwner =
        if (source in InboxSources.INSTANCE.getSERVER_BACKED()) ReadOwner.SERVER else ReadOwner.DEVICE

    /** Null for a row already read: nothing to record. */
    fun dispatchFor(row: InboxRow): ReadDispatch? = when {
        row.isRead -> null
        ownerOf(row.entry.source) == ReadOwner.SERVER -> ReadDispatch.LEDGER_AND_SERVER
        else -> ReadDispatch.LEDGER_ONLY
    }
}
