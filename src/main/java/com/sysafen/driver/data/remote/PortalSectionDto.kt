package com.sysafen.driver.data.remote

/** A section of the portal home; no field of it is read. */
class PortalSectionDto
