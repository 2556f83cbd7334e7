/*
 * Wraps RemoteBanners as one lazy-list item followed by Gap(10), and passes banner dismissals
 * straight to onDismissBanner.
 */
package com.sysafen.driver.ui.screens.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.sysafen.driver.config.Banner
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.RemoteBanners

internal class HomeBannersItem(
    private val banners: List<Banner>,
    private val arabic: Boolean,
    private val onAction: (String) -> Unit,
    private val onDismissBanner: (String) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // onAction runs only when action.target() is non-null, so actions without a target are
        // dropped.
        RemoteBanners(banners, arabic, { action -> action.target()?.let(onAction) }, onDismissBanner)
        Gap(10)
    }
}
