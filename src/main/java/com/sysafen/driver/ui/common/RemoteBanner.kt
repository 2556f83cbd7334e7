/*
 * Draws a list of banners as tinted, rounded rows and launches URLs through a view intent.
 * RemoteBanners stacks the entries and hands each one to RemoteBannerCard. The card resolves its
 * text for the expanded flag, takes its colours and icon from the severity string through the
 * three severity helpers, and sends taps back through onAction and onDismiss. Nothing here holds
 * state, so hiding a dismissed banner is up to the caller.
 */
package com.sysafen.driver.ui.common

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.config.Banner
import com.sysafen.driver.config.CardAction
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/** Renders one banner; draws nothing when both its title and body are blank. */
@Composable
fun RemoteBannerCard(
    banner: Banner,
    expanded: Boolean,
    onAction: (CardAction) -> Unit,
    onDismiss: (String) -> Unit,
) {
    // Both texts depend on expanded, and the blank check below uses these resolved values. A
    // banner can therefore show in one state and vanish in the other.
    val title = banner.title.get(expanded)
    val body = banner.body.get(expanded)
    if (title.isBlank() && body.isBlank()) return
    val tone = severityTone(banner.severity)
    val container = severityContainer(banner.severity)
    // When the action is CardAction.None, the row gets no click handler, so it shows no ripple and
    // emits no taps.
    val clickable = banner.action != CardAction.None
    // Clip comes before background so the fill follows the rounded shape. Clickable comes before
    // padding so the padded area is also tappable.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(Radius)
            .background(container)
            .then(if (clickable) Modifier.clickable { onAction(banner.action) } else Modifier)
            .padding(horizontal = 13.dp, vertical = 12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        Icon(severityIcon(banner.severity), null, Modifier.size(19.dp).padding(top = 1.dp), tint = tone)
        Spacer(Modifier.width(10.dp))
        Column(Modifier.weight(1f)) {
            if (title.isNotBlank()) {
                Text(title, style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.Bold, color = SysaFen.colors.label)
            }
            if (body.isNotBlank()) {
                // The gap goes in only when a title sits above the body, so a body-only banner
                // starts flush with the top.
                if (title.isNotBlank()) Spacer(Modifier.height(3.dp))
                Text(body, style = MaterialTheme.typography.bodyMedium, color = SysaFen.colors.label2)
            }
        }
        // Dismissal only reports banner.id through onDismiss; the card itself keeps drawing until
        // the caller removes it from the list.
        if (banner.dismissible) {
            Spacer(Modifier.width(8.dp))
            // The 999.dp corner radius is far larger than the box, so the tap target clips to a
            // circle.
            Box(
                Modifier.clip(RoundedCornerShape(999.dp)).clickable { onDismiss(banner.id) }.padding(4.dp),
                contentAlignment = Alignment.TopStart,
            ) {
                Icon(Icons.Default.Close, contentDescription = stringResource(R.string.common_hide), modifier = Modifier.size(16.dp), tint = SysaFen.colors.label3)
            }
        }
    }
}

/** Renders a list of banners, skipping any whose text is blank. */
@Composable
fun RemoteBanners(
    banners: List<Banner>,
    expanded: Boolean,
    onAction: (CardAction) -> Unit,
    onDismiss: (String) -> Unit,
    modifier: Modifier = Modifier,
    spacing: Int = 10,
) {
    // Returning early emits no Column, so an empty list adds no width or spacing. A card that
    // draws nothing also adds no gap, because spacedBy only places emitted children.
    if (banners.isEmpty()) return
    Column(modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(spacing.dp), horizontalAlignment = Alignment.Start) {
        banners.forEach { RemoteBannerCard(it, expanded, onAction, onDismiss) }
    }
}

/** Opens [url] with an ACTION_VIEW intent in a new task (no-op if blank); failures are ignored. */
fun openExternalUrl(context: Context, url: String) {
    if (url.isBlank()) return
    // This swallows any exception startActivity throws, for example when no app handles the URI,
    // so the caller gets no signal either way.
    runCatching {
        // FLAG_ACTIVITY_NEW_TASK allows the launch from a context that is not an Activity.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/**
 * Matching is exact and case-sensitive, so "Critical" or an unknown value falls back to the accent
 * colours and the Info icon.
 */
@Composable
fun severityContainer(severity: String): Color = when (severity) {
    "critical" -> SysaFen.colors.redSoft
    "warning" -> SysaFen.colors.orangeSoft
    else -> SysaFen.colors.accentSoft
}

fun severityIcon(severity: String): ImageVector = when (severity) {
    "critical" -> Icons.Default.ErrorOutline
    "warning" -> Icons.Default.WarningAmber
    else -> Icons.Default.Info
}

/**
 * The tone tints the icon, and the soft variant fills the container, so one severity gives a
 * matching pair.
 */
@Composable
fun severityTone(severity: String): Color = when (severity) {
    "critical" -> SysaFen.colors.red
    "warning" -> SysaFen.colors.orange
    else -> SysaFen.colors.accent
}
