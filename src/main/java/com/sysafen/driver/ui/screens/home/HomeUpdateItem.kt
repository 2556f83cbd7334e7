/*
 * Shows an update-available NoticeBanner as one lazy-list item, with Gap(4) before it and Gap(6)
 * after it, and navigates to the "update" route when tapped.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.NoticeBanner
import com.sysafen.driver.ui.theme.SysaFen

internal class HomeUpdateItem(
    private val onNavigate: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        Gap(4)
        // stringResource needs the composable context, so the text is resolved here on each
        // composition.
        val string = stringResource(R.string.home_update_available)
        val systemUpdate = Icons.Default.SystemUpdate
        val accent = SysaFen.colors.accent
        // The tint is the same accent colour with alpha set to 0.1f, while its other channels stay
        // unchanged.
        val accentTint = SysaFen.colors.accent.copy(alpha = 0.1f)
        NoticeBanner(string, systemUpdate, accent, accentTint) {
            onNavigate("update")
        }
        Gap(6)
    }
}
