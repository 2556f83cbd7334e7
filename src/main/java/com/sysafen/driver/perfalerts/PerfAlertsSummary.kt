package com.sysafen.driver.perfalerts

/** Performans alert özeti: okunmamış ve onay bekleyen sayıları ile son alertler. */
data class PerfAlertsSummary(
    val unread: Int = 0,
    val pendingAck: Int = 0,
    val latest: List<PerfAlert> = emptyList(),
)
