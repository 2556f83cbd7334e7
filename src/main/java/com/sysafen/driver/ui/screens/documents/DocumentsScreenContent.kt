/*
 * Lays out the documents screen body from the view model's UI state. A weighted box shows one of
 * the loading, offline, error, empty or list views, with the snackbar host drawn over it. An
 * upload footer sits below the box. The footer's actions launch the image-only photo picker, retry
 * an upload with the content resolver, or dismiss the upload result on the model.
 */
package com.sysafen.driver.ui.screens.documents

import android.content.ContentResolver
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
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.sysafen.driver.R
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState

// Body of the documents screen: the state views or the list, the snackbar host and the upload footer.
internal class DocumentsScreenContent(
    private val picker: ManagedActivityResultLauncher<PickVisualMediaRequest, Uri?>,
    private val model: DocumentsViewModel,
    private val resolver: ContentResolver,
    private val snackbar: SnackbarHostState,
    private val uiState: State<DocumentsUiState>,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize().padding(padding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Weight 1f gives the box all the height the footer leaves over, so the footer stays
            // pinned at the bottom.
            Box(
                modifier = Modifier.weight(1f).fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Branch order sets precedence: loading beats offline, and offline beats error. An
                // offline state that carries an error message shows the offline view with that
                // message.
                when {
                    uiState.value.loading -> LoadingState()
                    // remember keyed on model keeps the same retry function reference across
                    // recompositions until the model changes.
                    uiState.value.offline -> OfflineState(message = uiState.value.error, onRetry = remember(model) { model::load })
                    // The !! follows the non-null test in this branch's own condition.
                    uiState.value.error != null -> ErrorState(message = uiState.value.error!!, onRetry = remember(model) { model::load })
                    uiState.value.isEmpty -> com.sysafen.driver.ui.common.EmptyState(
                        title = stringResource(R.string.documents_empty_title),
                        subtitle = stringResource(R.string.documents_empty_body)
                    )
                    else -> DocumentsList(uiState.value)
                }
                // The host is declared after the content, so snackbars draw on top of it,
                // bottom-centred within the box and just above the footer.
                SnackbarHost(
                    hostState = snackbar,
                    modifier = Modifier.align(Alignment.BottomCenter),
                    snackbar = { data -> Snackbar(snackbarData = data) }
                )
            }
            // Each callback is remembered against the objects it captures, so a new lambda is made
            // only when the picker, model or resolver changes.
            UploadFooter(
                uploading = uiState.value.uploading,
                message = uiState.value.uploadError,
                onUpload = remember(picker) {
                    { picker.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly)) }
                },
                onTryAgain = remember(model, resolver) { { model.retryUpload(resolver) } },
                onBackToList = remember(model) { model::dismissUploadResult }
            )
        }
    }
}
