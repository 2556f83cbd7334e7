package com.sysafen.driver.ui.screens.portal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.Spinner
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Shown to an employee session whose portal isn't resolved: while `GET portal/me` runs
 * ([checking]) a spinner; otherwise the server's [error], or the no-portal text, with retry.
 * Sign-out is always offered.
 */
@Composable
fun PortalGateScreen(checking: Boolean, error: String?, onRetry: () -> Unit, onSignOut: () -> Unit) {
    GatePanel {
        if (checking) {
            Spinner()
            Gap(14)
            GateBody(stringResource(R.string.portal_gate_resolving))
        } else {
            GateTitle(stringResource(R.string.portal_gate_none_title))
            Gap(8)
            GateBody(error?.takeIf { it.isNotBlank() } ?: stringResource(R.string.portal_gate_none_body))
            Gap(20)
            PrimaryButton(text = stringResource(R.string.common_retry), onClick = onRetry)
        }
        Gap(8)
        PlainButton(text = stringResource(R.string.common_logout), onClick = onSignOut)
    }
}

/** Admin accounts have no mobile portal: the explanation and sign-out only. */
@Composable
fun PortalAdminScreen(onSignOut: () -> Unit) {
    GatePanel {
        GateTitle(stringResource(R.string.portal_admin_title))
        Gap(8)
        GateBody(stringResource(R.string.portal_admin_body))
        Gap(20)
        PrimaryButton(text = stringResource(R.string.common_logout), onClick = onSignOut)
    }
}

@Composable
private fun GatePanel(content: @Composable ColumnScope.() -> Unit) {
    Column(
        Modifier.fillMaxSize().background(SysaFen.colors.ground).padding(SCREEN_PADDING),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content,
    )
}

@Composable
private fun GateTitle(text: String) {
    Text(text, color = SysaFen.colors.label, style = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold), textAlign = TextAlign.Center)
}

@Composable
private fun GateBody(text: String) {
    Text(text, color = SysaFen.colors.label2, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
}
