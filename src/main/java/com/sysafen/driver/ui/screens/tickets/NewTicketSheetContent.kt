/*
 * Draws the body of the new-ticket sheet: a title, a read-only type picker, a message field, the
 * attachment section, an optional error line and a send button. All values are read from the
 * NewTicketForm snapshot, and every edit goes back out through the callbacks. The only mutable
 * state touched here is the menuOpen flag, which the caller owns and this code opens and closes.
 * While form.submitting is true, the type menu cannot be toggled, its items and the message field
 * are disabled, and the button shows a spinner in place of its label.
 */
package com.sysafen.driver.ui.screens.tickets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

internal class NewTicketSheetContent(
    private val form: NewTicketForm,
    private val onMessage: (String) -> Unit,
    private val onAddPhoto: () -> Unit,
    private val onAddPdf: () -> Unit,
    private val onRetryAttachment: (Int) -> Unit,
    private val onRemoveAttachment: (Int) -> Unit,
    private val onSubmit: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
    private val onType: (TicketTypeDto) -> Unit,
) {

    /**
     * OptIn is required because ExposedDropdownMenuBox and menuAnchor are marked experimental in
     * Material 3.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke(columnScope: ColumnScope) {

        /** Whether the message is editable: a running submit locks the form. */
        val editable: Boolean = !form.submitting

        // The column scrolls, so a long message or many attachments stay reachable inside the
        // sheet.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 20.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            Text(
                text = stringResource(R.string.tickets_new),
                color = SysaFen.colors.label,
                style = MaterialTheme.typography.headlineSmall,
            )
            // The type dropdown; the menu cannot be toggled while the form
            // is submitting.
            ExposedDropdownMenuBox(
                expanded = menuOpen.value,
                onExpandedChange = remember(form) {
                    { expanded: Boolean ->
                        if (!form.submitting) {
                            // The lambda is remembered per form instance, so it reads the current
                            // snapshot's submitting flag. Keyed on nothing, it would keep testing
                            // the first form it saw.
                            menuOpen.value = expanded
                        }
                    }
                },
            ) {
                // This value is read once, so every menu item in this pass shares one enabled
                // state. The field shows the title of the sheet type whose key equals form.type,
                // or the raw form.type when no type in TicketsState.sheetTypes matches.
                val submitting = form.submitting
                // The chosen type; tapping it opens the menu.
                OutlinedTextField(
                    value = TicketsState.sheetTypes.firstOrNull { it.key == form.type }?.title ?: form.type,
                    onValueChange = {},
                    readOnly = true,
                    label = { Text(stringResource(R.string.tickets_type_label)) },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = menuOpen.value) },
                    modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
                    shape = RoundedCornerShape(Radius.button),
                    colors = fieldColors(),
                )
                // Dismissal is not gated on submitting, so a menu that is already open can still
                // be closed during a send.
                DropdownMenu(
                    expanded = menuOpen.value,
                    onDismissRequest = { menuOpen.value = false },
                ) {
                    // Each item calls onType and then closes the menu. Because the items are
                    // disabled while submitting, no type can be picked during a send.
                    TicketsState.sheetTypes.forEach { type: TicketTypeDto ->
                        DropdownMenuItem(
                            text = { Text(type.title) },
                            onClick = {
                                onType(type)
                                menuOpen.value = false
                            },
                            enabled = !submitting,
                        )
                    }
                }
            }
            // The message field is controlled: it shows form.message and forwards each edit to
            // onMessage, so the text changes only after the caller updates the form.
            OutlinedTextField(
                value = form.message,
                onValueChange = onMessage,
                modifier = Modifier.fillMaxWidth(),
                enabled = editable,
                label = { Text(stringResource(R.string.ex_field_message)) },
                minLines = 4,
                shape = RoundedCornerShape(Radius.button),
                colors = fieldColors(),
            )
            // The retry and remove callbacks pass straight through and receive an attachment
            // index.
            AttachmentSection(
                form = form,
                onAddPhoto = onAddPhoto,
                onAddPdf = onAddPdf,
                onRetry = onRetryAttachment,
                onRemove = onRemoveAttachment,
            )
            /** The form's last error, from its text or its string resource. */
            val errorMessage: String? = form.error
                ?: form.errorRes?.let { stringResource(it) }
            // A literal error text takes precedence over errorRes; when both are null, no error
            // line is drawn.
            if (errorMessage != null) {
                Text(
                    text = errorMessage,
                    color = SysaFen.colors.red,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            // The enabled state comes from form.canSubmit alone. When disabled, the accent is
            // drawn at 35% alpha and the content at 70%.
            Button(
                onClick = onSubmit,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                enabled = form.canSubmit,
                shape = RoundedCornerShape(Radius.button),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SysaFen.colors.accent,
                    contentColor = SysaFen.colors.onAccent,
                    disabledContainerColor = SysaFen.colors.accent.copy(alpha = 0.35f),
                    disabledContentColor = SysaFen.colors.onAccent.copy(alpha = 0.7f),
                ),
            ) {
                // The 20dp spinner fits inside the 52dp button in place of the label.
                if (form.submitting) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(20.dp),
                        color = SysaFen.colors.onAccent,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        text = stringResource(R.string.app_send),
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            }
            // The trailing gap leaves space below the button at the end of the scroll.
            Gap(20)
        }
    }
}
