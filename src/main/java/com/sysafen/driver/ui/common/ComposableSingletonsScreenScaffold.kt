/*
 * Supplies one shared empty RowScope content lambda, created once and reused by every caller.
 */
package com.sysafen.driver.ui.common

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object ComposableSingletonsScreenScaffold {
  // Empty button content.
  internal val `lambda-1`: @Composable RowScope.() -> Unit = {}
}
