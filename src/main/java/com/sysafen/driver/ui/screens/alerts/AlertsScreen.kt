package com.sysafen.driver.ui.screens.alerts

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.config.Alert
import com.sysafen.driver.config.CardAction
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.GroupedItem
import com.sysafen.driver.ui.common.ListRow
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.Refreshable
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.openExternalUrl
import com.sysafen.driver.ui.common.severityContainer
import com.sysafen.driver.ui.common.severityIcon
import com.sysafen.driver.ui.common.severityTone

/**
 * The smart alerts the remote config carries, newest first. A tap marks the alert read and
 * follows its action: an in-app route through [onAlertNavigate], or a URL in the browser.
 */
@Composable
fun AlertsScreen(viewModel: AlertsViewModel, onAlertNavigate: (String) -> Unit, onBack: () -> Unit) {
    val config by viewModel.config.collectAsStateWithLifecycle()
    val loading by viewModel.loading.collectAsStateWithLifecycle()
    val refreshing by viewModel.refreshing.collectAsStateWithLifecycle()
    val arabic = AppLocale.isRtl()
    val context = LocalContext.current
    RefreshOnResume { viewModel.refresh(false) }
    ScreenScaffold(title = stringResource(R.string.alerts_title), onBack = onBack, onRefresh = { viewModel.refresh(true) }) { padding ->
        val alerts = config.alerts
        if (loading && alerts.isEmpty()) LoadingState(Modifier.padding(padding))
        else Refreshable(refreshing, { viewModel.refresh(true) }, Modifier.padding(padding)) {
            LazyColumn(
                Modifier.fillMaxSize(),
                contentPadding = PaddingValues(start = SCREEN_PADDING, top = 12.dp, end = SCREEN_PADDING, bottom = 24.dp),
            ) {
                if (alerts.isEmpty()) item(key = "empty") {
                    EmptyState(stringResource(R.string.alerts_empty_title), stringResource(R.string.alerts_empty_body))
                }
                itemsIndexed(alerts, key = { _, alert -> alert.id }) { i, alert ->
                    AlertRow(alert, i, alerts.size, arabic) {
                        if (!alert.read) viewModel.markRead(alert.id)
                        when (val action = alert.action) {
                            is CardAction.Navigate -> onAlertNavigate(action.route)
                            is CardAction.OpenUrl -> openExternalUrl(context, action.url)
                            CardAction.None -> Unit
                        }
                    }
                }
                // The list came from the saved config: say so under it.
                if (config.fromCache) item(key = "cached") { AlertsScreenLabel() }
            }
        }
    }
}

/** One alert with its severity icon; unread alerts say so in the subtitle. */
@Composable
private fun AlertRow(alert: Alert, index: Int, count: Int, arabic: Boolean, onClick: () -> Unit) {
    GroupedItem(index, count) {
        val body = alert.body.get(arabic)
        ListRow(
            title = alert.title.get(arabic).ifBlank { stringResource(R.string.alerts_untitled) },
            subtitle = if (alert.read) body.ifBlank { null }
            else listOf(stringResource(R.string.alerts_unread_count), body).filter { it.isNotBlank() }.joinToString(" · "),
            iconBgColor = severityContainer(alert.severity),
            iconTint = severityTone(alert.severity),
            leading = { tint, size -> Icon(severityIcon(alert.severity), null, Modifier.size(size), tint = tint) },
            onClick = onClick,
        )
    }
}
