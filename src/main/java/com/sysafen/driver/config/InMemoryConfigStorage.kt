/*
 * Keeps config values in a map the caller may supply, so every read and write goes straight to
 * that map.
 */
package com.sysafen.driver.config

/**
 * [ConfigStorage] backed by an in-memory map.
 */
class InMemoryConfigStorage(
  private val map: MutableMap<String, Any> = mutableMapOf(),
) : ConfigStorage {
  override fun getString(key: String): String? = map[key] as? String
  override fun putString(key: String, value: String?) {
    if (value == null) map.remove(key) else map[key] = value
  }
  /**
   * Absent keys, or keys holding another type, read as 0L.
   */
  override fun getLong(key: String): Long = (map[key] as? Long) ?: 0L
  override fun putLong(key: String, value: Long) { map[key] = value }
  override fun clearAll() = map.clear()
}
