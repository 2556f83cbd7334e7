/*
 * Draws the login screen: a language switcher, the brand header, and a card that holds a
 * driver/employee mode selector above the body for the current mode. LoginScreen collects
 * LoginViewModel's state while the lifecycle is active. It reads values through a delegate and
 * passes the raw State holder to LoginScreenLambda. A LaunchedEffect keyed on state.success calls
 * onLoggedIn when that flag becomes true. BlockedPanel and LoginField are internal building
 * blocks. The segment and pill helpers are private and take their look and clickability from a
 * selected flag.
 */
package com.sysafen.driver.ui.screens.login

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.HourglassTop
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.sysafen.driver.R
import com.sysafen.driver.i18n.AppLocale
import com.sysafen.driver.ui.common.IconBadge
import com.sysafen.driver.ui.theme.Radius
import com.sysafen.driver.ui.theme.SysaFen

@Composable
fun LoginScreen(vm: LoginViewModel, onLoggedIn: () -> Unit) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED. The State
    // object is kept apart from the delegated value because LoginScreenLambda receives the holder
    // itself.
    val stateHolder = vm.state.collectAsStateWithLifecycle()
    val state by stateHolder
    val colors = SysaFen.colors
    // The effect restarts only when success changes, so recompositions with success still true do
    // not call onLoggedIn again. A later false-to-true change fires it once more.
    LaunchedEffect(state.success) { if (state.success) onLoggedIn() }
    Scaffold(
        containerColor = colors.ground,
        contentWindowInsets = WindowInsets(0),
    ) { padding ->
        Column(
            modifier = androidx.compose.ui.Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                modifier = androidx.compose.ui.Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Arrangement.End puts the switcher at the trailing edge, which flips with layout
                // direction under Arabic.
                LanguageToggle()
            }
            Brandmark()
            Spacer(Modifier.height(10.dp))
            Surface(
                modifier = androidx.compose.ui.Modifier
                    .padding(horizontal = 20.dp)
                    .fillMaxWidth(),
                shape = RoundedCornerShape(22.dp),
                color = colors.card,
                tonalElevation = 6.dp,
                shadowElevation = 10.dp,
                border = BorderStroke(1.dp, colors.separator),
            ) {
                Column(
                    modifier = androidx.compose.ui.Modifier.padding(20.dp),
                ) {
                    // The selector is disabled while a request is loading, so the mode cannot
                    // change mid-submit. Picks go straight to vm.onModeChange.
                    ModeSelector(
                        mode = state.mode,
                        enabled = !state.loading,
                        onSelect = vm::onModeChange,
                    )
                    // The card body: the current mode's fields, the blocked panel or error, and
                    // the submit button.
                    LoginScreenLambda(vm, colors, stateHolder)()
                }
            }
            Spacer(Modifier.height(40.dp))
        }
    }
}

@Composable
private fun ModeSelector(mode: LoginMode, enabled: Boolean, onSelect: (LoginMode) -> Unit) {
    val colors = SysaFen.colors
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(999.dp))
            .background(colors.fill)
            .padding(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val driverLabel = stringResource(R.string.login_mode_driver)
        // Both segments take weight 1f, so they split the row into equal halves.
        ModeSegment(
            label = driverLabel,
            selected = mode == LoginMode.DRIVER,
            enabled = enabled,
            modifier = Modifier.weight(1f),
            onClick = { onSelect(LoginMode.DRIVER) },
        )
        val employeeLabel = stringResource(R.string.login_mode_employee)
        ModeSegment(
            label = employeeLabel,
            selected = mode == LoginMode.EMPLOYEE,
            enabled = enabled,
            modifier = Modifier.weight(1f),
            onClick = { onSelect(LoginMode.EMPLOYEE) },
        )
    }
}

@Composable
private fun ModeSegment(
    label: String,
    selected: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val colors = SysaFen.colors
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) colors.accent else Color.Transparent)
            .clickable(enabled = enabled && !selected, onClick = onClick)
            .padding(vertical = 9.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = label,
            style = MaterialTheme.typography.labelMedium,
            color = if (selected) colors.onAccent else colors.label2,
        )
    }
}

@Composable
private fun Brandmark() {
    val colors = SysaFen.colors
    Column(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp, vertical = 12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top,
    ) {
        // The logo is brand identity, not decoration, so it gets a content description.
        Image(
            painter = painterResource(id = R.drawable.sysafen_logo),
            contentDescription = "SysaFen",
            modifier = androidx.compose.ui.Modifier.size(112.dp),
        )
        Spacer(Modifier.height(12.dp))
        // This line is a literal rather than a string resource, so it stays the same in both
        // languages.
        Text(
            text = "SPEED PRO LOGISTICS",
            style = MaterialTheme.typography.labelMedium.copy(
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
                letterSpacing = 0.5.sp,
            ),
            color = colors.accent,
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = stringResource(R.string.app_name),
            style = MaterialTheme.typography.headlineSmall.copy(
                fontWeight = androidx.compose.ui.text.font.FontWeight.Bold,
            ),
            color = colors.label,
        )
    }
}

@Composable
internal fun BlockedPanel(reason: BlockedReason, info: String?) {
    val colors = SysaFen.colors
    // Look bundles the title, hint, tint and icon chosen for one reason. The when is used as a
    // value, so it must cover every BlockedReason.
    data class Look(val title: String, val hint: String, val tone: Color, val icon: androidx.compose.ui.graphics.vector.ImageVector)
    val look = when (reason) {
        BlockedReason.PORTAL_DISABLED -> Look(
            title = stringResource(R.string.login_blocked_disabled_title),
            hint = stringResource(R.string.login_blocked_disabled_hint),
            tone = colors.red,
            icon = Icons.Default.Lock,
        )
        BlockedReason.DEVICE_PENDING -> Look(
            title = stringResource(R.string.login_blocked_device_title),
            hint = stringResource(R.string.login_blocked_device_hint),
            tone = colors.orange,
            icon = Icons.Default.HourglassTop,
        )
        /**
         * An emergency lock shares the red tone with a disabled portal and differs only in icon
         * and text. A pending device uses orange.
         */
        BlockedReason.EMERGENCY_LOCK -> Look(
            title = stringResource(R.string.login_blocked_locked_title),
            hint = stringResource(R.string.login_blocked_locked_hint),
            tone = colors.red,
            icon = Icons.Default.Warning,
        )
    }
    Row(
        modifier = androidx.compose.ui.Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(Radius.button))
            .background(colors.card)
            .border(1.dp, look.tone.copy(alpha = 0.40f), RoundedCornerShape(Radius.button))
            .padding(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        IconBadge(
            look.icon,
            look.tone,
            look.tone.copy(alpha = 0.10f),
        )
        Spacer(Modifier.width(12.dp))
        Column {
            Text(
                text = look.title,
                style = MaterialTheme.typography.titleSmall,
                color = colors.label,
            )
            Spacer(Modifier.height(5.dp))
            Text(
                text = info ?: look.hint,
                style = MaterialTheme.typography.bodySmall,
                color = colors.label2,
            )
        }
    }
}

/**
 * AR/EN locale switcher; writes the chosen language via [AppLocale.set].
 */
@Composable
private fun LanguageToggle() {
    // The context is read during composition because the click lambdas below run outside it and
    // need it for AppLocale.set.
    val ctx = androidx.compose.ui.platform.LocalContext.current
    // This is compared against "ar" and "en". Any other value leaves neither pill selected, so
    // both stay clickable.
    val current = AppLocale.currentLanguage()
    Row(
        modifier = androidx.compose.ui.Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(SysaFen.colors.fill)
            .padding(3.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The labels are fixed native-language names, not resources, so each language is always
        // shown in its own script.
        LanguagePill(text = "العربية", selected = current == "ar") {
            AppLocale.set(ctx, "ar")
        }
        LanguagePill(text = "English", selected = current == "en") {
            AppLocale.set(ctx, "en")
        }
    }
}

@Composable
private fun LanguagePill(text: String, selected: Boolean, onClick: () -> Unit) {
    val colors = SysaFen.colors
    Box(
        modifier = androidx.compose.ui.Modifier
            .clip(RoundedCornerShape(999.dp))
            .background(if (selected) colors.accent else Color.Transparent)
            .clickable(enabled = !selected, onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 7.dp),
    ) {
        Text(
            text = text,
            style = MaterialTheme.typography.labelMedium,
            color = if (selected) colors.onAccent else colors.label2,
        )
    }
}

@Composable
internal fun LoginField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    enabled: Boolean,
    keyboardType: KeyboardType,
    imeAction: ImeAction,
    isPassword: Boolean = false,
) {
    val colors = SysaFen.colors
    // The field is single-line and stretches to full width. Its keyboard type and IME action come
    // entirely from the caller.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        enabled = enabled,
        singleLine = true,
        modifier = androidx.compose.ui.Modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.bodyLarge,
        label = { Text(label) },
        leadingIcon = { Icon(icon, contentDescription = null) },
        visualTransformation = if (isPassword) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        shape = RoundedCornerShape(Radius.button),
        colors = androidx.compose.material3.OutlinedTextFieldDefaults.colors(
            focusedContainerColor = colors.card,
            unfocusedContainerColor = colors.card,
            disabledContainerColor = colors.card,
            focusedBorderColor = colors.accent,
            unfocusedBorderColor = colors.separator,
            disabledBorderColor = colors.separator,
            focusedTextColor = colors.label,
            unfocusedTextColor = colors.label,
            focusedLabelColor = colors.label2,
            unfocusedLabelColor = colors.label2,
            focusedLeadingIconColor = colors.accent,
            unfocusedLeadingIconColor = colors.label2,
            cursorColor = colors.accent,
        ),
    )
}
