package com.sysafen.driver.ui.theme

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.Stable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

// ----------------------------------------------------------------------------
// Cores semânticas do Speed Pro (claro / escuro).
// ----------------------------------------------------------------------------
@Stable
data class SysaFenColors(
    // Superfícies
    val ground: Color,        // fundo do grouped (canvas da tela)
    val card: Color,          // fundo de cartão / sheet
    val fill: Color,          // fundo de pill, segmento, input
    // Texto
    val label: Color,
    val label2: Color,
    val label3: Color,
    val separator: Color,
    // Marca / acento
    val accent: Color,
    val onAccent: Color,      // texto sobre acento
    val accentSoft: Color,    // acento suave (fundos sutis, badges)
    // Semânticos
    val green: Color,
    val red: Color,
    val orange: Color,
    val yellow: Color,
    val greenSoft: Color,
    val redSoft: Color,
    val orangeSoft: Color,
    // Paleta
    val indigo: Color,
    val purple: Color,
    val teal: Color,
    val cyan: Color,
    val pink: Color,
    val gray: Color,
    // Aliases úteis
    val chrome: Color,        // faixa de navegação
    val inverse: Color,       // inverte por modo
    val onInverse: Color,
    val isDark: Boolean,
) {
    /** Footnote text under a list. */
    val caption: Color get() = label2

    /** The palette's blue: the accent of the driver palettes. */
    val blue: Color get() = accent
}

/** The driver palette, light. */
val lightSysaFenColors = SysaFenColors(
    Color(0xFFF6F7FB), Color(0xFFFFFFFF), Color(0xFFF0F2F7), // Surfaces
    Color(0xFF142033), Color(0xFF667085), Color(0xFF98A2B3), Color(0xFFEAECF0), // Text
    Color(0xFF1677FF), Color(0xFFFFFFFF), Color(0x1F1677FF), // Brand / accent
    Color(0xFF12B76A), Color(0xFFD92D20), Color(0xFFF79009), Color(0xFFF5C518), // Semantic
    Color(0x1F12B76A), Color(0x1FD92D20), Color(0x1FF79009), // Semantic, soft
    Color(0xFF6172F3), Color(0xFF9E77ED), Color(0xFF15B79E), // Palette: indigo, purple, teal
    Color(0xFF06AED4), Color(0xFFEE46BC), Color(0xFF667085), // Palette: cyan, pink, gray
    Color(0xFFFFFFFF), Color(0xFF142033), Color(0xFFFFFFFF), // Aliases
    isDark = false,
)

/** The driver palette, dark. */
val darkSysaFenColors = SysaFenColors(
    Color(0xFF000000), Color(0xFF16181D), Color(0xFF23262E), // Surfaces
    Color(0xFFF5F6F8), Color(0xFF98A2B3), Color(0xFF5A6473), Color(0xFF2A2E37), // Text
    Color(0xFF4E9BFF), Color(0xFF08122B), Color(0x334E9BFF), // Brand / accent
    Color(0xFF32D583), Color(0xFFFF6B60), Color(0xFFFDB022), Color(0xFFFDDC5C), // Semantic
    Color(0x3332D583), Color(0x33FF6B60), Color(0x33FDB022), // Semantic, soft
    Color(0xFF8098F9), Color(0xFFB692F6), Color(0xFF2ED3B7), // Palette: indigo, purple, teal
    Color(0xFF22CCEE), Color(0xFFF670C7), Color(0xFF98A2B3), // Palette: cyan, pink, gray
    Color(0xFF101216), Color(0xFF23262E), Color(0xFFF5F6F8), // Aliases
    isDark = true,
)

/** The hotel staff palette, light. */
val lightHotelsColors = SysaFenColors(
    Color(0xFFF3F6FD), Color(0xFFFFFFFF), Color(0xFFE8EEF8), // Surfaces
    Color(0xFF0B1B3D), Color(0xFF4A5D80), Color(0xFF8A9BB8), Color(0xFFDCE4F2), // Text
    Color(0xFFC5A059), Color(0xFF0B1B3D), Color(0x24C5A059), // Brand / accent
    Color(0xFF10B981), Color(0xFFEF4444), Color(0xFFF59E0B), Color(0xFFEAB308), // Semantic
    Color(0x1F10B981), Color(0x1FEF4444), Color(0x1FF59E0B), // Semantic, soft
    Color(0xFF0B1B3D), Color(0xFF8B5CF6), Color(0xFF0D9488), // Palette: indigo, purple, teal
    Color(0xFF0284C7), Color(0xFFEC4899), Color(0xFF64748B), // Palette: cyan, pink, gray
    Color(0xFFFFFFFF), Color(0xFF0B1B3D), Color(0xFFFFFFFF), // Aliases
    isDark = false,
)

/** The hotel staff palette, dark. */
val darkHotelsColors = SysaFenColors(
    Color(0xFF070F22), Color(0xFF0E1E40), Color(0xFF152A56), // Surfaces
    Color(0xFFF8FAFC), Color(0xFF94A3B8), Color(0xFF64748B), Color(0xFF1E386B), // Text
    Color(0xFFD4AF37), Color(0xFF070F22), Color(0x33D4AF37), // Brand / accent
    Color(0xFF34D399), Color(0xFFF87171), Color(0xFFFBBF24), Color(0xFFFDE047), // Semantic
    Color(0x3334D399), Color(0x33F87171), Color(0x33FBBF24), // Semantic, soft
    Color(0xFFD4AF37), Color(0xFFA78BFA), Color(0xFF2DD4BF), // Palette: indigo, purple, teal
    Color(0xFF38BDF8), Color(0xFFF472B6), Color(0xFF94A3B8), // Palette: cyan, pink, gray
    Color(0xFF0A1631), Color(0xFF152A56), Color(0xFFF8FAFC), // Aliases
    isDark = true,
)

/**
 * The palette in use. Static: providing another palette recomposes the whole provided subtree.
 * Outside any provider it is [lightSysaFenColors].
 */
val LocalSysaFenColors: ProvidableCompositionLocal<SysaFenColors> =
    staticCompositionLocalOf { lightSysaFenColors }

/** The local [SysaFenTheme] provides the chosen palette through. */
val sysaFenColorsProvider: ProvidableCompositionLocal<SysaFenColors> = LocalSysaFenColors
