package com.sysafen.driver.data.remote

/** Thrown when no network is available. */
class OfflineException(
    override val message: String = "لا يوجد اتصال بالإنترنت"
) : Exception(message)
