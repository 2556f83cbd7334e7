package com.sysafen.driver.device

import com.sysafen.driver.config.CommandLedger
import com.sysafen.driver.config.LocalizedText
import com.sysafen.driver.data.remote.CommandAckRequest
import com.sysafen.driver.data.remote.CommandDto
import com.sysafen.driver.data.remote.CommandParamsDto
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Device command executor: acts on the commands the server issues, once each,
 * and reports the outcome back.
 *
 * - every command id is marked executed in the [CommandLedger] *before* its
 *   effect runs;
 * - already-executed commands are acked `already-executed` and not run again;
 * - unknown / unsupported commands are acked `failed` with
 *   `unsupported:<type>`;
 * - expired commands are acked `failed` with `expired`;
 * - a failed execution is acked `failed` with `execution-failed`;
 * - failures of the ack itself are swallowed.
 *
 * Session-ending effects (forced logout, disabled device) are acked
 * `executing` before they run; after a successful run nothing more is sent.
 */
class CommandExecutor(
    private val ledger: CommandLedger,
    private val deviceId: () -> String,
    private val ack: suspend (commandId: String, body: CommandAckRequest) -> Boolean,
    private val logout: suspend () -> Unit,
    /** Id of the bound device session. */
    private val sessionId: () -> String? = { null },
    /** Arms the update pin with the required minimum version code. */
    private val armUpdatePin: (Int) -> Unit = {},
    private val clock: () -> Long = System::currentTimeMillis,
) {
    // The replay of 8 lets a collector that subscribes after execute still receive the last 8
    // effects.
    private val _commands = MutableSharedFlow<CommandEffect>(
        replay = REPLAY,
        extraBufferCapacity = BUFFER,
    )
    val commands: SharedFlow<CommandEffect> = _commands.asSharedFlow()

    suspend fun execute(commands: List<CommandDto>?) {
        // A null issuedAt sorts as 0, ahead of all timestamped commands; the stable sort keeps
        // server order among equal values.
        commands.orEmpty()
            .filter { !it.id.isNullOrBlank() }
            .sortedBy { it.issuedAt ?: 0L }
            .forEach { executeOne(it) }
    }

    private suspend fun executeOne(cmd: CommandDto) {
        val id = cmd.id?.trim().orEmpty()
        if (id.isEmpty()) return // nothing to acknowledge
        if (ledger.isExecuted(id)) {
            // Repeats are acked with status `acked`, not `failed`.
            sendAck(id, STATUS_ACKED, resultCode = "already-executed")
            return
        }
        val expiresAt = cmd.expiresAt ?: 0L
        // A null or non-positive expiresAt means no expiry. With expiresAt 1000, a clock of 1000
        // still runs the command and 1001 expires it.
        if (expiresAt > 0 && clock() > expiresAt) {
            ledger.markExecuted(id)
            sendAck(id, STATUS_FAILED, errorMessage = "expired")
            return
        }
        val effect = effectFor(cmd)
        if (effect == null) {
            ledger.markExecuted(id)
            sendAck(
                id,
                STATUS_FAILED,
                errorMessage = "unsupported:${cmd.type.orEmpty()}",
            )
            return
        }
        // Marked before the effect runs, so a command whose effect throws or is cut short is never
        // run again; a later delivery only gets `already-executed`.
        ledger.markExecuted(id)
        val endsSession = effect.endsSession
        if (endsSession) {
            // Sent before the effect runs, because after a successful session-ending run nothing
            // more is sent for this command.
            sendAck(id, STATUS_ACKED, resultCode = "executing")
        }
        val executionError = runCatching { apply(effect) }.exceptionOrNull()
        if (endsSession) {
            if (executionError == null) {
                publish(effect)
                return // the session has ended; nothing more to report.
            }
            // The logout threw, so this failure follows the earlier `executing` ack for the same
            // id.
            sendAck(id, STATUS_FAILED, errorMessage = "execution-failed")
            return
        }
        sendAck(
            id,
            status = if (executionError == null) STATUS_ACKED else STATUS_FAILED,
            resultCode = if (executionError == null) "executed" else null,
            errorMessage = if (executionError == null) null else "execution-failed",
        )
        // Published after the ack, so a config refresh it starts never meets this command still
        // pending on the server.
        publish(effect)
    }

    private suspend fun sendAck(
        id: String,
        status: String,
        resultCode: String? = null,
        errorMessage: String? = null,
    ) {
        runCatching {
            ack(id, CommandAckRequest(deviceId(), status, resultCode, errorMessage))
        }
    }

    private suspend fun apply(effect: CommandEffect) {
        when (effect) {
            CommandEffect.ForceLogout, CommandEffect.DeviceDisabled -> logout()
            CommandEffect.DeviceEnabled,
            CommandEffect.RequireUpdate,
            CommandEffect.RefreshConfig,
            CommandEffect.Ignored,
            is CommandEffect.Notify,
            -> Unit
        }
    }

    private fun publish(effect: CommandEffect) {
        // Ignored is never published — every other effect is.
        if (effect != CommandEffect.Ignored) {
            // tryEmit never suspends, so execution never waits on collectors.
            _commands.tryEmit(effect)
        }
    }

    /** Maps a command's type to its effect; null = unknown/unsupported type. */
    internal fun effectFor(cmd: CommandDto): CommandEffect? {
        // Matching is trimmed and case-insensitive, so " force_logout " maps to FORCE_LOGOUT.
        return when (cmd.type?.trim()?.uppercase()) {
            TYPE_FORCE_LOGOUT -> {
                // Notices are set while mapping, before the ledger mark, so every call to
                // effectFor changes CommandNotice.
                CommandNotice.logout = CommandNotice.reasonOf(cmd)
                CommandEffect.ForceLogout
            }
            TYPE_DISABLE_DEVICE -> {
                CommandNotice.disabled = CommandNotice.reasonOf(cmd)
                CommandEffect.DeviceDisabled
            }
            TYPE_ENABLE_DEVICE -> {
                // An empty LocalizedText clears the disabled notice.
                CommandNotice.disabled = LocalizedText()
                CommandEffect.DeviceEnabled
            }
            TYPE_REQUIRE_UPDATE -> {
                CommandNotice.update = CommandNotice.messageOf(cmd)
                // Wrapped because effectFor runs outside any runCatching; a throw here would abort
                // the remaining commands in the batch. A missing minimum version arms the pin with
                // 0.
                runCatching { armUpdatePin(cmd.params?.minVersionCode ?: 0) }
                CommandEffect.RequireUpdate
            }
            TYPE_REFRESH_CONFIG -> CommandEffect.RefreshConfig
            TYPE_SEND_NOTIFICATION -> {
                val params = cmd.params
                CommandEffect.Notify(
                    title = LocalizedText(
                        ar = params?.titleAr?.trim().orEmpty(),
                        en = params?.titleEn?.trim().orEmpty(),
                    ),
                    body = LocalizedText(
                        ar = params?.bodyAr?.trim().orEmpty(),
                        en = params?.bodyEn?.trim().orEmpty(),
                    ),
                    severity = params?.severity?.takeIf { it in SEVERITIES } ?: "info",
                )
            }
            TYPE_INVALIDATE_SESSION -> {
                if (sessionMatches(cmd.params?.sessionId)) {
                    CommandNotice.logout = CommandNotice.reasonOf(cmd)
                    CommandEffect.ForceLogout
                } else {
                    // The command targets another session: it is acked as
                    // executed, but nothing happens here.
                    CommandEffect.Ignored
                }
            }
            else -> null
        }
    }

    /**
     * True when the command targets our current device session (or targets
     * none). If our session id cannot be read, the command is enforced.
     */
    internal fun sessionMatches(targeted: String?): Boolean {
        val targetedId = targeted?.trim().orEmpty()
        if (targetedId.isEmpty()) return true
        // If sessionId throws, ours is empty and the command is enforced.
        val ours = runCatching { sessionId() }.getOrNull()?.trim().orEmpty()
        return ours.isEmpty() || targetedId == ours
    }

    private companion object {
        const val REPLAY = 8
        const val BUFFER = 32
        const val STATUS_ACKED = "acked"
        const val STATUS_FAILED = "failed"

        const val TYPE_FORCE_LOGOUT = "FORCE_LOGOUT"
        const val TYPE_DISABLE_DEVICE = "DISABLE_DEVICE"
        const val TYPE_ENABLE_DEVICE = "ENABLE_DEVICE"
        const val TYPE_REQUIRE_UPDATE = "REQUIRE_UPDATE"
        const val TYPE_REFRESH_CONFIG = "REFRESH_CONFIG"
        const val TYPE_SEND_NOTIFICATION = "SEND_NOTIFICATION"
        const val TYPE_INVALIDATE_SESSION = "INVALIDATE_SESSION"

        val SEVERITIES = setOf("info", "warning", "critical")
    }
}
