/*
 * Lays out a ticket thread screen. A weighted area shows exactly one of five states: loading,
 * offline, error, empty or the message list. Below it sits a reply bar that appears only when a
 * ticket is present. Every value is read from the single uiState, and each user action is routed
 * to the view model, one of the two pickers, or a snackbar shown in the caller's scope. The list
 * renders a header, then the ticket messages, then pending sends, then failed sends, in that
 * order.
 */
package com.sysafen.driver.ui.screens.tickets

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The caller owns the list state, the snackbar host, both launchers and the scope, and noViewer is
 * already resolved text used for every PDF error.
 */
@Composable
private fun TicketThreadScreenContent(
    vm: TicketThreadViewModel,
    uiState: State<TicketThreadUiState>,
    listState: LazyListState,
    snackbar: SnackbarHostState,
    pickPhoto: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    pickPdf: ManagedActivityResultLauncher<Array<String>, Uri?>,
    context: Context,
    scope: CoroutineScope,
    noViewer: String,
    padding: PaddingValues
) {
    // imePadding is applied after the scaffold padding, so the reply bar is pushed above the
    // on-screen keyboard as well.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .imePadding()
    ) {
        // weight(1f) gives this box all height the reply bar does not use, which keeps the bar
        // pinned to the bottom.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
        ) {
            // Branch order decides precedence: loading wins over offline, and offline wins over
            // error. OfflineState may therefore receive a null error, while the error branch's !!
            // depends on the null check just above it.
            when {
                uiState.value.loading -> LoadingState()
                uiState.value.offline -> OfflineState(uiState.value.error, { vm.refresh() })
                uiState.value.error != null -> ErrorState(uiState.value.error!!, { vm.refresh() })
                // When messages is empty this branch is taken, so pending and failed entries are
                // not shown even if some exist.
                uiState.value.messages.isEmpty() -> EmptyState(
                    title = stringResource(R.string.tickets_thread_empty_title),
                    body = stringResource(R.string.tickets_thread_empty_body),
                )
                else -> LazyColumn(
                    state = listState,
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                ) {
                    // The header is the first list item and scrolls away with the messages.
                    item { ThreadHeader(uiState.value) }
                    itemsIndexed(uiState.value.messages) { _, message ->
                        TicketMessageBubble(
                            message = message,
                            onVoiceError = { code -> scope.launch { snackbar.showSnackbar(message.voicePlaybackErrorText(code)) } },
                            onPdfError = {
                                scope.launch {
                                    // The same noViewer text is shown whatever caused the PDF
                                    // failure.
                                    snackbar.showSnackbar(
                                        noViewer,
                                    )
                                }
                            },
                            onImageClick = { uri -> openTicketAttachment(context, uri) },
                        )
                    }
                    // The "pending:" and "failed:" prefixes keep list keys distinct when a pending
                    // and a failed entry share an entryId.
                    items(
                        items = uiState.value.pending,
                        key = { "pending:${it.entryId}" },
                    ) { message -> PendingBubble(message) }
                    // A null entryId becomes the key "failed:" with an empty suffix, and that null
                    // id is passed unchanged to retry.
                    items(
                        items = uiState.value.failures,
                        key = { "failed:" + (it.entryId ?: "") },
                    ) { failed -> FailedBubble(failed) { vm.retry(failed.entryId) } }
                }
            }
        }

        // The reply bar is absent whenever ticket is null, whatever state the list area shows.
        uiState.value.ticket?.let {
            // The photo picker limits choices to images, and the document picker filters to the
            // PDF MIME type; both results are handled by the caller's launchers.
            ReplyBar(
                draft = uiState.value.draft,
                sending = uiState.value.sending,
                attachments = uiState.value.attachments,
                closed = uiState.value.closed,
                canSend = uiState.value.canSend,
                sendError = uiState.value.sendError,
                canAttach = uiState.value.canAttach,
                onSend = vm::send,
                onClose = vm::closeTicket,
                onPickPhoto = { pickPhoto.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) },
                onPickPdf = { pickPdf.launch(arrayOf("application/pdf")) },
                onRemoveAttachment = vm::removeAttachment,
                onRetrySend = vm::retrySend,
            )
        }
    }
}
