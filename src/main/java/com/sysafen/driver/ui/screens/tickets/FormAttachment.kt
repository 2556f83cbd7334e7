package com.sysafen.driver.ui.screens.tickets

import com.sysafen.driver.tickets.PickedFile

/** One attachment in the compose form: a picked file plus its upload state. */
data class FormAttachment(
    val pick: PickedFile,
    val state: UploadState = UploadState.UPLOADING,
    val fileId: String? = null,
    /** Upload error message, if any. */
    val error: String? = null,
) {
    /**
     * A DONE state still counts as not done unless fileId is non-blank.
     */
    val done: Boolean get() = state == UploadState.DONE && !fileId.isNullOrBlank()
}
