package com.sysafen.driver.ui.screens.documents

import com.sysafen.driver.data.remote.DocumentEntry

/**
 * One document row: the document type together with the server's entry for it.
 */
data class DocumentItem(val type: String, val entry: DocumentEntry) {
    /**
     * Each property reads through to entry on every access; nothing is copied or cached here.
     */
    val name: String? get() = entry.name
    val expiresInDays: Int? get() = entry.expiresInDays
    val expiryDate: String? get() = entry.expiryDate
    val expiryDateIso: String? get() = entry.expiryDateIso
    val expiryState: String? get() = entry.expiryState
    val warnDays: Int? get() = entry.warnDays
    val url: String? get() = entry.url

    /** The ISO expiry date when present and not blank, else the plain
     * expiry date when present and not blank, else null. */
    val shownExpiry: String? get() = expiryDateIso?.takeIf { it.isNotBlank() } ?: expiryDate?.takeIf { it.isNotBlank() }
}
