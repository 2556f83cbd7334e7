/*
 * Immutable state for a documents screen: the load status, the document list, and the error,
 * offline, session and upload flags.
 */
package com.sysafen.driver.ui.screens.documents

data class DocumentsUiState(
    val loading: Boolean  = true,
    val documents: List<DocumentItem>  = emptyList(),
    val error: String?  = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,
    val uploading: Boolean = false,
    val uploadError: String? = null,
    val uploadDone: Boolean  = false
) {
    /**
     * True only once loading has finished with no error and no offline flag, so a failed or
     * offline load never reads as an empty list.
     */
    val isEmpty: Boolean get() = !loading && error == null && !offline && documents.isEmpty()
}
