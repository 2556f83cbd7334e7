/*
 * Shows the supervisor contact screen from the view model's state, which is collected
 * lifecycle-aware and drives a `when` that picks a loading, offline, error or content body. In the
 * content body a non-null gap replaces the contact card and buttons with a single ticket prompt.
 * Button clicks call openDial or openLink, which return false instead of throwing. On false a
 * snackbar is launched on the remembered coroutine scope into the same SnackbarHostState that the
 * scaffold hosts. The view model's load is wired to resume, retry and each error state.
 */
package com.sysafen.driver.ui.screens.supervisor

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Chat
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.DataRow
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.IconBadge
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.PrimaryButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.labels.DomainLabels
import com.sysafen.driver.ui.labels.labelOrRaw
import com.sysafen.driver.ui.theme.SysaFen
import kotlinx.coroutines.launch

/**
 * Экран супервайзера: контактная карточка (имя/платформа/телефон), звонок через системный
 * диалер (`ACTION_DIAL`) и WhatsApp по `https`-ссылке. Если супервайзера нет — gap-карточка
 * с переходом к тикетам.
 */
@Composable
fun SupervisorScreen(
    vm: SupervisorViewModel,
    onOpenTickets: () -> Unit,
    onSessionExpired: () -> Unit,
    onBack: (() -> Unit)? = null,
) {
    // Collection only runs while the lifecycle is at least STARTED, and each emitted state
    // recomposes the screen.
    val st by vm.state.collectAsStateWithLifecycle()
    val ctx = LocalContext.current
    // Remembered so that the same host survives recomposition. The instance given to
    // ScreenScaffold must be the one the click handlers show snackbars on, or messages would not
    // appear.
    val snackbar = remember { SnackbarHostState() }
    // showSnackbar is a suspend function and the click lambdas are not, so a scope tied to this
    // composition is needed. Its jobs are cancelled when the screen leaves composition.
    val scope = rememberCoroutineScope()
    // The same load call is also the scaffold's retry and the retry of the offline and error
    // states.
    RefreshOnResume { vm.load() }
    // Keyed on the flag, so the effect restarts only when it changes. The callback fires once per
    // false-to-true change, not on every recomposition.
    LaunchedEffect(st.sessionExpired) { if (st.sessionExpired) onSessionExpired() }

    // Resolved here because stringResource is composable and cannot be called inside the onClick
    // lambdas below.
    val noDialer = stringResource(R.string.supervisor_no_dialer)
    val noWhatsApp = stringResource(R.string.supervisor_no_whatsapp)
    ScreenScaffold(stringResource(R.string.supervisor_title), onBack = onBack, onRetry = { vm.load() },
        snackbarHost = snackbar) { inner ->
        Box(Modifier.fillMaxSize().padding(inner)) {
            // Branch order sets precedence: loading wins over offline, and offline wins over
            // failed.
            when {
                st.loading -> LoadingState()
                st.offline -> OfflineState(st.error, vm::load)
                // A non-null st.error text is shown as is; otherwise the text comes from the
                // st.errorRes resource.
                st.failed -> ErrorState(st.error ?: stringResource(st.errorRes!!), vm::load)
                else -> {
                    Column(
                        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())
                            .padding(16.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        // A set gap hides the contact card and both contact buttons, even if a
                        // supervisor is also present.
                        val gap = st.gap
                        if (gap != null) {
                            SupervisorGapCard(gap, onOpenTickets)
                        } else {
                            // Null fields become empty strings; SupervisorCard treats blank values
                            // as absent.
                            SupervisorCard(
                                name = st.supervisor?.name.orEmpty(),
                                platform = st.supervisor?.platform.orEmpty(),
                                phone = st.supervisor?.phone.orEmpty(),
                            )
                            Gap(16)
                            // Each visible button gets weight 1f. Two buttons split the row
                            // equally, and a single one takes the full width.
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(10.dp),
                                verticalAlignment = Alignment.Top,
                            ) {
                                // canCall only controls visibility. The phone is re-read at click
                                // time, and openDial still rejects a blank number.
                                if (st.canCall) {
                                    Box(Modifier.weight(1f)) {
                                        PrimaryButton(
                                            text = stringResource(R.string.supervisor_call),
                                            onClick = {
                                                val opened = openDial(ctx, st.supervisor?.phone)
                                                if (!opened) scope.launch { snackbar.showSnackbar(noDialer) }
                                            },
                                            modifier = Modifier.fillMaxWidth(),
                                        )
                                    }
                                }
                                // Same pattern as the call button: visibility comes from
                                // canWhatsApp, while openLink still validates the URL read at
                                // click time.
                                if (st.canWhatsApp) {
                                    Box(Modifier.weight(1f)) {
                                        PlainButton(
                                            text = stringResource(R.string.supervisor_whatsapp),
                                            onClick = {
                                                val opened = openLink(ctx, st.supervisor?.whatsappUrl)
                                                if (!opened) scope.launch { snackbar.showSnackbar(noWhatsApp) }
                                            },
                                            modifier = Modifier.fillMaxWidth(),
                                        )
                                    }
                                }
                            }
                            Gap(14)
                            // The ticket fallback appears in the contact branch whatever the two
                            // flags say.
                            PlainButton(
                                text = stringResource(R.string.supervisor_ask_via_ticket),
                                onClick = onOpenTickets,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws the header card and then a details group. Platform and phone rows are emitted only when
 * non-blank, so with both blank the InsetGroup has no rows.
 */
@Composable
private fun SupervisorCard(name: String, platform: String, phone: String) {
    PaperCard {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                IconBadge(Icons.Default.SupportAgent, SysaFen.colors.accent, SysaFen.colors.accentSoft)
                Spacer(Modifier.width(12.dp))
                // A blank name falls back to the screen title string, so the header is never
                // empty.
                Text(
                    text = name.ifBlank { stringResource(R.string.supervisor_title) },
                    color = SysaFen.colors.label,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
    Gap(12)
    InsetGroup {
        if (platform.isNotBlank()) {
            DataRow(
                label = stringResource(R.string.supervisor_platform),
                value = platform.labelOrRaw(DomainLabels.platformRes(platform)),
            )
        }
        if (phone.isNotBlank()) {
            DataRow(label = stringResource(R.string.supervisor_phone), value = phone)
        }
    }
}

/**
 * gap.title and gap.body are string resource ids resolved here. The button leads to the same
 * onOpenTickets callback as the contact branch's ticket button.
 */
@Composable
private fun SupervisorGapCard(gap: SupervisorGap, onOpenTickets: () -> Unit) {
    PaperCard {
        Column(
            modifier = Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            IconBadge(Icons.Default.Chat, SysaFen.colors.label2, SysaFen.colors.fill)
            Gap(14)
            Text(
                text = stringResource(gap.title),
                color = SysaFen.colors.label,
                style = MaterialTheme.typography.titleSmall,
                textAlign = TextAlign.Center,
            )
            Gap(8)
            Text(
                text = stringResource(gap.body),
                color = SysaFen.colors.label2,
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            Gap(18)
            PrimaryButton(
                text = stringResource(R.string.supervisor_open_ticket),
                onClick = onOpenTickets,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

/** Открыть звонок системным диалером. Пустой номер или сбой запуска → false (снекбар на стороне UI). */
private fun openDial(context: Context, phone: String?): Boolean {
    // Trimming happens before the empty check, so both null and "   " return false before any
    // Intent is built.
    val number = phone?.trim().orEmpty()
    if (number.isEmpty()) return false
    return runCatching {
        // Uri.encode percent-encodes characters outside the unreserved set, e.g. "+7 900" becomes
        // "%2B7%20900". This keeps '+', '#' and spaces intact inside the tel: URI.
        val uri = Uri.parse("tel:${Uri.encode(number)}")
        // ACTION_DIAL only pre-fills the dialer, so no call permission is needed. NEW_TASK lets a
        // non-Activity context start it. runCatching turns a missing dialer
        // (ActivityNotFoundException) or any other throw into false.
        context.startActivity(Intent(Intent.ACTION_DIAL, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.isSuccess
}

/**
 * Открыть ссылку WhatsApp (Intent.ACTION_VIEW). Не-https/пустая ссылка или любой сбой
 * запуска Intent → false (снекбар на стороне UI).
 */
private fun openLink(context: Context, url: String?): Boolean {
    val safe = url?.trim().orEmpty()
    if (!safe.startsWith("https://")) return false
    return runCatching {
        // Any Throwable from startActivity, such as no app able to view the link, is reported as
        // false.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(safe)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }.isSuccess
}
