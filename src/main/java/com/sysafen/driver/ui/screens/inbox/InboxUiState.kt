package com.sysafen.driver.ui.screens.inbox

/**
 * @property list  The derived list model; read state lives inside its entries.
 * @property errorId Fallback message resource, used when there is no [errorDetail] text.
 */
data class InboxUiState(
    val isLoading: Boolean = true,
    /** A background refresh is in flight. */
    val isRefreshing: Boolean = false,
    val list: InboxList = InboxList(),
    val showUnreadOnly: Boolean = false,
    val errorDetail: String? = null,
    val errorId: Int? = null,
    val isOffline: Boolean = false,
    /** [list] came from the local cache. */
    val showingCached: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /**
     * A state with only errorId set still counts as failed, which keeps empty false.
     */
    val failed: Boolean get() = errorDetail != null || errorId != null

    /**
     * Recomputed on every read, so toggling showUnreadOnly changes rows without rebuilding list.
     */
    val rows: List<InboxRow> get() = list.visible(showUnreadOnly)

    /** Only true once loaded, without an error, and with no visible rows. */
    val empty: Boolean get() = !isLoading && !failed && rows.isEmpty()
}
