package com.sysafen.driver.ui.screens.suggestions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.LaunchedEffect
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * "Suggestions" screen — a plain text field (characters-left counter shown) + Send.
 * Shows a note about no history being included so the driver isn't surprised.
 */
@Composable
fun SuggestionsScreen(
    vm: SuggestionsViewModel,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // The `by` delegate unwraps the view model's state so every field read below comes from one
    // snapshot, and collecting with the lifecycle stops updates while the screen is not at least
    // started.
    val state by vm.state.collectAsStateWithLifecycle()

    // Keying the effect on the flag means onSessionExpired runs once each time sessionExpired
    // becomes true, not again on every recomposition while it stays true; it fires again only
    // after the flag goes false and back to true.
    LaunchedEffect(state.sessionExpired) {
        if (state.sessionExpired) onSessionExpired()
    }

    // The inner padding from the scaffold is applied on the outer Box, so the scrolling column
    // sits fully inside the area the scaffold leaves for content.
    ScreenScaffold(title = stringResource(R.string.suggestions_title), onBack = onBack) { innerPadding ->
        Box(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
            // Scroll is applied before the horizontal padding, so the padding lies inside the
            // scrollable area; scrolling keeps the six-line field, button, error and note
            // reachable when they are taller than the screen.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(horizontal = SCREEN_PADDING),
                horizontalAlignment = Alignment.Start,
            ) {
                Gap(14)
                // The whole content switches on sent: once it is true the form, its text and any
                // error are no longer drawn until the view model sets sent back to false.
                if (state.sent) {
                    Sent(vm = vm)
                } else {
                    Form(state = state, vm = vm)
                }
                Gap(28)
            }
        }
    }
}

/**
 * The text field is controlled: it always shows state.text, so a keystroke appears only after
 * vm.onTextChange puts it into state, and whatever the view model keeps or trims is what the
 * driver sees.
 */
@Composable
private fun Form(state: SuggestionsUiState, vm: SuggestionsViewModel) {
    val colors = SysaFen.colors

    // Intro.
    Text(
        text = stringResource(R.string.suggestions_intro),
        color = colors.label2,
        style = MaterialTheme.typography.bodyMedium,
    )
    Gap(14)

    // Textarea + counter.
    OutlinedTextField(
        value = state.text,
        onValueChange = vm::onTextChange,
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(stringResource(R.string.ss_placeholder)) },
        supportingText = { Text(stringResource(R.string.ss_chars_left, state.charsLeft)) },
        shape = RoundedCornerShape(Radius.card),
        minLines = 6,
        colors = OutlinedTextFieldDefaults.colors(
            cursorColor = colors.accent,
            focusedBorderColor = colors.accent,
            unfocusedBorderColor = colors.separator,
        ),
    )

    // Whether the button can be pressed and whether it spins come from canSend and sending in
    // state, so this composable holds no send logic of its own.
    Gap(12)

    // Send.
    PrimaryButton(
        text = stringResource(R.string.suggestions_send),
        onClick = vm::send,
        enabled = state.canSend,
        loading = state.sending,
        leadingIcon = Icons.Default.Send,
    )

    // The gap sits inside let, so with a null error neither the message nor its extra space is
    // drawn.
    state.error?.let {
        Gap(10)
        Text(text = it, color = colors.red, style = MaterialTheme.typography.bodyMedium)
    }

    Gap(16)
    // The same note appears under the confirmation card too, so it stays visible before and after
    // sending.
    NoHistoryNote()
}

@Composable
private fun NoHistoryNote() {
    val colors = SysaFen.colors
    // Top alignment keeps the icon level with the first line of the note when the text wraps onto
    // several lines.
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
    ) {
        // A null contentDescription leaves the icon decorative; the note text beside it carries
        // the meaning.
        Icon(
            imageVector = Icons.Default.Info,
            contentDescription = null,
            tint = colors.label3,
            modifier = Modifier.size(15.dp),
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.suggestions_no_history),
            color = colors.label3,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}

/**
 * Sending another suggestion goes through vm.reset; the form returns only when that reset makes
 * state.sent false.
 */
@Composable
private fun Sent(vm: SuggestionsViewModel) {
    val colors = SysaFen.colors
    PaperCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 26.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                tint = colors.green,
                modifier = Modifier.size(44.dp),
            )
            Gap(10)
            Text(
                text = stringResource(R.string.suggestions_sent_title),
                color = colors.label,
                style = MaterialTheme.typography.titleMedium,
            )
            Gap(4)
            // Center alignment is needed for wrapped lines; the column's centering only places the
            // text block, not each line inside it.
            Text(
                text = stringResource(R.string.suggestions_sent_body),
                color = colors.label2,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
        }
    }
    Gap(12)
    PlainButton(text = stringResource(R.string.suggestions_again), onClick = vm::reset)
    Gap(16)
    NoHistoryNote()
}
