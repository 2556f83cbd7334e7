package com.sysafen.driver.ui.screens.account

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import com.sysafen.driver.ui.theme.SysaFenColors

/** A destination: route, its label resource, its icon and its hue. */
internal data class Dest(
    val route: String,
    @param:StringRes val labelRes: Int,
    val icon: ImageVector,
    val hue: (SysaFenColors) -> Color,
)
