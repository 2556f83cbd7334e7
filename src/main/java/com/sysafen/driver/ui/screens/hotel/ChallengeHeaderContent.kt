/*
 * Draws the top band of the liveness challenge from four caller-owned states: an icon beside the
 * prompt, a thin progress bar, and a countdown line, stacked and centred in one column. The
 * function only reads each state's value and never writes back or starts timers. Whoever updates
 * those states drives the recomposition that refreshes the band.
 */
package com.sysafen.driver.ui.screens.hotel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Contenido de la zona superior: icono y texto del reto, barra de progreso y segundos restantes.
 */
@Composable
internal fun ChallengeHeaderContent(
    currentChallengeIcon: MutableState<String>,
    currentChallengePrompt: MutableState<String>,
    scanProgress: MutableState<Float>,
    currentChallengeSeconds: MutableState<Int>
) {
    Column(
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The icon and prompt sit side by side, centred vertically, with an 8dp gap. A long prompt
        // wraps under its own start rather than under the icon.
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(currentChallengeIcon.value, fontSize = 24.sp)
            Spacer(Modifier.width(8.dp))
            Text(
                currentChallengePrompt.value,
                color = Color(0xFFFBBF24),
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.Bold),
            )
        }

        Spacer(Modifier.height(6.dp))

        // The lambda form defers reading scanProgress until the bar needs it; the value is a
        // fraction where 1 fills the bar. The clip comes after the size modifiers, and its 3dp
        // radius is half of the 6dp height, which gives fully rounded ends. The track is white at
        // alpha 0x33, about 20% opacity.
        LinearProgressIndicator(
            progress = { scanProgress.value },
            modifier = Modifier
                .fillMaxWidth()
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp)),
            color = Color(0xFFD4AF37),
            trackColor = Color(0x33FFFFFF),
        )

        Spacer(Modifier.height(4.dp))

        // The seconds value is inserted as is, and the surrounding wording does not change with
        // the count, so 1, 0 or a negative number all get the same suffix.
        Text(
            "تحدي كشف الحيوية الحركي — المتبقي: ${currentChallengeSeconds.value} ثوانٍ",
            color = Color(0xFF94A3B8),
            fontSize = 11.sp,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
