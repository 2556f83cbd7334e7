package com.sysafen.driver.ui.screens.suggestions

/**
 * State of the suggestions screen: a single text field plus send.
 *
 *  - [canSend] requires non-blank text and no request already in flight.
 *  - [sent] marks a successful submit.
 *  - [error]/[sessionExpired] are whole-submit failures; an auth failure is
 *    kept apart from any other error.
 *  - [charsLeft] is derived from the text length against [MAX_CHARS].
 *
 * The length ceiling is applied to the input itself by the ViewModel's
 * `onTextChange`, so the text never exceeds [MAX_CHARS].
 */
data class SuggestionsUiState(
    val text: String = "",
    val sending: Boolean = false,
    val sent: Boolean = false,
    val error: String? = null,
    val sessionExpired: Boolean = false,
) {
    /** Non-blank text and not already sending. */
    val canSend: Boolean get() = !sending && text.trim().isNotEmpty()

    /** Characters remaining against [MAX_CHARS]. */
    val charsLeft: Int get() = MAX_CHARS - text.length

    /**
     * Counted in UTF-16 chars, as String.length and take() measure them. charsLeft runs from 2000
     * on an empty field down to 0 at the cap, and stays at or above 0 while text only arrives
     * through onTextChange.
     */
    companion object { const val MAX_CHARS = 2000 }
}
