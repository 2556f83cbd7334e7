/*
 * Runs plain JUnit with no Android runner. It parses lenient JSON into DTOs with the app's Gson
 * from LenientNumbers, then passes the policy DTO through `ConfigMapper.policy`.
 */
package com.sysafen.driver.core

import com.sysafen.driver.config.ConfigMapper
import com.sysafen.driver.data.remote.LenientNumbers
import com.sysafen.driver.data.remote.PerfAlertMetricsDto
import com.sysafen.driver.data.remote.PolicyDto
import org.junit.Assert.assertEquals
import org.junit.Test

/** Numbers that arrive as text, booleans or junk, through the app's Gson and the config mapper. */
class LenientNumbersTest {
    private val gson = LenientNumbers.gson()

    @Test
    fun numbersAsTextParseTheirLeadingNumberAndJunkFallsBackWithoutDerailing() {
        val m = gson.fromJson(
            """{"threshold":"12,5 km","value":"-3.25","orders":{"n":1},"hours":null,"unit":"h","metric":"x"}""",
            PerfAlertMetricsDto::class.java,
        )
        // "12,5 km" reads as 12.5, with the comma taken as a decimal point and the unit text
        // dropped. "-3.25" keeps its sign.
        assertEquals(PerfAlertMetricsDto("x", null, 12.5, -3.25, "h", 0.0, null), m)

        val p = gson.fromJson(
            """{"heartbeatIntervalSec":"45 s","locationMinIntervalSec":"12.9","configRefreshSec":true,
               "offlineQueueMax":"lots","uploadMaxBytes":"1048576 bytes","locationMaxIntervalSec":".5"}""",
            PolicyDto::class.java,
        )
        // "12.9" becomes 12, so the fraction is dropped, and "1048576 bytes" becomes 1_048_576 as
        // a Long.
        assertEquals(PolicyDto(null, null, null, 45, 12, 0, 1, 0, 1_048_576L), p)

        // The mapper clamps what parsed and falls back on what did not.
        val policy = ConfigMapper.policy(p)
        // The 45 and the 12 pass through unchanged, while the other fields end at the mapper's own
        // values below.
        assertEquals(45, policy.heartbeatIntervalSec)
        assertEquals(12, policy.locationMinIntervalSec)
        assertEquals(300, policy.locationMaxIntervalSec)
        assertEquals(60, policy.configRefreshSec)
        assertEquals(2000, policy.offlineQueueMax)
        assertEquals(1_048_576L, policy.uploadMaxBytes)
    }
}
