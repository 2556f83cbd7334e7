/*
 * Opens a tapped attachment's URL and, when that fails, shows the noViewer message in a snackbar.
 */
package com.sysafen.driver.ui.screens.tickets

import android.content.Context
import androidx.compose.material3.SnackbarHostState
import com.sysafen.driver.data.remote.AttachmentDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Attachment-tap action — opens it or shows the "no viewer" snackbar. */
internal class OpenAttachmentAction(
    private val context: Context,
    private val scope: CoroutineScope,
    private val snackbar: SnackbarHostState,
    private val noViewer: String,
) : (AttachmentDto) -> Unit {
    override fun invoke(attachment: AttachmentDto) {
        if (!openAttachment(context, attachment.url)) {
            // showSnackbar suspends until the snackbar is dismissed, so it is launched in scope
            // rather than run inside invoke.
            scope.launch { snackbar.showSnackbar(noViewer) }
        }
    }
}
