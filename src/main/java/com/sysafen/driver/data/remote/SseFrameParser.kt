package com.sysafen.driver.data.remote

/**
 * Line-by-line parser of a `text/event-stream` body. Lines are fed to [accept]; a blank line ends
 * the frame collected so far and returns it. Comment lines (starting with ':') are skipped,
 * several `data:` lines are joined with '\n', and a frame whose lines carried no field is dropped.
 */
class SseFrameParser {

    /** One dispatched frame; [event] is "message" when the frame named none. */
    data class Frame(val id: String?, val event: String, val data: String)

    private var id: String? = null
    private var event: String? = null
    private val data = StringBuilder()
    private var hasData = false
    private var seen = false

    /** Feeds one line (without its terminator); returns the frame that a blank line completes. */
    fun accept(line: String): Frame? {
        if (line.isEmpty()) return dispatch()
        if (line.startsWith(":")) return null
        val colon = line.indexOf(':')
        val field = if (colon < 0) line else line.substring(0, colon)
        // One space after the colon belongs to the syntax, not to the value.
        var value = if (colon < 0) "" else line.substring(colon + 1)
        if (value.startsWith(" ")) value = value.substring(1)
        when (field) {
            "id" -> id = value
            "event" -> event = value
            "data" -> {
                if (hasData) data.append('\n')
                data.append(value)
                hasData = true
            }
            else -> return null
        }
        seen = true
        return null
    }

    private fun dispatch(): Frame? {
        val frame = if (seen) Frame(id, event?.takeIf { it.isNotEmpty() } ?: "message", data.toString()) else null
        id = null
        event = null
        data.setLength(0)
        hasData = false
        seen = false
        return frame
    }
}
