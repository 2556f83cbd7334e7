package com.sysafen.driver.data.remote

/** Body of a bulk roster write; nothing builds one yet, so it carries no field. */
class PortalScheduleWriteRequest
