/*
 * Renders a full-screen, centered notice for a disabled device: an icon badge, a localized title
 * and body, an optional card with the reason text, and a re-check button. The caller owns all
 * state. It passes `why` and `checking` in and receives taps through `onRecheck`, and this
 * composable only reflects those values. When `why` is null, a fallback reason is looked up from
 * `CommandNotice.disabled` instead.
 */
package com.sysafen.driver.ui.screens.blocked

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhonelinkErase
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.sysafen.driver.R
import com.sysafen.driver.device.CommandNotice
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Shown when this device has been disabled.
 *
 * It shows the disable reason verbatim (or a generic localized line when none
 * was given) and a re-check button.
 */
@Composable
fun DeviceDisabledScreen(
    onRecheck: () -> Unit,
    checking: Boolean = false,
    why: String? = null,
) {
    // The fallback is chosen by indexing `CommandNotice.disabled` with `AppLocale.isRtl()`. Either
    // source is trimmed, so a reason of only whitespace becomes empty and the reason card below is
    // left out.
    val reason = (why ?: CommandNotice.disabled[AppLocale.isRtl()]).trim()
    Surface(modifier = Modifier.fillMaxSize(), color = SysaFen.colors.ground) {
        Column(
            modifier = Modifier.fillMaxSize().systemBarsPadding()
                .padding(horizontal = 28.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The 76dp clipped card centers a 34dp icon, which leaves 21dp of card around it on
            // each side.
            Box(
                modifier = Modifier.size(76.dp).clip(Radius).background(SysaFen.colors.card),
                contentAlignment = Alignment.Center,
            ) {
                // A null `contentDescription` makes accessibility services skip the icon, so the
                // title text below carries the meaning.
                Icon(
                    imageVector = Icons.Default.PhonelinkErase,
                    contentDescription = null,
                    tint = SysaFen.colors.red,
                    modifier = Modifier.size(34.dp),
                )
            }

            Spacer(Modifier.height(24.dp))

            Text(
                stringResource(R.string.device_disabled_title),
                style = MaterialTheme.typography.headlineSmall,
                color = SysaFen.colors.label,
                textAlign = TextAlign.Center,
            )
            Spacer(Modifier.height(10.dp))
            Text(
                stringResource(R.string.device_disabled_body),
                style = MaterialTheme.typography.bodyMedium,
                color = SysaFen.colors.label2,
                textAlign = TextAlign.Center,
            )

            // The labelled reason card and its 18dp gap are composed only for a non-empty trimmed
            // reason, so nothing extra takes up space when there is no reason.
            if (reason.isNotEmpty()) {
                Spacer(Modifier.height(18.dp))
                Column(
                    modifier = Modifier.fillMaxWidth().clip(Radius)
                        .background(SysaFen.colors.card).padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text(
                        stringResource(R.string.command_reason_label),
                        style = MaterialTheme.typography.labelSmall,
                        color = SysaFen.colors.label2,
                    )
                    Spacer(Modifier.height(6.dp))
                    Text(
                        reason,
                        style = MaterialTheme.typography.bodyMedium,
                        color = SysaFen.colors.label,
                        textAlign = TextAlign.Center,
                    )
                }
            }

            Spacer(Modifier.height(30.dp))

            // The label switches to the checking string while `checking` is true. The click lambda
            // is keyed on both `checking` and `onRecheck`, so it is rebuilt whenever either
            // changes. Without `checking` as a key, the remembered lambda would keep the value
            // from its first composition and could call `onRecheck` during a running check.
            PlainButton(
                if (checking) stringResource(R.string.device_disabled_checking)
                else stringResource(R.string.device_disabled_recheck),
                // Taps are ignored while a check is already running.
                remember(checking, onRecheck) { { if (!checking) onRecheck() } },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
