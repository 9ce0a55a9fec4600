/*
 * Declares connection settings that expose a timeout, a retry delay and a heartbeat as duration
 * properties, each of which can be set from a plain Long value.
 */
package com.jetbrains.rdserver.timeouts

import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionSettings
import com.jetbrains.rd.platform.codeWithMe.connection.settings.DurationProperty

interface TimeoutPolicy : ConnectionSettings {
  val timeout: DurationProperty
  fun getRetryDelay(): DurationProperty
  fun getHeartbeat(): DurationProperty
  fun setHeartbeat(duration: Long)
  fun setTimeout(duration: Long)
  fun setRetryDelay(duration: Long)
}
