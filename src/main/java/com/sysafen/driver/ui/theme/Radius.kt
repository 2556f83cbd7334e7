package com.sysafen.driver.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Corner radii of the app's shapes. Used itself as a [Shape] (`Modifier.clip(Radius)`), it rounds
 * by [card].
 */
object Radius : Shape by RoundedCornerShape(11.dp) {
    val icon: Dp = 7.dp
    val card: Dp = 11.dp
    val button: Dp = 13.dp
}
