/*
 * Holds everything the coach screen shows as one immutable value: driver stats, tips, error and
 * session flags, and the AI chat thread.
 */
package com.sysafen.driver.ui.screens.coach

/**
 * Every field has a default, so CoachUiState() is the starting state: loading is true, lists are
 * empty and nullable fields are null.
 */
data class CoachUiState(
    val loading: Boolean = true,
    val name: String = "",
    val standing: Standing = Standing.UNKNOWN,
    val onTimeRate: Double? = null,
    val ordersToday: Int = 0,
    val ordersTotal: Int = 0,
    val hoursToday: Double = 0.0,
    val onShift: Boolean = false,

    val tips: List<CoachTip> = emptyList(),
    val error: String? = null,
    val offline: Boolean = false,
    val sessionExpired: Boolean = false,

    val aiMessages: List<AiChatMessage> = emptyList(),
    val isAiThinking: Boolean = false,
    val aiError: String? = null,
)
