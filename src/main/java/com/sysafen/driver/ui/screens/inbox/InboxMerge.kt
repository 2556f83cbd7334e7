package com.sysafen.driver.ui.screens.inbox

import com.sysafen.driver.data.remote.InboxCountsDto

/** Builds the [InboxList] from the mapped entries and the reads recorded on this device. */
object InboxMerge {

    /**
     * A row is read when this device read it, or when the server owns its read state and says it
     * is read. [counts] is the server's tally, which can't see reads of device-tracked sources, so
     * the unread count is taken from the merged rows.
     */
    fun merge(entries: List<InboxEntry>, counts: InboxCountsDto?, readIds: Set<String>): InboxList {
        val rows = entries.map { e ->
            val serverRead = InboxRead.ownerOf(e.source) == ReadOwner.SERVER && e.serverRead == true
            InboxRow(e, isRead = e.id in readIds || serverRead)
        }
        return InboxList(rows = rows, unread = rows.count { it.unread })
    }
}
