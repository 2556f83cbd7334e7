package com.sysafen.driver.ui.screens.tickets

/**
 * The compose form state: ticket type, message, attachments and submit status.
 */
data class NewTicketForm(
    val open: Boolean = false,
    val type: String = TICKET_TYPES.first(),
    val message: String = "",
    val submitting: Boolean = false,
    val attachments: List<FormAttachment> = emptyList(),
    /** A submit-level error message. */
    val error: String? = null,
    val errorRes: Int? = null,
) {
    val uploading: Boolean get() = attachments.any { it.state == UploadState.UPLOADING }
    /**
     * Only attachments still UPLOADING block submit; failed ones do not, but a blank message does.
     */
    val canSubmit: Boolean get() = message.isNotBlank() && !submitting && !uploading
    /**
     * Failed and uploading entries also count toward MAX_ATTACHMENTS.
     */
    val canAttach: Boolean get() = attachments.size < MAX_ATTACHMENTS && !submitting

    companion object {
        /** Maximum number of attachments per ticket. */
        const val MAX_ATTACHMENTS = 3
    }
}
