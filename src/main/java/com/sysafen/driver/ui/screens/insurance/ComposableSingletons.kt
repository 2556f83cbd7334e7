/*
 * Defines, once at file level, the shared composable shown as the card body when no insurance is
 * on file. It lays out a full-width column, padded 16 dp on every side, with its children stacked
 * from the top and aligned to the start. The column holds a title in the label colour and body
 * text in the secondary label colour.
 */
package com.sysafen.driver.ui.screens.insurance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.theme.SysaFen

// Card content shown when no insurance is on file.
internal val noInsuranceContent = composableLambdaInstance(570900106, false) @Composable { scope: ColumnScope ->
    Column(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Both texts are read from string resources, so translations change the wording without
        // changing this layout.
        Text(
            stringResource(R.string.insurance_none_title),
            color = SysaFen.colors.label,
            style = MaterialTheme.typography.titleSmall,
        )
        Gap(4)
        // The body uses the smaller bodyMedium style, which keeps it visually below the title.
        Text(
            stringResource(R.string.insurance_none_body),
            color = SysaFen.colors.label2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}
