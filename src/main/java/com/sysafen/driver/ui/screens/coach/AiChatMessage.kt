/*
 * One chat message record; time defaults to its creation moment in epoch milliseconds.
 */
package com.sysafen.driver.ui.screens.coach

data class AiChatMessage(
    val id: String,
    val text: String,
    val isUser: Boolean,
    val time: Long = System.currentTimeMillis(),
)
