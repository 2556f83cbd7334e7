/*
 * Defines the app's type scale and the root composable that picks light or dark colors, sets
 * layout direction and wraps content in MaterialTheme. SysaFenTheme reads the stored mode string
 * from AppTheme, falling back to the system dark setting, and selects one of two SysaFenColors
 * palettes. That palette is exposed twice: through sysaFenColorsProvider for the app's own
 * lookups, and converted by toMaterialScheme so Material 3 composables share the same colors. A
 * side effect keeps system bar icons in step with the chosen mode, and AppLocale.isRtl fixes the
 * layout direction for everything inside.
 */
package com.sysafen.driver.ui.theme

import android.app.Activity
import android.os.Build
import android.view.View
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.DeviceFontFamilyName
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.sysafen.driver.i18n.AppLocale

// Font feature setting for tabular (fixed-width) numerals.
private const val TABULAR = "tnum"

// Prefer the device's Roboto / sans-serif faces on API 31+, falling back to the
// platform default so no font asset is required.
private val sansFamily: FontFamily =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        // Both entries carry the default weight and style, so they act as an ordered fallback list
        // of faces rather than separate weights.
        FontFamily(
            Font(DeviceFontFamilyName("Roboto")),
            Font(DeviceFontFamilyName("sans-serif")),
        )
    } else {
        // Below API 31 the generic sans-serif family is used, and no device font is looked up by
        // name.
        FontFamily.SansSerif
    }

// Weighted, negative-tracked type scale.
val SysaFenTypography = Typography(
    displayLarge = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 32.sp,
        lineHeight = 40.sp,
        letterSpacing = (-0.7).sp,
    ),
    headlineLarge = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 28.sp,
        lineHeight = 34.sp,
        letterSpacing = (-0.5).sp,
        fontFeatureSettings = TABULAR,
    ),
    headlineMedium = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 22.sp,
        lineHeight = 28.sp,
        letterSpacing = (-0.35).sp,
        fontFeatureSettings = TABULAR,
    ),
    headlineSmall = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
        lineHeight = 25.sp,
        letterSpacing = (-0.3).sp,
        fontFeatureSettings = TABULAR,
    ),
    titleLarge = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp,
        lineHeight = 22.sp,
        letterSpacing = (-0.2).sp,
    ),
    titleMedium = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        lineHeight = 21.sp,
        letterSpacing = (-0.15).sp,
    ),
    titleSmall = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 15.sp,
        lineHeight = 20.sp,
    ),
    bodyLarge = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 22.sp,
        letterSpacing = (-0.1).sp,
    ),
    bodyMedium = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 15.sp,
        lineHeight = 21.sp,
    ),
    bodySmall = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 18.sp,
    ),
    labelLarge = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp,
        lineHeight = 22.sp,
        letterSpacing = (-0.2).sp,
    ),
    labelMedium = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Medium,
        fontSize = 13.sp,
        lineHeight = 17.sp,
    ),
    labelSmall = TextStyle(
        fontFamily = sansFamily,
        fontWeight = FontWeight.Normal,
        fontSize = 12.sp,
        lineHeight = 16.sp,
    ),
)

/**
 * SysaFen theme.
 *
 * Light/dark follows the user's appearance preference (light/dark, otherwise
 * the system setting — stored in [AppTheme]).
 *
 * The Material 3 color scheme is built from our palette so the Material
 * composables used across the app pick up the same colors.
 */
@Composable
fun SysaFenTheme(content: @Composable () -> Unit) {
    // Matching is exact and case-sensitive, so a value such as "Dark" falls to the else branch and
    // follows the device setting.
    val isDark = when (AppTheme.currentMode()) {
        "light" -> false
        "dark" -> true
        else -> isSystemInDarkTheme() // any other mode follows the device
    }
    // The same isDark drives both the palette and the bar icons, so the two cannot disagree.
    val colors = if (isDark) darkSysaFenColors else lightSysaFenColors

    // Match the system bar icon appearance to the chosen light/dark mode.
    val view = LocalView.current
    // Edit mode is the IDE preview, where the view's context is not an Activity and the cast in
    // applySystemBarAppearance would throw.
    if (!view.isInEditMode) {
        // SideEffect runs after each successful recomposition, so the bar appearance is reapplied
        // whenever isDark changes, not during composition itself.
        SideEffect { with(view) { applySystemBarAppearance(isDark) } }
    }

    // The direction comes from the app's chosen locale rather than the device's, and it overrides
    // LocalLayoutDirection for all content below.
    val layoutDirection = if (AppLocale.isRtl()) {
        LayoutDirection.Rtl
    } else {
        LayoutDirection.Ltr
    }

    // Both locals are scoped to this block, so only composables inside content see the custom
    // palette and the forced direction.
    CompositionLocalProvider(
        sysaFenColorsProvider provides colors,
        LocalLayoutDirection provides layoutDirection,
    ) {
        // MaterialTheme sits inside the provider, so its content sees both the custom palette and
        // the Material scheme built from it.
        MaterialTheme(
            colorScheme = colors.toMaterialScheme(),
            typography = SysaFenTypography,
            content = content,
        )
    }
}

/**
 * Precondition: the view's context must itself be an Activity, because it is cast directly and not
 * unwrapped.
 */
private fun View.applySystemBarAppearance(isDark: Boolean) {
    val window = (context as Activity).window
    // The controller is bound to this window and view, so the flags set below apply to this
    // Activity's bars.
    val insets = WindowCompat.getInsetsController(window, this)
    // Light status-bar icons on dark screens.
    insets.isAppearanceLightStatusBars = !isDark
    // The navigation bar follows the same rule: in light mode both bars switch to dark icons, and
    // in dark mode both use light icons.
    insets.isAppearanceLightNavigationBars = !isDark
}

/**
 * The branch uses the palette's own isDark, so roles not listed here take the dark or light
 * Material defaults. The two lists match except surfaceContainerHigh, which is fill in dark mode
 * and card in light mode.
 */
private fun SysaFenColors.toMaterialScheme(): ColorScheme = if (isDark) darkColorScheme(
    primary = accent,
    onPrimary = onAccent,
    secondary = accent,
    onSecondary = onAccent,
    tertiary = green,
    background = ground,
    onBackground = label,
    surface = card,
    onSurface = label,
    surfaceVariant = fill,
    onSurfaceVariant = label2,
    outline = separator,
    outlineVariant = separator,
    error = red,
    onError = onAccent,
    errorContainer = redSoft,
    onErrorContainer = red,
    surfaceContainer = card,
    surfaceContainerHigh = fill,
    surfaceContainerHighest = fill,
) else lightColorScheme(
    primary = accent,
    onPrimary = onAccent,
    secondary = accent,
    onSecondary = onAccent,
    tertiary = green,
    background = ground,
    onBackground = label,
    surface = card,
    onSurface = label,
    surfaceVariant = fill,
    onSurfaceVariant = label2,
    outline = separator,
    outlineVariant = separator,
    error = red,
    onError = onAccent,
    errorContainer = redSoft,
    onErrorContainer = red,
    surfaceContainer = card,
    surfaceContainerHigh = card,
    surfaceContainerHighest = fill,
)
