package com.sysafen.driver.ui.screens.inbox

/**
 * The merged inbox as the screen renders it: the rows (newest first, as mapped) with their read
 * state, and how many of them are unread.
 */
data class InboxList(
    val rows: List<InboxRow> = emptyList(),
    val unread: Int = 0,
) {
    /** Every row, or only the unread ones when [unreadOnly]. */
    fun visible(unreadOnly: Boolean): List<InboxRow> = if (unreadOnly) rows.filter { it.unread } else rows
}
