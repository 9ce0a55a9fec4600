/*
 * Exposes only the host port number of a port-forwarding model object through the platform's
 * Suggestion interface.
 */
package com.jetbrains.rdserver.portForwarding.utils

import com.jetbrains.codeWithMe.model.PortForwardingSuggestion
import com.jetbrains.rd.platform.codeWithMe.portForwarding.Suggestion
import org.jetbrains.annotations.ApiStatus

/**
 * This class wraps [PortForwardingSuggestion] as a [Suggestion].
 */
@ApiStatus.Internal
class SuggestionHolder(private val suggestion: PortForwardingSuggestion) : Suggestion {

  /**
   * Reads the wrapped suggestion on every call rather than caching the value at construction.
   */
  override fun getSuggestedHostPort(): Int = suggestion.hostPortNumber
}
