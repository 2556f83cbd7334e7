/*
 * Shows the driver's score from the view model's state flow. Depending on that state it shows a
 * loading view, a feature-off notice, an offline view, an empty view or the score content. The
 * content is one scrolling column: a hero card with the number, band and trend, then warnings,
 * component cards with bars, and suggestions. Each section is skipped when its list has no
 * non-null entries. Text switches between the Arabic and English fields by locale direction, and
 * band, trend, severity and ratio values map to palette colours through the small lookup functions
 * at the end.
 */
package com.sysafen.driver.ui.screens.score

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.data.remote.ScoreComponentDto
import com.sysafen.driver.data.remote.ScoreNoteDto
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.StatusPill
import com.sysafen.driver.ui.theme.SysaFen
import java.util.Locale

/**
 * Driver score screen.
 *
 * Renders the feature-off state as an empty state; the headline number
 * takes the band colour, each sub-score bar its own ratio colour.
 */
@Composable
fun ScoreScreen(vm: ScoreViewModel, onBack: (() -> Unit)? = null) {
    // Collection runs only while the lifecycle is at least STARTED, so the screen recomposes from
    // the latest state whenever it comes back to the foreground.
    val state by vm.state.collectAsStateWithLifecycle()
    // Any right-to-left locale counts as Arabic here, so every RTL locale reads the Ar text fields
    // first.
    val isAr = AppLocale.isRtl()

    // Both the toolbar refresh and the offline retry call vm.load, so there is a single path for
    // reloading the data.
    ScreenScaffold(
        title = stringResource(R.string.score_title_advisory),
        onBack = onBack,
        onRefresh = vm::load,
    ) { pad ->
        Box(Modifier.fillMaxSize().padding(pad)) {
            // Branch order matters. The loading view only replaces the screen when there is no
            // score yet, so a refresh keeps the old content visible. The feature-off branch comes
            // before the offline and score branches, so it hides an existing score. Offline only
            // shows when there is nothing cached to display.
            when {
                state.loading && state.score == null -> LoadingState()
                state.featureOff -> EmptyState(
                    title = stringResource(R.string.score_off_title),
                    body = stringResource(R.string.score_off_body),
                )
                state.offline && state.score == null -> OfflineState(onRetry = vm::load)
                state.score == null -> EmptyState(
                    title = stringResource(R.string.score_empty_title),
                    body = stringResource(R.string.score_empty_body),
                )
                else -> {
                    // The score is non-null here because the branch above already handled null.
                    val s = state.score!!
                    Column(
                        Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = SCREEN_PADDING),
                    ) {
                        Gap(12)
                        // A missing score shows as 0. A missing band or trend becomes an empty
                        // string, which falls through to the default branch of each lookup.
                        ScoreHero(
                            value = s.score ?: 0,
                            band = s.band.orEmpty(),
                            trend = s.trend.orEmpty(),
                            previous = s.previousScore,
                        )

                        // Null entries are dropped before the emptiness check, so a list made only
                        // of nulls hides the whole section, label included.
                        val warnings = s.warnings.orEmpty().filterNotNull()
                        if (warnings.isNotEmpty()) {
                            Gap(14)
                            SectionLabel(stringResource(R.string.score_warnings))
                            NoteGroup(warnings, isAr, warning = true)
                        }

                        // Each component becomes its own card, with 10dp between cards.
                        val components = s.components.orEmpty().filterNotNull()
                        if (components.isNotEmpty()) {
                            SectionLabel(stringResource(R.string.score_components))
                            Column(
                                verticalArrangement = Arrangement.spacedBy(10.dp),
                                horizontalAlignment = Alignment.Start,
                            ) {
                                components.forEach { ComponentCard(it, isAr) }
                            }
                        }

                        // Suggestions reuse the warning layout with warning = false, so every
                        // suggestion dot uses the accent colour whatever its severity.
                        val suggestions = s.suggestions.orEmpty().filterNotNull()
                        if (suggestions.isNotEmpty()) {
                            SectionLabel(stringResource(R.string.score_suggestions))
                            NoteGroup(suggestions, isAr, warning = false)
                        }

                        Gap(18)
                        Text(
                            text = stringResource(R.string.score_advisory_note),
                            style = MaterialTheme.typography.bodySmall,
                            color = SysaFen.colors.label3,
                            textAlign = TextAlign.Center,
                            modifier = Modifier.fillMaxWidth(),
                        )
                        Gap(28)
                    }
                }
            }
        }
    }
}

@Composable
private fun ScoreHero(value: Int, band: String, trend: String, previous: Int?) {
    val c = SysaFen.colors
    // One tone drives both the headline number and the band pill, whose background is the same
    // colour at 14% alpha.
    val tone = bandTone(band)
    PaperCard {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The headline number is tinted with the band colour.
            Text(
                text = value.toString(),
                style = MaterialTheme.typography.displayLarge,
                color = tone,
            )
            Text(
                text = stringResource(R.string.score_out_of_100),
                style = MaterialTheme.typography.bodySmall,
                color = c.label3,
            )
            Spacer(Modifier.height(10.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                StatusPill(label = bandLabel(band), tone = tone, bg = tone.copy(alpha = 0.14f))
                // The trend row needs both a previous score and a non-blank trend. A trend other
                // than "up" or "down" still shows, with a dash icon in the muted label colour.
                if (previous != null && trend.isNotBlank()) {
                    Spacer(Modifier.width(8.dp))
                    Icon(
                        trendIcon(trend), contentDescription = null,
                        tint = trendTone(trend), modifier = Modifier.size(16.dp),
                    )
                    Spacer(Modifier.width(3.dp))
                    // The previous score is passed as a format argument to the score_previous
                    // string.
                    Text(
                        text = stringResource(R.string.score_previous, previous),
                        style = MaterialTheme.typography.bodySmall,
                        color = c.label2,
                    )
                }
            }
        }
    }
}

@Composable
private fun ComponentCard(dto: ScoreComponentDto, isAr: Boolean) {
    val c = SysaFen.colors
    // Label fallback: first the locale's own label if it is not blank, then the other language's
    // label as it is. A final blank check falls back to the key. Example: isAr with labelAr = " "
    // and labelEn = null gives dto.key, or "" when the key is null.
    val label = when {
        isAr -> dto.labelAr?.takeIf { it.isNotBlank() } ?: dto.labelEn
        else -> dto.labelEn?.takeIf { it.isNotBlank() } ?: dto.labelAr
    }?.takeIf { it.isNotBlank() } ?: dto.key.orEmpty()

    // Hints have no cross-language fallback. A blank or missing hint in the current language hides
    // the hint line.
    val hint = when {
        isAr -> dto.hintAr?.takeIf { it.isNotBlank() }
        else -> dto.hintEn?.takeIf { it.isNotBlank() }
    }

    // The ratio is points over maxPoints as a Double, clamped to 0..1. Examples: 7.5 / 10 gives
    // 0.75, green. 12 / 10 clamps to 1.0. Negative points clamp to 0. A missing value, or a max of
    // 0 or below, gives null, so neither the bar nor the points text is drawn.
    val points = dto.points
    val max = dto.maxPoints
    // Fill ratio of the sub-score against its own maximum, clamped to 0..1.
    val ratio = if (points != null && max != null && max > 0) {
        (points / max).coerceIn(0.0, 1.0).toFloat()
    } else null

    PaperCard {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = label,
                    style = MaterialTheme.typography.bodyLarge,
                    color = c.label,
                    modifier = Modifier.weight(1f),
                )
                // This is the same condition that makes the ratio non-null, so the points text and
                // the bar always appear together.
                if (points != null && max != null && max > 0) {
                    // trimNumber drops the decimals of whole values and prints any other value
                    // with one decimal in US format. For example, 6.0 and 10.0 show as "6 / 10",
                    // and 6.5 shows as "6.5 / 10".
                    Text(
                        text = "${trimNumber(points)} / ${trimNumber(max)}",
                        style = MaterialTheme.typography.bodyMedium,
                        color = c.label2,
                    )
                }
            }
            if (ratio != null) {
                Spacer(Modifier.height(9.dp))
                LinearProgressIndicator(
                    progress = { ratio },
                    color = ratioTone(ratio),
                    trackColor = c.separator,
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(3.dp)),
                )
            }
            if (hint != null) {
                Spacer(Modifier.height(8.dp))
                Text(text = hint, style = MaterialTheme.typography.bodySmall, color = c.label2)
            }
        }
    }
}

@Composable
private fun NoteGroup(notes: List<ScoreNoteDto>, isAr: Boolean, warning: Boolean) {
    InsetGroup {
        // A divider goes before every note except the first, decided by list index rather than by
        // which notes actually render.
        notes.forEachIndexed { i, note ->
            if (i > 0) RowDivider()
            // Text fallback: the locale's field if not blank, then Arabic, then English. So in a
            // non-RTL locale with a blank textEn, the note shows textAr. A note with no usable
            // text renders nothing.
            val text = (if (isAr) note.textAr else note.textEn)?.takeIf { it.isNotBlank() }
                ?: note.textAr?.takeIf { it.isNotBlank() }
                ?: note.textEn.orEmpty()
            if (text.isNotBlank()) {
                Row(
                    Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 12.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Warning dots take their colour from severity, while suggestion dots always
                    // use the accent colour.
                    val tone = if (warning) noteTone(note.severity) else SysaFen.colors.accent
                    // This draws a 7dp dot, made round by the oversized corner radius and pushed
                    // 6dp down so it lines up with the first line of text.
                    Box(
                        Modifier
                            .padding(top = 6.dp)
                            .size(7.dp)
                            .clip(RoundedCornerShape(999.dp))
                            .background(tone),
                    )
                    Spacer(Modifier.width(10.dp))
                    Text(
                        text = text,
                        style = MaterialTheme.typography.bodyMedium,
                        color = SysaFen.colors.label,
                    )
                }
            }
        }
    }
}

/**
 * The band strings here must match the keys in bandLabel. An unrecognised band gets the plain
 * label colour.
 */
@Composable
private fun bandTone(band: String): Color = when (band) {
    "excellent" -> SysaFen.colors.green
    "good" -> SysaFen.colors.teal
    "fair" -> SysaFen.colors.orange
    "poor" -> SysaFen.colors.red
    else -> SysaFen.colors.label
}

/**
 * An unknown band is shown as its raw string, so an empty band gives a pill with no text.
 */
@Composable
private fun bandLabel(band: String): String = when (band) {
    "excellent" -> stringResource(R.string.score_band_excellent)
    "good" -> stringResource(R.string.score_band_good)
    "fair" -> stringResource(R.string.score_band_fair)
    "poor" -> stringResource(R.string.score_band_poor)
    else -> band
}

/**
 * A null or unrecognised severity falls back to the accent colour, the same colour as suggestion
 * dots.
 */
@Composable
private fun noteTone(severity: String?): Color = when (severity) {
    "critical" -> SysaFen.colors.red
    "warning" -> SysaFen.colors.orange
    else -> SysaFen.colors.accent
}

/**
 * Thresholds are checked from the top down. A ratio of 0.75 or more is green, 0.5 up to 0.75 is
 * orange (0.6 is orange), and anything below 0.5 is red.
 */
@Composable
private fun ratioTone(ratio: Float): Color = when {
    ratio >= 0.75f -> SysaFen.colors.green
    ratio >= 0.5f -> SysaFen.colors.orange
    else -> SysaFen.colors.red
}

/**
 * This shares its "up" and "down" keys with trendIcon, so the icon and its tint change together
 * for any new trend value.
 */
@Composable
private fun trendTone(trend: String): Color = when (trend) {
    "up" -> SysaFen.colors.green
    "down" -> SysaFen.colors.red
    else -> SysaFen.colors.label3
}

/**
 * This is not composable because it only picks a static icon vector and reads no theme.
 */
private fun trendIcon(trend: String): ImageVector = when (trend) {
    "up" -> Icons.Default.ArrowUpward
    "down" -> Icons.Default.ArrowDownward
    else -> Icons.Default.Remove
}

/** `3` not `3.0`, but keep `2.5`, locale-agnostic. */
private fun trimNumber(v: Double): String =
    if (v % 1.0 == 0.0) v.toLong().toString() else String.format(Locale.US, "%.1f", v)
