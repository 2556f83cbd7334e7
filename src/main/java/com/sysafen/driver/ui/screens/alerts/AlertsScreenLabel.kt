package com.sysafen.driver.ui.screens.alerts

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.sysafen.driver.AppResources
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.theme.SysaFen

/**
 * The LazyItemScope receiver means this can only be called inside a lazy list item; Gap and
 * Text are wrapped in a Column, so they are placed one after the other within the item.
 */
@Composable
internal fun LazyItemScope.AlertsScreenLabel() {
    Column {
        Gap(16)
        Text(
            text = stringResource(AppResources.string.home_config_cached),
            modifier = Modifier
                .fillMaxWidth(),
            style = MaterialTheme.typography.bodySmall,
            color = SysaFen.colors.label3,
            textAlign = TextAlign.Center,
        )
    }
}
