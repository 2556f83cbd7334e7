/*
 * Fills the screen with the ground background and hands all visible content to
 * MockLocationBlockedContent. It takes no parameters, so it exposes no callback or state to its
 * caller.
 */
package com.sysafen.driver.ui.screens.blocked

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Full-screen mock-location lock.
 */
@Composable
fun MockLocationBlockedScreen() {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = SysaFen.colors.ground,
    ) {
        MockLocationBlockedContent()
    }
}
