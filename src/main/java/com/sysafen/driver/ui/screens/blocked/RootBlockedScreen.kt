/*
 * Draws a fixed, centered screen for a rooted device: a red shield badge, a title, an explanation
 * and a contact note, all from string resources. The detected signals appear beneath them only
 * when they are present. The screen keeps no state and has no buttons or callbacks, so it changes
 * only when the caller passes different signals. All colors come from one theme palette.
 */
package com.sysafen.driver.ui.screens.blocked

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.GppBad
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Full-screen block shown for a rooted device. The detected [signals] are listed in a box
 * below the explanation when they are not blank.
 */
@Composable
fun RootBlockedScreen(signals: String) {
    // Read the palette once so every child below uses the same color set.
    val c = SysaFen.colors
    Surface(Modifier.fillMaxSize(), color = c.ground) {
        // systemBarsPadding keeps the content clear of the status and navigation bars before the
        // 28/32 dp inset is added, and Arrangement.Center centers the whole group vertically.
        Column(
            Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = 28.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Clip comes before background so the soft red fill takes the rounded button-radius
            // shape; in the reverse order the fill would stay square.
            Box(
                Modifier
                    .size(72.dp)
                    .clip(RoundedCornerShape(Radius.button))
                    .background(c.redSoft),
                contentAlignment = Alignment.Center,
            ) {
                // A null content description marks the icon as decorative, so screen readers rely
                // on the title text instead.
                Icon(Icons.Default.GppBad, null, Modifier.size(36.dp), tint = c.red)
            }
            // Spacers set the vertical spacing: 24 dp before the title, 10 dp before the body and
            // 18 dp before the contact note.
            Spacer(Modifier.height(24.dp))
            Text(
                stringResource(R.string.root_blocked_title),
                color = c.label,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(R.string.root_blocked_body),
                color = c.label2,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(18.dp))
            Text(
                stringResource(R.string.root_blocked_contact),
                color = c.label2,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            // isBlank treats empty and whitespace-only text alike, so a value such as "  " hides
            // both the 28 dp spacer and the box.
            if (!signals.isBlank()) {
                Spacer(Modifier.height(28.dp))
                // Padding comes after background, so the 12 dp inset falls inside the filled area.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(Radius.button))
                        .background(c.fill)
                        .padding(12.dp),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Because the text fills the box width and is centered, TopStart only pins it
                    // to the top while each line is centered.
                    Text(
                        signals,
                        color = c.label3,
                        style = MaterialTheme.typography.labelSmall,
                        textAlign = TextAlign.Center,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
            }
        }
    }
}
