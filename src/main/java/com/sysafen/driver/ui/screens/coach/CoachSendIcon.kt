/*
 * Draws the Material send glyph at 20 dp in white, with a content description for screen readers
 * to announce.
 */
package com.sysafen.driver.ui.screens.coach

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
private fun CoachSendIcon() {
    // The AutoMirrored variant flips horizontally in right-to-left layouts, so the arrow follows
    // the reading direction.
    Icon(
        imageVector = Icons.AutoMirrored.Filled.Send,
        contentDescription = "إرسال",
        modifier = Modifier.size(20.dp),
        tint = Color.White,
    )
}
