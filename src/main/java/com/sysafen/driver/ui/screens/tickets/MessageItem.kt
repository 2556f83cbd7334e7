/*
 * Lazy-list row content that shows the TicketMessage at an index in MessageBubble, with an
 * attachment action built from the stored context, coroutine scope, snackbar and noViewer text.
 */
package com.sysafen.driver.ui.screens.tickets

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.sysafen.driver.data.remote.TicketMessage
import kotlinx.coroutines.CoroutineScope

internal class MessageItem(
    private val items: List<Any?>,
    private val context: Context,
    private val scope: CoroutineScope,
    private val noViewer: String,
    private val snackbar: SnackbarHostState,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val m = items[index] as TicketMessage
        // this.scope means the stored CoroutineScope, not the shadowing LazyItemScope parameter;
        // the action is rebuilt only when one of these keys changes.
        val onAction = remember(context, this.scope, noViewer) {
            OpenAttachmentAction(context, this.scope, snackbar, noViewer)
        }
        MessageBubble(m, onAction)
    }
}
