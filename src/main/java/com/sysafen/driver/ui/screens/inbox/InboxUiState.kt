package com.sysafen.driver.ui.screens.inbox

/**
 * @property list  The derived list model; read state lives inside its entries.
 * @property errorRes Fallback message resource, used when there is no [error] text.
 */
data class InboxUiState(
    val loading: Boolean = true,
    /** A background refresh is in flight. */
    val refreshing: Boolean = false,
    val list: InboxList = InboxList(),
    val unreadOnly: Boolean = false,
    val error: String? = null,
    val errorRes: Int? = null,
    val offline: Boolean = false,
    /** [list] came from the local cache. */
    val fromCache: Boolean = false,
    val sessionExpired: Boolean = false,
) {
    /**
     * A state with only errorRes set still counts as failed, which keeps empty false.
     */
    val failed: Boolean get() = error != null || errorRes != null

    /**
     * Recomputed on every read, so toggling unreadOnly changes rows without rebuilding list.
     */
    val rows: List<InboxRow> get() = list.visible(unreadOnly)

    /** Only true once loaded, without an error, and with no visible rows. */
    val empty: Boolean get() = !loading && !failed && rows.isEmpty()
}
