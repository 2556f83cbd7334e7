package com.sysafen.driver.ui.screens.inbox

/** One derived render row. */
data class InboxRow(
    val entry: InboxEntry,
    val isRead: Boolean,
) {
    /**
     * Derived from isRead on each access, so there is no separate flag to keep in sync.
     */
    val unread: Boolean get() = !isRead
}
