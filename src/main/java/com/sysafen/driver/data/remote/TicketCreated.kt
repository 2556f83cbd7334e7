package com.sysafen.driver.data.remote

/** Answer to a new ticket; no field of it is read. */
class TicketCreated
