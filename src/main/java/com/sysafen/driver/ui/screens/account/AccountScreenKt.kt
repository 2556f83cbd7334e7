/*
 * Builds the Account tab from the ProfileViewModel state and a fixed set of navigation
 * destinations. AccountScreen collects the state, reloads it on resume, and hands an expired
 * session to the caller. It also shows a snackbar once per save and then tells the model to
 * dismiss it. The screen stacks the identity card, the profile block (problem row, record or
 * spinner), four navigation groups and a logout button. Each group keeps only the rows that
 * FeatureRoutes.isOpen accepts under one shared allows check, and a group is dropped when none are
 * left.
 */
package com.sysafen.driver.ui.screens.account

import androidx.compose.foundation.background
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
import androidx.compose.material.icons.automirrored.filled.ListAlt
import androidx.compose.material.icons.automirrored.filled.MenuBook
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Campaign
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CloudOff
import androidx.compose.material.icons.filled.Description
import androidx.compose.material.icons.filled.DirectionsCar
import androidx.compose.material.icons.filled.EmojiEvents
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.Feedback
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.Inbox
import androidx.compose.material.icons.filled.Lightbulb
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Savings
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.SupervisorAccount
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.config.FeatureRoutes
import com.sysafen.driver.data.remote.AccountDto
import com.sysafen.driver.ui.common.Gap
import com.sysafen.driver.ui.common.ICON_ROW_INSET
import com.sysafen.driver.ui.common.InsetGroup
import com.sysafen.driver.ui.common.NavRow
import com.sysafen.driver.ui.common.PaperCard
import com.sysafen.driver.ui.common.PlainButton
import com.sysafen.driver.ui.common.RefreshOnResume
import com.sysafen.driver.ui.common.RowDivider
import com.sysafen.driver.ui.common.SCREEN_PADDING
import com.sysafen.driver.ui.common.ScreenScaffold
import com.sysafen.driver.ui.common.SectionLabel
import com.sysafen.driver.ui.common.Spinner
import com.sysafen.driver.ui.config.rememberFeatureAllows
import com.sysafen.driver.ui.screens.profile.ProfileRecord
import com.sysafen.driver.ui.screens.profile.ProfileUiState
import com.sysafen.driver.ui.screens.profile.ProfileViewModel
import com.sysafen.driver.ui.theme.SysaFen

// The "Account" tab: the driver's identity at the top, then the profile, then the
// navigation groups (Money / Work / Support / App), each row opening the matching
// screen. A group with no open rows is not drawn — see `FeatureRoutes`.


/** The "Account" tab. */
@Composable
fun AccountScreen(
    driverName: String,
    profileVm: ProfileViewModel,
    onNavigate: (String) -> Unit,
    onLogout: () -> Unit,
    onSessionExpired: () -> Unit,
) {
    // Collection is tied to the lifecycle, so state updates are only gathered while the screen is
    // at least started, and each new value recomposes the whole tab.
    val state by profileVm.state.collectAsStateWithLifecycle()
    // This is the same load call that the scaffold retry and the problem row's retry button use,
    // so every refresh path goes through one method.
    RefreshOnResume { profileVm.load() }

    // An expired session is handed to the caller.
    LaunchedEffect(state.sessionExpired) { if (state.sessionExpired) onSessionExpired() }

    // The snackbar host is remembered so the same instance survives recomposition and the
    // scaffold's host can show what the effect below posts.
    val snackbar = remember { SnackbarHostState() }
    // The text is resolved here because stringResource is composable and cannot be called inside
    // the LaunchedEffect coroutine.
    val savedMessage = stringResource(R.string.profile_saved)
    // Keyed on savedAt, so each new non-zero value starts the effect again. showSnackbar suspends
    // until the snackbar goes away, so dismissSaved runs only after the message has been shown.
    LaunchedEffect(state.savedAt) {
        if (state.savedAt != 0L) {
            snackbar.showSnackbar(message = savedMessage)
            profileVm.dismissSaved()
        }
    }

    // The scaffold's retry reloads the profile, and its snackbar host is the one remembered above.
    ScreenScaffold(
        title = stringResource(R.string.tab_account),
        onRetry = profileVm::load,
        snackbarHostState = snackbar,
    ) { padding ->
        Column(
            Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = SCREEN_PADDING),
        ) {
            // The account may still be null while the first load runs, and Identity then falls
            // back to the supplied name or a placeholder.
            Identity(name = driverName, account = state.account)

            SectionLabel(stringResource(R.string.account_profile))
            ProfileBlock(state = state, model = profileVm, onNavigate = onNavigate)

            // The access check is obtained once and shared by all four groups, so each row is
            // judged against the same rules.
            val allows = rememberFeatureAllows()
            // Groups are drawn in this fixed order, and any of them can vanish entirely when none
            // of its rows are open.
            Group(stringResource(R.string.account_group_money), MONEY, allows, onNavigate)
            Group(stringResource(R.string.account_group_work), WORK, allows, onNavigate)
            Group(stringResource(R.string.account_group_support), SUPPORT, allows, onNavigate)
            Group(stringResource(R.string.account_group_app), APP, allows, onNavigate)

            Gap(22)

            PlainButton(
                label = stringResource(R.string.common_logout),
                onClick = onLogout,
                tint = SysaFen.colors.red,
            )

            Gap(28)
        }
    }
}

/** One navigation group — skipped entirely when the driver can't reach any row in it. */
@Composable
private fun Group(title: String, items: List<Dest>, allows: (String?) -> Boolean, onNavigate: (String) -> Unit) {
    val colors = SysaFen.colors
    // The filter keeps the list order and only drops rows, so the visible rows always appear in
    // the order the destination lists declare.
    val shown = items.filter { FeatureRoutes.isOpen(it.route, allows) }
    // Returning early means a group with no open rows gets neither a section label nor an empty
    // inset container.
    if (shown.isEmpty()) return

    SectionLabel(title)
    InsetGroup {
        // A divider goes before every row except the first, so three shown rows get two dividers,
        // each inset past the icon column.
        shown.forEachIndexed { index, dest ->
            if (index > 0) RowDivider(leadingInset = ICON_ROW_INSET)
            val label = stringResource(dest.labelRes)
            NavRow(
                title = label,
                onClick = { onNavigate(dest.route) },
                icon = dest.icon,
                iconTint = dest.hue(colors),
            )
        }
    }
}

/** The identity card under the title: the driver's initials, name and role. */
@Composable
private fun Identity(name: String, account: AccountDto?) {
    val colors = SysaFen.colors
    // The supplied name, then the account's display name.
    val who = name.ifBlank { account?.displayName.orEmpty() }.ifBlank { stringResource(R.string.account_unnamed) }

    // The fallback chain runs like this: a blank supplied name moves on to the account's display
    // name. A null account or null display name becomes empty and so falls through to the unnamed
    // string.
    InsetGroup {
        Row(Modifier.fillMaxWidth().padding(14.dp), verticalAlignment = Alignment.CenterVertically) {
            // Initials in a filled disc.
            Box(
                Modifier
                    .size(54.dp)
                    .clip(RoundedCornerShape(999.dp))
                    .background(colors.accent),
                contentAlignment = Alignment.Center,
            ) {
                // The initials come from the same resolved name that is shown beside the disc, so
                // the two always agree.
                Text(
                    text = initials(who),
                    color = colors.onAccent,
                    style = MaterialTheme.typography.headlineSmall,
                )
            }
            Spacer(Modifier.width(13.dp))
            // The weight lets the name column take whatever width is left after the 54dp disc and
            // the 13dp spacer.
            Column(Modifier.weight(1f)) {
                Text(who, color = colors.label, style = MaterialTheme.typography.titleLarge)
                Spacer(Modifier.height(2.dp))
                Text(
                    text = stringResource(R.string.account_role),
                    color = colors.label2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
    }
}

/** The driver record, its loading spinner, and a retry button when the load failed. */
@Composable
private fun ProfileBlock(state: ProfileUiState, model: ProfileViewModel, onNavigate: (String) -> Unit) {
    // An empty profile is shown as a problem with a retry, like a failed load.
    val problem = when {
        // Offline is checked first, and it prefers the model's own error text when there is one.
        // Otherwise it shows the generic offline message.
        state.offline -> state.error ?: stringResource(R.string.common_offline_body)
        state.error != null -> state.error
        // An empty profile is only reported when there is neither an offline state nor an error.
        state.empty -> stringResource(R.string.profile_empty_body)
        else -> null
    }
    // The problem row is drawn above the record rather than in place of it, so a problem and an
    // existing record can both be visible.
    if (problem != null) {
        // The cloud icon is used only in the offline case, and every other problem gets the
        // generic error icon.
        val icon = if (state.offline) Icons.Filled.CloudOff else Icons.Filled.ErrorOutline
        ProfileProblem(message = problem, icon = icon, onRetry = model::load)
        Gap(10)
    }

    // Copying the account to a local value lets the null check in the when below smart-cast it.
    val account = state.account
    when {
        // A present account wins over the spinner. Its tickets link uses the same "tickets" route
        // as the Support group's row.
        account != null -> ProfileRecord(state, model, onOpenTickets = { onNavigate("tickets") })
        // The spinner appears only when there is no account yet and a load is running. With
        // neither, nothing is drawn below the problem row.
        state.loading -> PaperCard { Spinner(Modifier.fillMaxWidth()) }
    }
}

/**
 * Draws a single compact row with a tinted icon, the problem message and a retry button at the
 * trailing end.
 */
@Composable
private fun ProfileProblem(message: String, icon: ImageVector, onRetry: () -> Unit) {
    val colors = SysaFen.colors
    PaperCard {
        Row(
            Modifier.fillMaxWidth().padding(start = 14.dp, top = 4.dp, end = 6.dp, bottom = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The icon has no content description, so the message text next to it is what conveys
            // the problem.
            Icon(icon, contentDescription = null, tint = colors.orange, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(10.dp))
            // Giving the message weight lets long text wrap while the retry button keeps its place
            // at the end of the row.
            Text(
                text = message,
                color = colors.label2,
                style = MaterialTheme.typography.bodySmall,
                modifier = Modifier.weight(1f),
            )
            TextButton(
                onClick = onRetry,
                colors = ButtonDefaults.textButtonColors(contentColor = colors.accent),
            ) { Text(stringResource(R.string.common_retry)) }
        }
    }
}

/** Initials for the avatar: two letters for two names, one for a single name. */
private fun initials(name: String): String {
    // Splitting on whitespace runs and dropping blank pieces means a blank name yields no parts at
    // all.
    val parts = name.trim().split(Regex("\\s+")).filter { it.isNotBlank() }
    // Only the first character of the first two parts is used. For example, "Ali Hassan Omar"
    // becomes "AH" and "Sara" becomes "S".
    val letters = parts.take(2).map { it.first().toString() }.joinToString("")
    // When the name has no letters to take, a fixed placeholder character is shown in the disc
    // instead.
    return letters.ifBlank { "؟" }
}

/**
 * Each entry pairs a route with a label resource, an icon and a lambda that picks the icon tint
 * from the current palette. The list order is the row order on screen.
 */
private val MONEY = listOf(
    Dest("wallet", R.string.account_wallet, Icons.Filled.AccountBalanceWallet) { it.green },
    Dest("advances", R.string.account_advances, Icons.Filled.Savings) { it.teal },
    Dest("payables", R.string.account_payables, Icons.Filled.ReceiptLong) { it.orange },
    Dest("bonus", R.string.account_bonus, Icons.Filled.CardGiftcard) { it.pink },
    Dest("salary", R.string.account_salary, Icons.Filled.Payments) { it.indigo },
)

/**
 * The work destinations are filtered by the same access check as every other group before any of
 * them are drawn.
 */
private val WORK = listOf(
    Dest("orders", R.string.account_orders, Icons.AutoMirrored.Filled.ListAlt) { it.accent },
    Dest("attendance", R.string.account_attendance, Icons.Filled.CalendarMonth) { it.cyan },
    Dest("documents", R.string.account_documents, Icons.Filled.Description) { it.indigo },
    Dest("car", R.string.account_car, Icons.Filled.DirectionsCar) { it.gray },
    Dest("knowledge", R.string.account_knowledge, Icons.AutoMirrored.Filled.MenuBook) { it.teal },
    Dest("ranking", R.string.account_ranking, Icons.Filled.EmojiEvents) { it.orange },
    Dest("coach", R.string.account_coach, Icons.Filled.AutoAwesome) { it.purple },
    Dest("announcements", R.string.account_announcements, Icons.Filled.Campaign) { it.pink },
)

/**
 * The "tickets" route here is also the one that ProfileRecord's tickets link navigates to.
 */
private val SUPPORT = listOf(
    Dest("inbox", R.string.account_inbox, Icons.Filled.Inbox) { it.accent },
    Dest("tickets", R.string.account_support, Icons.Filled.SupportAgent) { it.indigo },
    Dest("incident", R.string.account_incident, Icons.Filled.Feedback) { it.red },
    Dest("supervisor", R.string.account_supervisor, Icons.Filled.SupervisorAccount) { it.cyan },
    Dest("suggestions", R.string.account_suggestions, Icons.Filled.Lightbulb) { it.orange },
    Dest("insurance", R.string.account_insurance, Icons.Filled.HealthAndSafety) { it.green },
)

/**
 * With a single entry, the App group disappears whenever the settings route is not open.
 */
private val APP = listOf(
    Dest("settings", R.string.account_settings, Icons.Filled.Settings) { it.gray },
)
