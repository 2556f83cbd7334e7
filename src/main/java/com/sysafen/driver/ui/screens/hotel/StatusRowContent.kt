/*
 * Shows one centred status line whose colour follows the current FaceScanStep: green for VERIFIED,
 * red for FAILED, amber for SCANNING and light blue otherwise. Both inputs are states the caller
 * owns and this function only reads, so a change to either recomposes the row.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * Fila central: texto con color según paso de detección.
 */
@Composable
internal fun StatusRowContent(
    statusText: MutableState<String>,
    step: MutableState<FaceScanStep>
) {
    Row(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Center
    ) {
        // TextAlign.Center centres wrapped lines within the text, while the row's
        // Arrangement.Center centres the whole block.
        Text(
            statusText.value,
            color = when (step.value) {
                // The else branch covers every step not listed, including ones added later, so
                // they show light blue.
                FaceScanStep.VERIFIED -> Color(0xFF34D399)
                FaceScanStep.FAILED -> Color(0xFFF87171)
                // Same amber as the challenge prompt in ChallengeHeaderContent.
                FaceScanStep.SCANNING -> Color(0xFFFBBF24)
                else -> Color(0xFF93C5FD)
            },
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.SemiBold),
        )
    }
}
