/*
 * Draws the screen shown while maintenance mode blocks the app. The composable keeps no state of
 * its own: the caller passes in the message, the `checking` flag and the `onRecheck` callback. The
 * caller must set `checking` to true when a re-check starts and back to false when it ends,
 * otherwise the button stays disabled.
 */
package com.sysafen.driver.ui.screens.blocked

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Build
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Full-screen maintenance-mode lock.
 *
 * A centred column on the `ground` background with an `orange` Build icon,
 * a `label` headline, a `label2` body, a `label3` tracking note and a 12dp
 * rounded `accent` "re-check" button. The only action is a re-check, which is
 * disabled and shows a spinner while [checking] is true.
 *
 * A blank [message] falls back to `maintenance_body`.
 */
@Composable
fun MaintenanceScreen(
    message: String,
    checking: Boolean,
    onRecheck: () -> Unit,
) {
    // The surface spans the whole screen, so nothing underneath shows through, and its background
    // reaches behind the system bars.
    Surface(modifier = Modifier.fillMaxSize(), color = SysaFen.colors.ground,) {
        // systemBarsPadding comes before padding, so the 28dp and 32dp margins are added on top of
        // the status and navigation bar insets rather than overlapping them.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .systemBarsPadding()
                .padding(horizontal = 28.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it and the headline carries the meaning.
            Icon(
                imageVector = Icons.Default.Build,
                contentDescription = null,
                modifier = Modifier.size(56.dp),
                tint = SysaFen.colors.orange,
            )
            Spacer(Modifier.height(24.dp))
            Text(
                text = stringResource(R.string.maintenance_title),
                color = SysaFen.colors.label,
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            // ifBlank also treats whitespace-only text such as "  " as blank, so the string
            // resource is shown in that case; any other message is shown exactly as given.
            Text(
                text = message.ifBlank { stringResource(R.string.maintenance_body) },
                color = SysaFen.colors.label2,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(8.dp))
            Text(
                text = stringResource(R.string.maintenance_tracking_note),
                color = SysaFen.colors.label3,
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(28.dp))
            // Disabling the button while `checking` is true blocks repeated taps during a running
            // check; while disabled, the ButtonDefaults disabled colors apply instead of accent.
            Button(
                onClick = onRecheck,
                enabled = !checking,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SysaFen.colors.accent,
                    contentColor = SysaFen.colors.onAccent,
                ),
            ) {
                // Button content is laid out in a row, so the spinner and its 8dp spacer sit to
                // the left of the label and appear only while checking.
                if (checking) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(16.dp),
                        color = SysaFen.colors.onAccent,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.width(8.dp))
                }
                // The label sets no color, so it takes onAccent from the button's contentColor.
                Text(
                    text = stringResource(R.string.maintenance_recheck),
                    style = MaterialTheme.typography.labelLarge,
                )
            }
        }
    }
}
