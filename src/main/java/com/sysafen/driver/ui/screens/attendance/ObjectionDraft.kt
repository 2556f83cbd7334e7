/*
 * Holds an objection's date and note, and derives sendability and characters left.
 */
package com.sysafen.driver.ui.screens.attendance

data class ObjectionDraft(
    val date: String,
    val note: String = "",
) {
    val canSend: Boolean get() = note.trim().isNotEmpty()
    val charsLeft: Int get() = OBJECTION_NOTE_MAX - note.length
}
