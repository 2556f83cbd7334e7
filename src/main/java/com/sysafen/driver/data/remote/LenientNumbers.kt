package com.sysafen.driver.data.remote

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * A [TypeAdapterFactory] for [Gson] that tolerates numbers arriving as JSON **strings** — e.g.
 * `"12.5"`, `"12,5"` (comma decimals) or `"12.5 km"` (units/spaces) — by parsing the leading
 * numeric token instead of throwing.
 *
 * [gson] builds a [Gson] with [Factory] registered; the adapter is selected from the requested
 * type (`Int`/`Long`/`Double`/`Float`, primitive or boxed), so other types keep the default
 * behaviour.
 */
object LenientNumbers {

    /** Builds a [Gson] with [Factory] registered. */
    fun gson(): Gson = GsonBuilder()
        .registerTypeAdapterFactory(Factory)
        .create()

    /** Factory that supplies the matching lenient adapter per number type. */
    object Factory : TypeAdapterFactory {
        @Suppress("UNCHECKED_CAST")
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            val raw = type.rawType
            return when (raw) {
                // Matching both primitive and boxed classes covers nullable and non-null Kotlin
                // properties.
                Int::class.java, Int::class.javaObjectType ->
                    Lenient({ it.toInt() }, 0) as TypeAdapter<T>
                Long::class.java, Long::class.javaObjectType ->
                    Lenient({ it.toLong() }, 0L) as TypeAdapter<T>
                Double::class.java, Double::class.javaObjectType ->
                    Lenient({ it }, 0.0) as TypeAdapter<T>
                Float::class.java, Float::class.javaObjectType ->
                    Lenient({ it.toFloat() }, 0f) as TypeAdapter<T>
                else -> null // fall back to Gson's default adapter for non-numeric types
            }
        }
    }

    /**
     * Lenient numeric adapter: handles NUMBER / STRING / BOOLEAN / null; any other token is
     * skipped and yields [fallback].
     */
    class Lenient<T : Number>(
        private val convert: (Double) -> T,
        private val fallback: T,
    ) : TypeAdapter<T>() {
        override fun write(out: JsonWriter, value: T?) {
            if (value == null) out.nullValue() else out.value(value)
        }

        override fun read(reader: JsonReader): T? = when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            // Every type passes through Double, so Int and Long truncate toward zero ("12.9" gives
            // 12) and saturate at their bounds.
            JsonToken.NUMBER -> convert(reader.nextDouble())
            // Unparseable text yields the zero fallback; only JSON null yields null.
            JsonToken.STRING -> leadingNumber(reader.nextString())?.let { convert(it) } ?: fallback
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) convert(1.0) else convert(0.0)
            else -> {
                // skipValue consumes a whole object or array, keeping the reader aligned for the
                // next field.
                reader.skipValue()
                fallback
            }
        }
    }

    /**
     * Parses the leading numeric token of [raw], tolerating comma decimals, a leading sign and a
     * trailing unit ("12.5 km", "12,5%") — returns null if no number is present.
     */
    internal fun leadingNumber(raw: String): Double? {
        val s = raw.trim()
        if (s.isEmpty()) return null
        // The match is anchored to the start, so ".5" or "km 12" yield null. "1.2.3" reads as 1.2,
        // and "1,234" reads as 1.234, since any comma is taken as the decimal mark.
        val match = Regex("""^[+-]?\d+(?:[.,]\d+)?""").find(s) ?: return null
        // A comma decimal ("12,5") becomes a dot.
        return match.value.replace(',', '.').toDoubleOrNull()
    }
}
