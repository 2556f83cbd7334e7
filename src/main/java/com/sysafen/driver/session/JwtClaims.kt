package com.sysafen.driver.session

import com.google.gson.Gson
import com.sysafen.driver.config.SubjectKind
import java.io.ByteArrayOutputStream

/**
 * Reads `role`, `kind` and `sub` out of the access token's payload.
 *
 * The result is only a hint for what to show before the portal state has been
 * resolved; it is never verified here.
 *
 * The payload is decoded by hand over the Base64URL alphabet, without any
 * Android dependency.
 */
data class JwtClaims(
    /** `kind` and `sub` joined by [SubjectKind.join]; null when the token has no `sub`. */
    val subjectKey: String?,

    /** The trimmed `role` claim, or null when absent or blank. */
    val role: String?,

    /** The trimmed `kind` claim, or null when absent or blank. */
    val kind: String?,
) {
    companion object {
        /** Base64 URL-safe alphabet. */
        private const val ALPHABET =
            "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_"

        /**
         * Decodes Base64URL, stopping at the first `=`. Returns null on empty
         * input or any character outside the alphabet.
         */
        private fun decodeBase64Url(raw: String): String? {
            if (raw.isEmpty()) return null
            val out = ByteArrayOutputStream(raw.length)
            var buffer = 0
            var bits = 0
            for (ch in raw) {
                // Anything after the first padding character is ignored.
                if (ch == '=') break
                val value = ALPHABET.indexOf(ch)
                if (value < 0) return null
                // Each character adds 6 bits, and a byte is written once 8 bits are pending, so
                // "TWFu" (24 bits) gives 3 bytes, while 2 characters (12 bits) give 1 byte with 4
                // bits dropped. The Int drops its high bits as it shifts, but never more than 13
                // bits are pending, so no output byte is lost.
                buffer = (buffer shl 6) or value
                bits += 6
                if (bits >= 8) {
                    bits -= 8
                    out.write((buffer shr bits) and 0xFF)
                }
            }
            return runCatching { String(out.toByteArray(), Charsets.UTF_8) }.getOrNull()
        }

        /**
         * Parses [token]'s payload. Returns null when the token is missing or
         * unreadable, or when it carries neither a `role` nor a `kind` claim.
         */
        fun of(token: String?): JwtClaims? {
            if (token == null) return null
            // Only the second segment is read; the signature segment is never checked.
            val parts = token.split('.')
            if (parts.size < 2) return null
            val json = decodeBase64Url(parts[1]) ?: return null
            val payload = runCatching {
                // A payload that is not a JSON object yields null here. A non-string claim is
                // treated as absent below.
                Gson().fromJson(json, Map::class.java) as? Map<String, Any>
            }.getOrNull() ?: return null
            val role = (payload["role"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
            val kind = (payload["kind"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
            val sub = (payload["sub"] as? String)?.trim()?.takeIf { it.isNotEmpty() }
            // A token carrying only `sub` gives no claims at all.
            if (role == null && kind == null) return null
            return JwtClaims(
                subjectKey = sub?.let { SubjectKind.join(kind.orEmpty(), it) },
                role = role,
                kind = kind,
            )
        }
    }
}
