/*
 * Immutable value pairing a document's type and optional name with its expiry state and optional
 * days left.
 */
package com.sysafen.driver.ui.screens.home

data class DocumentWarning(
    val type: String,
    val name: String?,
    val expired: Boolean,
    val daysLeft: Long?,
)
