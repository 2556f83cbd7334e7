package com.sysafen.driver.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/*
 * The shared screen kit: the scaffold every screen sits in, and the cards, rows, labels, pills and
 * buttons the screens are built from, all drawn in the SysaFen palette.
 *
 * Several callers spell one parameter differently (`onRetry` for `onRefresh`, `fg` for `color` …).
 * Each such spelling is a parameter of its own whose default is the main one; the body reads the
 * last of the chain, so whichever spelling a caller passes is the one used.
 */

/** Horizontal padding of a screen's content. */
val SCREEN_PADDING: Dp = 16.dp

/** Divider inset of a row that starts with an [IconBadge]: the row padding, the badge and its gap. */
val ICON_ROW_INSET: Dp = 58.dp

/**
 * A screen: a top bar with the back arrow (when [onBack] is given), [title] over [subtitle], a
 * status text and a role label on the right, and a refresh action (when [onRefresh] is given); the
 * snackbar host for [snackbarHostState]; [content] gets the padding of the bar.
 */
@Composable
fun ScreenScaffold(
    title: String,
    onBack: (() -> Unit)? = null,
    onRefresh: (() -> Unit)? = null,
    subtitle: String? = null,
    statusText: String? = null,
    roleLabel: String? = null,
    snackbarHostState: SnackbarHostState? = null,
    onNavigateBack: (() -> Unit)? = onBack,
    onRetry: (() -> Unit)? = onRefresh,
    snackbarHost: SnackbarHostState? = snackbarHostState,
    snackbar: SnackbarHostState? = snackbarHost,
    content: @Composable (PaddingValues) -> Unit,
) {
    val colors = SysaFen.colors
    Scaffold(
        containerColor = colors.ground,
        contentColor = colors.label,
        topBar = {
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(colors.ground)
                    .statusBarsPadding()
                    .heightIn(min = 56.dp)
                    .padding(start = if (onNavigateBack != null) 4.dp else SCREEN_PADDING, end = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (onNavigateBack != null) {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = stringResource(R.string.common_back),
                            tint = colors.accent,
                        )
                    }
                }
                Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                    Text(
                        title,
                        style = MaterialTheme.typography.headlineSmall,
                        color = colors.label,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                    if (!subtitle.isNullOrBlank()) {
                        Text(subtitle, style = MaterialTheme.typography.bodySmall, color = colors.label2)
                    }
                }
                if (!roleLabel.isNullOrBlank()) {
                    Text(
                        roleLabel,
                        style = MaterialTheme.typography.labelMedium,
                        color = colors.label2,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.padding(horizontal = 6.dp),
                    )
                }
                if (!statusText.isNullOrBlank()) {
                    StatusPill(statusText, colors.accent, colors.accentSoft)
                    Spacer(Modifier.width(6.dp))
                }
                if (onRetry != null) {
                    IconButton(onClick = onRetry) {
                        Icon(
                            Icons.Default.Refresh,
                            contentDescription = stringResource(R.string.common_refresh),
                            tint = colors.accent,
                        )
                    }
                }
            }
        },
        snackbarHost = { snackbar?.let { SysaFenSnackbarHost(it) } },
        content = content,
    )
}

/** The app's snackbars: inverse colours, card corners. */
@Composable
fun SysaFenSnackbarHost(hostState: SnackbarHostState, modifier: Modifier = Modifier) {
    val colors = SysaFen.colors
    SnackbarHost(hostState, modifier) { data ->
        Snackbar(
            data,
            shape = RoundedCornerShape(Radius.card),
            containerColor = colors.inverse,
            contentColor = colors.onInverse,
            actionColor = colors.accent,
        )
    }
}

/** Empty space of [space] dp, in both directions, so it works in a column and in a row. */
@Composable
fun Gap(space: Int) {
    Spacer(Modifier.size(space.dp))
}

/** The small caption above a card or a group. */
@Composable
fun SectionLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text,
        modifier = modifier.fillMaxWidth().padding(start = 4.dp, end = 4.dp, top = 4.dp, bottom = 8.dp),
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        color = SysaFen.colors.label2,
    )
}

/** [SectionLabel] as the money lists name it. */
@Composable
fun PaperSectionLabel(text: String, modifier: Modifier = Modifier) = SectionLabel(text, modifier)

/** [SectionLabel] as the wallet list names it. */
@Composable
fun ListSectionLabel(text: String, modifier: Modifier = Modifier) = SectionLabel(text, modifier)

/** A hairline between two rows of a card, starting [leadingInset] from the card's edge. */
@Composable
fun RowDivider(leadingInset: Dp = 16.dp) {
    HorizontalDivider(Modifier.padding(start = leadingInset), thickness = 0.5.dp, color = SysaFen.colors.separator)
}

/** A card: rounded, on the card colour; its rows bring their own padding. */
@Composable
fun PaperCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    Column(
        modifier.fillMaxWidth().clip(RoundedCornerShape(Radius.card)).background(SysaFen.colors.card),
        content = content,
    )
}

/** A group of rows in one card, the rows divided by [RowDivider]. */
@Composable
fun InsetGroup(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) =
    PaperCard(modifier, content)

/**
 * Row [index] of [count] rows that together look like one card (a list item each): the first row
 * rounds the top corners, the last the bottom ones, and every row but the first starts with a
 * divider inset by [inset].
 */
@Composable
fun GroupedItem(index: Int, count: Int, inset: Dp = 16.dp, content: @Composable ColumnScope.() -> Unit) {
    val top = if (index == 0) Radius.card else 0.dp
    val bottom = if (index == count - 1) Radius.card else 0.dp
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = top, topEnd = top, bottomStart = bottom, bottomEnd = bottom))
            .background(SysaFen.colors.card),
    ) {
        if (index > 0) RowDivider(leadingInset = inset)
        content()
    }
}

/** A label on the left and its value on the right; [emphasized] sets the value in bold. */
@Composable
fun DataRow(
    label: String = "",
    value: String,
    valueColor: Color = Color.Unspecified,
    emphasized: Boolean = false,
    title: String = label,
    bold: Boolean = emphasized,
    valueEmphasis: Boolean = bold,
) {
    val colors = SysaFen.colors
    Row(
        Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = colors.label2)
        Spacer(Modifier.width(12.dp))
        Text(
            value,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = if (valueEmphasis) FontWeight.Bold else FontWeight.Medium,
            color = valueColor.takeOrElse { colors.label },
            textAlign = TextAlign.End,
        )
    }
}

/** A small rounded tag: [text] in [color] on [background]. */
@Composable
fun StatusPill(
    text: String = "",
    color: Color = SysaFen.colors.label2,
    background: Color = SysaFen.colors.fill,
    label: String = text,
    fg: Color = color,
    foreground: Color = fg,
    tone: Color = foreground,
    bg: Color = background,
    ground: Color = bg,
) {
    Text(
        label,
        modifier = Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(ground)
            .padding(horizontal = 9.dp, vertical = 3.dp),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.Bold,
        color = tone,
        maxLines = 1,
    )
}

/** A filled dot of [color]. */
@Composable
fun StatusDot(color: Color, size: Dp = 8.dp, modifier: Modifier = Modifier) {
    Box(modifier.size(size).clip(CircleShape).background(color))
}

/** An icon in [tint] on a rounded square of [containerColor]. */
@Composable
fun IconBadge(
    icon: ImageVector,
    tint: Color,
    containerColor: Color = tint.copy(alpha = 0.12f),
    background: Color = containerColor,
    ground: Color = background,
) {
    Box(
        Modifier.size(32.dp).clip(RoundedCornerShape(Radius.icon)).background(ground),
        contentAlignment = Alignment.Center,
    ) {
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(18.dp))
    }
}

/**
 * The screen's main action, full width in the accent colour ([danger] in red), with an optional
 * leading icon; while [loading] it shows a spinner and takes no taps.
 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null,
    enabled: Boolean = true,
    loading: Boolean = false,
    danger: Boolean = false,
    leadingIcon: ImageVector? = icon,
    destructive: Boolean = danger,
) {
    val colors = SysaFen.colors
    val contentColor = if (destructive) Color.White else colors.onAccent
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = 50.dp),
        enabled = enabled && !loading,
        shape = RoundedCornerShape(Radius.button),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (destructive) colors.red else colors.accent,
            contentColor = contentColor,
            disabledContainerColor = colors.fill,
            disabledContentColor = colors.label3,
        ),
    ) {
        if (loading) {
            CircularProgressIndicator(Modifier.size(18.dp), color = colors.label3, strokeWidth = 2.dp)
            Spacer(Modifier.width(10.dp))
        } else if (leadingIcon != null) {
            Icon(leadingIcon, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text, style = MaterialTheme.typography.labelLarge)
    }
}

/** A text-only button in [color] (the accent by default). */
@Composable
fun PlainButton(
    text: String = "",
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = SysaFen.colors.accent,
    label: String = text,
    textColor: Color = color,
    tint: Color = textColor,
) {
    TextButton(onClick = onClick, modifier = modifier) {
        Text(label, style = MaterialTheme.typography.labelLarge, color = tint)
    }
}

/**
 * A list row: [leading] drawn with ([iconTint], its size) on a rounded square of [iconBgColor],
 * [title] over [subtitle], then [trailing] and a chevron when [trailing] is given; a divider under
 * it when [showDivider]. Tapping calls [onClick].
 */
@Composable
fun ListRow(
    title: String,
    subtitle: String? = null,
    iconBgColor: Color = SysaFen.colors.accentSoft,
    iconTint: Color = SysaFen.colors.accent,
    leading: (@Composable (tint: Color, size: Dp) -> Unit)? = null,
    showDivider: Boolean = false,
    onClick: (() -> Unit)? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    val colors = SysaFen.colors
    Column(Modifier.fillMaxWidth()) {
        Row(
            Modifier
                .fillMaxWidth()
                .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 14.dp, vertical = 11.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (leading != null) {
                Box(
                    Modifier.size(32.dp).clip(RoundedCornerShape(Radius.icon)).background(iconBgColor),
                    contentAlignment = Alignment.Center,
                ) { leading(iconTint, 18.dp) }
                Spacer(Modifier.width(12.dp))
            }
            Column(Modifier.weight(1f)) {
                Text(title, style = MaterialTheme.typography.bodyLarge, color = colors.label)
                if (!subtitle.isNullOrBlank()) {
                    Text(subtitle, style = MaterialTheme.typography.bodySmall, color = colors.label2)
                }
            }
            if (trailing != null) {
                trailing()
                Icon(
                    Icons.AutoMirrored.Filled.KeyboardArrowRight,
                    contentDescription = null,
                    tint = colors.label3,
                    modifier = Modifier.size(20.dp),
                )
            }
        }
        if (showDivider) RowDivider(leadingInset = if (leading != null) ICON_ROW_INSET else 16.dp)
    }
}

/** A navigation row: [icon] badge in [iconTint], [title] and a chevron; tapping calls [onClick]. */
@Composable
fun NavRow(title: String, icon: ImageVector, iconTint: Color, onClick: () -> Unit) {
    ListRow(
        title = title,
        iconBgColor = iconTint.copy(alpha = 0.12f),
        iconTint = iconTint,
        leading = { tint, size -> Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(size)) },
        onClick = onClick,
        trailing = {},
    )
}

/**
 * A full-width notice: [icon] in [foreground] and [text] on [background]. With [onClick] it is
 * tappable and shows a chevron.
 */
@Composable
fun NoticeBanner(
    text: String = "",
    icon: ImageVector,
    foreground: Color = SysaFen.colors.accent,
    background: Color = SysaFen.colors.accentSoft,
    message: String = text,
    accent: Color = foreground,
    onClick: (() -> Unit)? = null,
) {
    val colors = SysaFen.colors
    Row(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.card))
            .background(background)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 13.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = accent, modifier = Modifier.size(19.dp))
        Spacer(Modifier.width(10.dp))
        Text(message, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, color = colors.label)
        if (onClick != null) {
            Icon(
                Icons.AutoMirrored.Filled.KeyboardArrowRight,
                contentDescription = null,
                tint = accent,
                modifier = Modifier.size(20.dp),
            )
        }
    }
}

/** A figure card: a large [value] in [color] over its [label]. */
@Composable
fun FigureCard(
    value: String,
    label: String,
    modifier: Modifier = Modifier,
    color: Color = SysaFen.colors.label,
    accent: Color = color,
) {
    val colors = SysaFen.colors
    Column(
        modifier.clip(RoundedCornerShape(Radius.card)).background(colors.card).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        Text(value, style = MaterialTheme.typography.headlineMedium, color = accent, maxLines = 1)
        Text(label, style = MaterialTheme.typography.bodySmall, color = colors.label2)
    }
}

/** A small centred progress spinner. */
@Composable
fun Spinner(modifier: Modifier = Modifier) {
    Box(modifier.padding(16.dp), contentAlignment = Alignment.Center) {
        CircularProgressIndicator(Modifier.size(24.dp), color = SysaFen.colors.accent, strokeWidth = 2.5.dp)
    }
}
