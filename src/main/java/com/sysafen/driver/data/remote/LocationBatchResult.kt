package com.sysafen.driver.data.remote

/** Answer to a batch location upload; no field of it is read. */
class LocationBatchResult
