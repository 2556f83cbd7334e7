package com.sysafen.driver.data.remote

/** The settings block of the driver dashboard; no field of it is read. */
class PortalSettings
