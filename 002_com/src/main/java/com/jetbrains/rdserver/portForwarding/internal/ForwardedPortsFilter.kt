/*
 * Selects forwarded ports from a list by direction and by port number, using extension functions
 * on List<ForwardedPort> grouped in one object. A port counts as direct when its configuration is
 * global or per-client direct, and as reversed only when it is per-client reversed; a port
 * matching neither is never returned. The public functions either dispatch on PortDirectionType or
 * join a direct filter with a reversed one, and the private helpers match port numbers within one
 * direction. Every function builds a new list in input order and leaves the receiver unchanged; an
 * empty receiver gives an empty result.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort

internal object ForwardedPortsFilter {
  private val logger = Logger.getInstance(ForwardedPortsFilter::class.java)

  /**
   * The when has no else branch, so it must cover every PortDirectionType value; a new direction
   * would need a branch here and in the two number-based dispatchers below.
   */
  fun List<ForwardedPort>.filterPortsByDirection(direction: PortDirectionType): List<ForwardedPort> =
    when(direction) {
      PortDirectionType.DIRECT -> filterDirectForwardedPorts()
      PortDirectionType.REVERSED -> filterReverseForwardedPorts()
    }

  /**
   * Global ports count as direct, so they never reach the reversed result. A port that passes both
   * checks is still added only once, because the test is a single OR.
   */
  fun List<ForwardedPort>.filterDirectForwardedPorts(): List<ForwardedPort> {
    val result = mutableListOf<ForwardedPort>()
    for (forwardedPort in this)
      if (isGlobalForwardedPort(forwardedPort.configuration)
          || isPerClientDirectForwardedPort(forwardedPort.configuration)
      ) {
        result.add(forwardedPort)
      }
    return result
  }

  fun List<ForwardedPort>.filterReverseForwardedPorts(): List<ForwardedPort> {
    val result = mutableListOf<ForwardedPort>()
    for (forwardedPort in this) {
      if (!isPerClientReversedForwardedPort(forwardedPort.configuration)) continue
      result.add(forwardedPort)
    }
    return result
  }

  /**
   * The number is matched only among ports of the chosen direction. For example, with REVERSED, a
   * direct port whose target equals the number is still left out.
   */
  fun List<ForwardedPort>.filterForwardedPortsByTargetPortNumber(portDirectionType: PortDirectionType, targetPortNumber: Int): List<ForwardedPort> =
    when (portDirectionType) {
      PortDirectionType.DIRECT -> filterDirectPortsByTargetPortNumber(targetPortNumber)
      PortDirectionType.REVERSED -> filterReversePortsByTargetPortNumber(targetPortNumber)
    }

  fun List<ForwardedPort>.filterForwardedPortsByCounterpartPortNumber(portDirectionType: PortDirectionType, counterpartPortNumber: Int): List<ForwardedPort> =
    when (portDirectionType) {
      PortDirectionType.DIRECT -> filterDirectPortsByCounterpartPortNumber(counterpartPortNumber)
      PortDirectionType.REVERSED -> filterReversePortsByCounterpartPortNumber(counterpartPortNumber)
    }

  // Ports whose backend side uses the given port number: direct ports by target, reversed ports by counterpart
  fun List<ForwardedPort>.filterBackendForwardedPorts(portNumber: Int): List<ForwardedPort> {
    // Direct matches come first, then reversed ones. Example: a direct port with target 8080 and
    // counterpart 9090 is returned here for 8080, and by the frontend filter for 9090.
    return filterDirectPortsByTargetPortNumber(portNumber) + filterReversePortsByCounterpartPortNumber(portNumber)
  }

  // Ports whose frontend side uses the given port number: direct ports by counterpart, reversed ports by target
  fun List<ForwardedPort>.filterFrontendForwardedPorts(portNumber: Int): List<ForwardedPort> {
    return filterDirectPortsByCounterpartPortNumber(portNumber) + filterReversePortsByTargetPortNumber(portNumber)
  }
  /**
   * Uses the same direction test as filterDirectForwardedPorts, then skips any port whose target
   * differs.
   */
  private fun List<ForwardedPort>.filterDirectPortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    val result = mutableListOf<ForwardedPort>()
    for (forwardedPort in this)
      if (isGlobalForwardedPort(forwardedPort.configuration) ||
          isPerClientDirectForwardedPort(forwardedPort.configuration)) {
        if (forwardedPort.targetPortNumber != targetPortNumber)
          continue
        result.add(forwardedPort)
      }
    return result
  }

  private fun List<ForwardedPort>.filterDirectPortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    val result = mutableListOf<ForwardedPort>()
    for (forwardedPort in this)
      if (isGlobalForwardedPort(forwardedPort.configuration) ||
          isPerClientDirectForwardedPort(forwardedPort.configuration)) {
        if (forwardedPort.counterpartPortNumber != counterpartPortNumber)
          continue
        result.add(forwardedPort)
      }
    return result
  }

  /**
   * One condition rejects both non-reversed ports and ports with a different target before
   * anything is added.
   */
  private fun List<ForwardedPort>.filterReversePortsByTargetPortNumber(targetPortNumber: Int): List<ForwardedPort> {
    val result = mutableListOf<ForwardedPort>()
    for (forwardedPort in this) {
      if (!isPerClientReversedForwardedPort(forwardedPort.configuration) || forwardedPort.targetPortNumber != targetPortNumber)
        continue
      result.add(forwardedPort)
    }
    return result
  }

  private fun List<ForwardedPort>.filterReversePortsByCounterpartPortNumber(counterpartPortNumber: Int): List<ForwardedPort> {
    val result = mutableListOf<ForwardedPort>()
    for (forwardedPort in this) {
      if (!isPerClientReversedForwardedPort(forwardedPort.configuration) || forwardedPort.counterpartPortNumber != counterpartPortNumber)
        continue
      result.add(forwardedPort)
    }
    return result
  }
}
