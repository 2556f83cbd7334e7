/*
 * Lays out an 18 dp sparkle icon, an 8 dp gap and a labelLarge text. Because it extends RowScope,
 * it can only be called inside a Row-like scope, such as a Material button's content.
 */
package com.sysafen.driver.ui.screens.coach

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
private fun RowScope.CoachSupportLabel() {
    // A null contentDescription marks the icon as decorative, so accessibility services read only
    // the text beside it.
    Icon(
        imageVector = Icons.Default.AutoAwesome,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    // Keeps the icon and the label from touching; the Row places its children in order, with no
    // gap of its own.
    Spacer(Modifier.width(8.dp))
    Text("فتح تذكرة دعم للمشرف", style = MaterialTheme.typography.labelLarge)
}
