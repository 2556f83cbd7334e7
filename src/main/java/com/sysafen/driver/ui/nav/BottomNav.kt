package com.sysafen.driver.ui.nav

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.navigation.NavDestination
import androidx.navigation.NavDestination.Companion.hierarchy
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.sysafen.driver.config.LocalizedText
import com.sysafen.driver.config.NavItem
import com.sysafen.driver.config.RemoteLabels
import com.sysafen.driver.config.SafeDefaults
import com.sysafen.driver.ui.common.RemoteIcons
import com.sysafen.driver.ui.theme.SysaFen

/**
 * Bottom bar built from the given tabs.
 *
 * The hard cap: NO MORE THAN [MAX_TABS] (4) navigational tabs are ever shown.
 * When more are listed, the first four in list order are shown and the rest
 * are dropped. When fewer are listed, the bar simply renders whatever is
 * there — no empty slots.
 *
 * Each tab is a compact icon-over-label button (no Material indicator pill).
 * The bar is safe-area aware, edge-to-edge, and hidden when the current
 * destination matches none of the shown tabs.
 */
internal const val MAX_TABS = 4

@Composable
fun SysaFenBottomBar(
    nav: NavHostController,
    items: List<NavItem>,
    expandLabels: Boolean,
    remoteLabels: Map<String, LocalizedText> = emptyMap(),
) {
    val colors = SysaFen.colors
    // Hard cap: never render more than four navigational tabs. take(MAX_TABS)
    // keeps the list's order, so the first four win.
    val visibleTabs = remember(items) { items.take(MAX_TABS) }
    // An empty list, after capping, draws no bar at all.
    if (visibleTabs.isEmpty()) return

    val backStack by nav.currentBackStackEntryAsState()
    val currentDestination = backStack?.destination

    // Hide the bottom bar when the current destination isn't one of the shown tabs.
    if (visibleTabs.none { matches(currentDestination, it) }) return

    Column(Modifier.fillMaxWidth().background(colors.chrome)) {
        Box(Modifier.fillMaxWidth().height(0.5.dp).background(colors.separator))
        // Only top and bottom padding; the tabs share the full width.
        Row(
            Modifier
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(top = 7.dp, bottom = 7.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            visibleTabs.forEach { item ->
                val selected = matches(currentDestination, item)
                TabItem(
                    item = item,
                    text = RemoteLabels.nav(remoteLabels, item),
                    selected = selected,
                    expandLabels = expandLabels,
                    onClick = {
                        if (!selected) {
                            // A tab that is the start destination navigates to the start route itself.
                            val startRoute = nav.graph.findStartDestination().route
                            // Canonical forms are only compared; the graph's own start route
                            // string is what gets navigated to when they match, otherwise the
                            // tab's raw route.
                            val route =
                                if (startRoute != null && Routes.canonical(item.route) == Routes.canonical(startRoute)) startRoute
                                else item.route
                            nav.navigate(route) {
                                // Popping to the start destination with saveState, plus
                                // launchSingleTop and restoreState, stops repeated tab taps from
                                // growing the back stack and gives each tab back its saved stack
                                // when it is reselected.
                                popUpTo(nav.graph.findStartDestination().id) { saveState = true }
                                launchSingleTop = true
                                restoreState = true
                            }
                        }
                    },
                )
            }
        }
    }
}

@Composable
private fun TabItem(
    item: NavItem,
    text: LocalizedText,
    selected: Boolean,
    expandLabels: Boolean,
    onClick: () -> Unit,
) {
    val colors = SysaFen.colors
    val tint = if (selected) colors.accent else colors.label2

    Column(
        modifier = Modifier
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 3.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(
            if (selected) RemoteIcons.best(item.icon, item.route, item.id) else RemoteIcons.outlined(item.icon.ifBlank { item.route }),
            null,
            Modifier.size(25.dp),
            tint = tint,
        )
        // Gap so the label sits clear below the icon instead of hugging it.
        Spacer(Modifier.height(3.dp))
        Text(
            text.get(expandLabels).ifBlank { item.id },
            style = MaterialTheme.typography.labelSmall,
            color = tint,
            textAlign = TextAlign.Center,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

private fun matches(destination: NavDestination?, item: NavItem): Boolean {
    val route = Routes.canonical(item.route)
    // hierarchy includes parent graphs, so a destination nested under a tab's route still selects
    // that tab. A null destination never matches.
    return destination?.hierarchy?.any { Routes.canonical(it.route.orEmpty()) == route } == true
}

/**
 * The tabs actually shown in the bar: those of [items] whose route is in
 * [declared] and whose feature [allows]; if none qualify, the same filter is
 * applied to the safe default bottom nav.
 */
fun resolveTabs(
    items: List<NavItem>,
    declared: Set<String>,
    allows: (feature: String?) -> Boolean,
): List<NavItem> {
    // Route membership in declared is an exact string match on the raw route, not the canonical
    // form.
    val fromConfig = items.filter { it.route in declared && allows(it.feature) }
    // The defaults pass through the same route and feature filter, so the result can still be
    // empty, and then the bar renders nothing.
    return fromConfig.ifEmpty { SafeDefaults.bottomNav.filter { it.route in declared && allows(it.feature) } }
}
