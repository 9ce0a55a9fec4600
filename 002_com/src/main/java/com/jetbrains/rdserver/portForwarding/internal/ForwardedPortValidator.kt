/*
 * Checks whether a proposed forwarded port can be added next to a list of ports that are already
 * forwarded. It returns null when every check passes, and otherwise a PortForwardingResult for the
 * first check that failed. validatePort picks a checker from the port's configuration kind: global
 * and per-client direct ports are checked on the backend side, reversed ports on the frontend
 * side, and exposed ports only for range. The side-specific checkers run range, duplicate and
 * cycle checks in that order, so an out-of-range number is reported even if it also collides. The
 * object holds no state besides its logger.
 */
package com.jetbrains.rdserver.portForwarding.internal

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortDirectionType
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortForwardingResult
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isGlobalForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientDirectForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration

/**
 * Contains common validation logic for different types of port forwarding configurations
 */
object ForwardedPortValidator {
  private val logger: Logger = Logger.getInstance(ForwardedPortValidator::class.java)

  /**
   * A configuration that matches none of the four predicates throws IllegalStateException through
   * error instead of returning a result.
   */
  fun validatePort(ports: List<ForwardedPort>, port: ForwardedPort): PortForwardingResult? {
    val configuration = port.configuration
    val result = when {
      configuration.isGlobalForwardedPort() -> validateDirectPort(ports, port)
      configuration.isPerClientDirectForwardedPort() -> validateDirectPort(ports, port)
      configuration.isPerClientReversedForwardedPort() -> validateReversePort(ports, port)
      configuration.isExposedPort() -> validateExposedPort(port)
      else -> error("Not expected configuration: ${configuration::class.simpleName}")
    }
    logger.debug { "Port validation result: $result" }
    return result
  }

  /**
   * Null means the number lies inside PortForwardingConfiguration.validPortsRange; otherwise the
   * returned result carries both the rejected number and the range.
   */
  fun validatePortInRange(portNumber: Int): PortForwardingResult? =
    if (portNumber in PortForwardingConfiguration.validPortsRange) {
      null
    }
    else {
      PortForwardingResult.PortOutOfValidRange(portNumber, PortForwardingConfiguration.validPortsRange)
    }

  private fun validateDirectPort(ports: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    forwardedPort.configuration.also {
      // This guard throws IllegalArgumentException if the method is called with a configuration
      // that validatePort would route to another checker.
      require(it.isGlobalForwardedPort() || it.isPerClientDirectForwardedPort()) {
        "Not expected configuration: ${it.javaClass.simpleName}"
      }
    }

    // For global and direct ports the target number is the backend port, so the duplicate and
    // cycle lookups below are made on the backend side.
    val backendPortNumber = forwardedPort.targetPortNumber
    // check port number range
    validatePortInRange(backendPortNumber)?.let { return it }

    // check is there already another port with the same target port number
    if (ForwardedPortsFilter.filterBackendForwardedPorts(ports, backendPortNumber).isNotEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(backendPortNumber)
    }

    // check cyclic forwarding
    if (isBackendCyclicForwarding(ports, backendPortNumber)) {
      return PortForwardingResult.CyclicForwardingError(backendPortNumber)
    }

    return null
  }

  private fun validateReversePort(ports: List<ForwardedPort>, forwardedPort: ForwardedPort): PortForwardingResult? {
    forwardedPort.configuration.also {
      require(it.isPerClientReversedForwardedPort()) {
        "Not expected configuration: ${it.javaClass.simpleName}"
      }
    }

    // check port number range
    val frontendPortNumber = forwardedPort.targetPortNumber
    // For reversed ports the target number is the frontend port, so the duplicate and cycle
    // lookups use the frontend-side filters.
    validatePortInRange(frontendPortNumber)?.let { return it }

    // check is there already another port with the same target port number
    if (ForwardedPortsFilter.filterFrontendForwardedPorts(ports, frontendPortNumber).isNotEmpty()) {
      return PortForwardingResult.PortAlreadyForwarded(frontendPortNumber)
    }

    // check cyclic forwarding
    if (isFrontendCyclicForwarding(ports, frontendPortNumber)) {
      return PortForwardingResult.CyclicForwardingError(frontendPortNumber)
    }

    return null
  }

  private fun validateExposedPort(forwardedPort: ForwardedPort): PortForwardingResult? {
    forwardedPort.configuration.also {
      require(it.isExposedPort()) {
        "Not expected configuration: ${it::class.simpleName}"
      }
    }
    // check port number range
    val publicPort = forwardedPort.targetPortNumber
    // Exposed ports get no duplicate or cycle check, so the range result, null or not, is returned
    // as is.
    return validatePortInRange(publicPort)
  }

  /**
   * Port forwarding is cyclic when it forms a cycle on either the backend or the frontend side.
   */
  private fun isCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    return isBackendCyclicForwarding(ports, portNumber) ||
           isFrontendCyclicForwarding(ports, portNumber)
  }

  /**
   * Collects direct ports whose target equals portNumber and reversed ports whose counterpart
   * equals it, and returns false early if either set is empty. A cycle is then any direct and
   * reversed pair that agree on both target and counterpart, which forces all four numbers to
   * equal portNumber. For example, with portNumber 8080, an existing direct port 8080 to 8080 and
   * a reversed port 8080 to 8080 count as a cycle.
   */
  private fun isBackendCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    val directTargetPorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(
      ports,
      PortDirectionType.DIRECT,
      portNumber)

    if (directTargetPorts.isEmpty()) return false

    val reversedTargetPorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(
      ports,
      PortDirectionType.REVERSED,
      portNumber
    )

    if (reversedTargetPorts.isEmpty()) return false

    return directTargetPorts.any { directPort -> reversedTargetPorts.any { reversedPort -> isPortsCauseCyclicForwarding(directPort, reversedPort) } }
  }

  /**
   * Mirrors the backend check with the filters swapped: direct ports are matched by counterpart
   * and reversed ports by target. Together with the pair test, a cycle again needs a direct port
   * and a reversed port that both map portNumber to itself.
   */
  private fun isFrontendCyclicForwarding(ports: List<ForwardedPort>, portNumber: Int): Boolean {
    val directCounterpartPorts = ForwardedPortsFilter.filterForwardedPortsByCounterpartPortNumber(
      ports,
      PortDirectionType.DIRECT,
      portNumber
    )
    if (directCounterpartPorts.isEmpty()) return false

    val reversedTargetPorts = ForwardedPortsFilter.filterForwardedPortsByTargetPortNumber(
      ports,
      PortDirectionType.REVERSED,
      portNumber
    )

    if (reversedTargetPorts.isEmpty()) return false

    return directCounterpartPorts.any { directPort -> reversedTargetPorts.any { reversedPort -> isPortsCauseCyclicForwarding(directPort, reversedPort) } }
  }

  private fun isPortsCauseCyclicForwarding(directPort: ForwardedPort, reversePort: ForwardedPort): Boolean {
    // Two ports form a loop only when they share both the target and the counterpart number; a
    // target mismatch returns false without comparing counterparts.
    if (directPort.targetPortNumber != reversePort.targetPortNumber) return false
    return directPort.counterpartPortNumber == reversePort.counterpartPortNumber
  }
}
