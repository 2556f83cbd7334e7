package com.sysafen.driver.ui.theme

import androidx.compose.runtime.Stable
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
)
