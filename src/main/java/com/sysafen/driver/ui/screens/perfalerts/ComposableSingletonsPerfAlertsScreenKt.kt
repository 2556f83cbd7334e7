package com.sysafen.driver.ui.screens.perfalerts

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.theme.SysaFen

// List footer: a gap followed by a centered note that the alerts come from the cache
internal val cachedNoticeItem: @Composable LazyItemScope.() -> Unit = {
    Gap(16)
    Text(
        text = stringResource(R.string.perf_alerts_cached),
        modifier = Modifier.fillMaxWidth(),
        color = SysaFen.colors.label3,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.bodySmall,
    )
}
