/*
 * Module-internal immutable value holding a text label, a Compose color tone and a healthy flag.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.ui.graphics.Color

internal data class HeaderStatus(val label: String, val tone: Color, val healthy: Boolean)
