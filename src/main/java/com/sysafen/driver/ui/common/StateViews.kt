package com.sysafen.driver.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.SysaFen

/*
 * The whole-area states a screen shows in place of its content: loading, error, offline and empty.
 * Each fills the space it is given and centres itself.
 */

/** A centred spinner while the first load runs. */
@Composable
fun LoadingState(modifier: Modifier = Modifier) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(color = SysaFen.colors.accent)
    }
}

/** A failed load: [message] under the generic error title, and a retry button. */
@Composable
fun ErrorState(message: String, onRetry: () -> Unit) {
    MessageState(
        icon = Icons.Default.ErrorOutline,
        title = stringResource(R.string.common_error_title),
        body = message,
        actionLabel = stringResource(R.string.common_retry),
        onAction = onRetry,
    )
}

/** No connection: [message] (the generic offline text when null) and a retry button. */
@Composable
fun OfflineState(message: String? = null, onRetry: () -> Unit) {
    MessageState(
        icon = Icons.Default.CloudOff,
        title = stringResource(R.string.common_offline_title),
        body = message ?: stringResource(R.string.common_offline_body),
        actionLabel = stringResource(R.string.common_retry),
        onAction = onRetry,
    )
}

/** Nothing to show: [title] over [body]. Callers name the second line body, message or subtitle. */
@Composable
fun EmptyState(
    title: String = "",
    body: String? = null,
    modifier: Modifier = Modifier,
    message: String? = body,
    subtitle: String? = message,
) {
    MessageState(Icons.Default.Inbox, title, subtitle, modifier = modifier)
}

/** An icon, a title, a body and an optional action button, centred; blank texts are left out. */
@Composable
private fun MessageState(
    icon: ImageVector,
    title: String,
    body: String?,
    actionLabel: String? = null,
    onAction: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val colors = SysaFen.colors
    Column(
        modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, tint = colors.label3, modifier = Modifier.size(44.dp))
        if (title.isNotBlank()) {
            Text(
                title,
                style = MaterialTheme.typography.titleMedium,
                color = colors.label,
                textAlign = TextAlign.Center,
            )
        }
        if (!body.isNullOrBlank()) {
            Text(
                body,
                style = MaterialTheme.typography.bodyMedium,
                color = colors.label2,
                textAlign = TextAlign.Center,
            )
        }
        if (actionLabel != null && onAction != null) {
            PlainButton(actionLabel, onAction)
        }
    }
}
