package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

/**
 * The body of the reply bar's add-attachment dropdown — the photo/PDF picker items. Each handler
 * closes the menu and then forwards to its picker.
 */
@Composable
internal fun ColumnScope.ReplyBarMenuContent(
    onAddPhoto: () -> Unit,
    onAddPdf: () -> Unit,
    menu: MutableState<Boolean>,
) {
    // Keyed on the handler so the click lambda keeps its identity across recompositions; it closes
    // the menu before forwarding to the picker.
    val onPhotoClick = remember(onAddPhoto) { { menu.value = false; onAddPhoto() } }
    DropdownMenuItem(
        text = { Text("Photo from gallery") },
        onClick = onPhotoClick,
    )
    // Same pattern as the photo item.
    val onPdfClick = remember(onAddPdf) { { menu.value = false; onAddPdf() } }
    DropdownMenuItem(
        text = { Text("PDF document") },
        onClick = onPdfClick,
    )
}
