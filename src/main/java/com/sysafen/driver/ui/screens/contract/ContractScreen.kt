/*
 * Renders the contract screen from the state of a ContractViewModel and sends the driver's choices
 * back to it. ContractScreen collects the view model's state and reloads it on resume. It then
 * shows exactly one panel, picked by a fixed order of state flags. ContractBody lists the clauses
 * and offers an agree checkbox and an accept button, which call vm.onAgreedChange and vm.accept.
 * Once the state reports acceptance, AcceptedPanel replaces the body and hands control back
 * through onAccepted.
 */
package com.sysafen.driver.ui.screens.contract

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.compose.runtime.LaunchedEffect
import com.sysafen.driver.R
import com.sysafen.driver.ui.common.EmptyState
import com.sysafen.driver.ui.common.ErrorState
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.LoadingState
import com.sysafen.driver.ui.common.OfflineState
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Contract screen: shows the contract clauses and lets the driver accept them.
 *
 * Reloads the contract on every foreground return (via [RefreshOnResume]).
 */
@Composable
fun ContractScreen(
    vm: ContractViewModel,
    onBack: () -> Unit,
    onAccepted: () -> Unit,
    onSessionExpired: () -> Unit,
) {
    // Each new state emitted by vm.state recomposes the screen; collection pauses while the
    // lifecycle is below STARTED.
    val s by vm.state.collectAsStateWithLifecycle()
    RefreshOnResume(onResume = { vm.load() })

    // Keyed on the flag, so it runs when the session-expired flag changes
    // rather than on every recomposition.
    LaunchedEffect(s.sessionExpired) { if (s.sessionExpired) onSessionExpired() }

    ScreenScaffold(
        title = stringResource(R.string.contract_title),
        onBack = onBack,
        subtitle = stringResource(R.string.contract_subtitle),
    ) { inner ->
        Box(Modifier.fillMaxSize().padding(inner), contentAlignment = Alignment.TopStart) {
            // Branch order sets precedence: loading beats everything, then
            // offline-without-account, error, empty, accepted, and finally the body. For example,
            // offline with a cached account and an error set shows ErrorState, not OfflineState.
            when {
                s.loading -> LoadingState()
                // Being offline alone does not block the screen: when an account is already
                // present, this branch is skipped and a later branch renders instead.
                s.offline && s.account == null -> OfflineState(s.error, { vm.load() })
                // The non-null assertion reads the same snapshot whose error was just checked in
                // this condition.
                s.error != null -> ErrorState(message = s.error!!, onRetry = { vm.load() })
                s.empty -> EmptyState(
                    stringResource(R.string.contract_empty_title),
                    stringResource(R.string.contract_empty_body),
                )
                // Accepted is tested after error and empty, so a reload that sets an error after
                // acceptance shows ErrorState rather than the accepted panel.
                s.accepted -> AcceptedPanel(onContinue = onAccepted)
                else -> ContractBody(s, vm)
            }
        }
    }
}

/**
 * Scrollable body shown when no loading, offline, error, empty or accepted branch applies; it
 * reads only the passed state and routes input to the view model.
 */
@Composable
private fun ContractBody(s: ContractUiState, vm: ContractViewModel) {
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(rememberScrollState())
            .padding(start = 16.dp, end = 16.dp, top = 14.dp, bottom = 28.dp),
    ) {
        // Party subtitle: name + iqama when present.
        val acct = s.account
        // A null or blank display name falls back to an em dash, so the party line always has a
        // name.
        val name = acct?.displayName?.takeIf { it.isNotBlank() } ?: "—"
        // A null, blank or literal "-" iqama counts as absent, which selects the shorter party
        // string without an iqama.
        val iqama = acct?.actualIqama?.takeIf { it.isNotBlank() && it != "-" }
        val party = if (iqama != null) {
            stringResource(R.string.contract_party_iqama, name, iqama)
        } else {
            stringResource(R.string.contract_party, name)
        }
        Text(party, color = SysaFen.colors.label2, style = MaterialTheme.typography.bodySmall)

        SectionLabel(stringResource(R.string.contract_section_clauses))
        PaperCard {
            // Each clause is destructured into title and body. Dividers are drawn only before
            // items after the first, so three clauses give two dividers; an empty list leaves the
            // card empty.
            s.clauses.forEachIndexed { i, (title, body) ->
                if (i > 0) RowDivider()
                Column(
                    Modifier.padding(horizontal = 16.dp, vertical = 14.dp),
                ) {
                    Text(title, color = SysaFen.colors.label, style = MaterialTheme.typography.titleSmall)
                    Spacer(Modifier.height(5.dp))
                    Text(body, color = SysaFen.colors.label2, style = MaterialTheme.typography.bodyMedium)
                }
            }
        }

        Gap(14)
        Text(
            stringResource(R.string.contract_consent_note),
            color = SysaFen.colors.label2,
            style = MaterialTheme.typography.bodySmall,
        )

        SectionLabel(stringResource(R.string.contract_section_accept))
        PaperCard {
            Column(Modifier.padding(16.dp)) {
                // The whole row is a tap target that sends the negation of the current agreed
                // flag. It is disabled while accepting, matching the checkbox.
                Row(
                    Modifier
                        .fillMaxWidth()
                        .clickable(enabled = !s.accepting) { vm.onAgreedChange(!s.agreed) },
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The checkbox passes its new checked value straight to the same handler the
                    // row uses, so both inputs stay consistent with s.agreed.
                    Checkbox(
                        checked = s.agreed,
                        onCheckedChange = vm::onAgreedChange,
                        enabled = !s.accepting,
                        colors = CheckboxDefaults.colors(
                            checkedColor = SysaFen.colors.accent,
                            checkmarkColor = SysaFen.colors.onAccent,
                            uncheckedColor = SysaFen.colors.label2,
                        ),
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        stringResource(R.string.contract_agree_checkbox),
                        color = SysaFen.colors.label,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The accept error is rendered only when non-null and sits between the checkbox
                // and the button, without replacing the body.
                s.acceptError?.let {
                    Gap(4)
                    Text(it, color = SysaFen.colors.red, style = MaterialTheme.typography.bodySmall)
                }
                Gap(12)
                // The button needs both agreement and no accept in flight. Because it is disabled
                // during accepting, repeat taps cannot start a second accept while the first is
                // pending.
                Button(
                    onClick = vm::accept,
                    enabled = s.agreed && !s.accepting,
                    shape = RoundedCornerShape(Radius.button),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = SysaFen.colors.accent,
                        contentColor = SysaFen.colors.onAccent,
                        disabledContainerColor = SysaFen.colors.separator,
                        disabledContentColor = SysaFen.colors.label2,
                    ),
                    modifier = Modifier.fillMaxWidth().height(52.dp),
                ) {
                    // During accepting the button is disabled, so the spinner appears in the
                    // disabled content colour scheme next to the unchanged label.
                    if (s.accepting) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = SysaFen.colors.onAccent,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(8.dp))
                    }
                    Text(
                        stringResource(R.string.contract_accept),
                        style = MaterialTheme.typography.labelLarge,
                    )
                }
            }
        }
    }
}

/**
 * Confirmation panel that replaces the body once acceptance is recorded in state. It does no work
 * of its own beyond invoking onContinue.
 */
@Composable
private fun AcceptedPanel(onContinue: () -> Unit) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(Modifier.padding(32.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // A null content description marks the icon as decorative for accessibility services;
            // the title text below carries the meaning.
            Icon(Icons.Default.CheckCircle, null, Modifier.size(56.dp), tint = SysaFen.colors.green)
            Gap(14)
            Text(
                stringResource(R.string.contract_accepted_title),
                color = SysaFen.colors.label,
                textAlign = TextAlign.Center,
                style = MaterialTheme.typography.headlineSmall,
            )
            Gap(20)
            // Continue calls the caller's onContinue directly, so whatever happens after
            // acceptance is decided by the code that supplies onAccepted.
            Button(
                onClick = onContinue,
                shape = RoundedCornerShape(Radius.button),
                colors = ButtonDefaults.buttonColors(
                    containerColor = SysaFen.colors.accent,
                    contentColor = SysaFen.colors.onAccent,
                ),
                content = { Text(stringResource(R.string.app_continue), style = MaterialTheme.typography.labelLarge) },
            )
        }
    }
}
