package com.sysafen.driver.ui.theme

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

/** Intrinsic size of the speed-lines glyph. */
val SpeedLinesSize = Size(64f, 32f)

/** The SysaFen speed-lines glyph: three horizontal, right-aligned streaks, the middle one longest.
 *
 * When [isTravelling] is true the lines animate — each streak's alpha pulses along the train (a soft
 * wave) and its length follows the same pulse. At rest it renders steady at a calm base opacity. */
@Composable
fun SpeedLines(
    isTravelling: Boolean,
    modifier: Modifier = Modifier,
    color: androidx.compose.ui.graphics.Color = SysaFen.colors.accent,
) {
    // The transition runs even at rest, but progress is only read while travelling.
    val progress: Float by
        rememberInfiniteTransition(label = "speed")
            .animateFloat(
                initialValue = 0f,
                targetValue = 1f,
                animationSpec = infiniteRepeatable(tween(1600, easing = LinearEasing), RepeatMode.Restart),
                label = "travel",
            )
    androidx.compose.foundation.Canvas(modifier = modifier) {
        val strokeWidth: Float = 3.dp.toPx()
        val shortLineLength: Float = 7.dp.toPx()
        val spacing: Float = shortLineLength
        // Centres the block of three strokes and two gaps. For a 32dp height: (32 − (14 + 9)) / 2
        // = 4.5dp top offset.
        val startY: Float = (size.height - (shortLineLength * 2 + 3 * strokeWidth)) / 2f
        for (i in 0 until 3) {
            val y: Float = startY + i * (strokeWidth + spacing) + strokeWidth / 2f
            // The middle streak can reach the full width, the outer two 66% of it.
            val baseLength: Float = if (i == 1) 1f else 0.66f
            val maxLength: Float = size.width * baseLength

            val alpha: Float
            val length: Float
            if (isTravelling) {
                // Each streak is 0.18 of a cycle behind the one before, so the pulse travels down
                // the three lines.
                val phase = ((progress + i * 0.18f) % 1f)
                // Triangle wave: phase 0 or 1 gives 0.45, and phase 0.5 gives 1.0.
                alpha = 0.45f + 0.55f * (1f - kotlin.math.abs(phase * 2f - 1f))
                // Length follows alpha, so an animated streak spans 45%–100% of its maximum.
                length = maxLength * alpha
            } else {
                alpha = 0.22f
                length = maxLength * 0.55f
            }

            drawLine(
                color = color.copy(alpha = alpha),
                start = Offset(size.width, y),
                end = Offset(size.width - length, y),
                strokeWidth = strokeWidth,
                cap = StrokeCap.Round,
            )
        }
    }
}
