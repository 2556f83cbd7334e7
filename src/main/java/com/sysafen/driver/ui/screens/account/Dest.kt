package com.sysafen.driver.ui.screens.account

import androidx.annotation.StringRes
import androidx.compose.ui.graphics.vector.ImageVector

/** A destination: route, its label resource, its icon and its hue. */
private data class Dest(
    val route: String,
    @param:StringRes val labelRes: Int,
    val icon: ImageVector,
    val hue: m0.c_2,
)
