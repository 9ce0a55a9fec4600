/*
 * Builds one row of the per-client port forwarding table from a forwarded port and keeps that row
 * in sync through reactive properties. A subclass decides which port is the target and which is
 * its counterpart, and which control shows each one; asLineInTable builds every control of the row
 * and returns them in the order of the requested columns. Status changes go from statusProperty
 * into createLocalPortWithUrl, which calls reset and then puts a URL link, an editable local port
 * text box or an error label into the grid, and also sets the status icon and tooltip. Port text
 * boxes check their input against the valid port range and against ports already forwarded, and a
 * failing check sets hasError. Message keys and log text come from decodeString and
 * decodeBundleKey in the companion object, which decode each table entry once and then cache it.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data

import com.intellij.icons.AllIcons
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.ui.SimpleTextAttributes
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.portForwardingModel
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeGrid
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.portForwarding.ForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PerClientPortForwardingManager
import com.jetbrains.rd.platform.codeWithMe.portForwarding.PortConfiguration
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isExposedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.isPerClientReversedForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.socket.ServerSocketPortState
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.horizontalGrid
import com.jetbrains.rd.ui.bedsl.dsl.icon
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.richText
import com.jetbrains.rd.ui.bedsl.dsl.setElement
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IOptProperty
import com.jetbrains.rd.util.reactive.IOptPropertyView
import com.jetbrains.rd.util.reactive.IProperty
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.adviseWithPrev
import com.jetbrains.rd.util.reactive.flowInto
import com.jetbrains.rd.util.reactive.whenTrue
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.core.protocol
import com.jetbrains.rdserver.portForwarding.PortForwardingConfiguration
import com.jetbrains.rdserver.portForwarding.internal.ForwardedPortsFilter
import com.jetbrains.rdserver.unattendedHost.controllerSession
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingBackendControlCenterColumns
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatus
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.PortForwardingStatusProperty
import javax.swing.Icon
import org.jetbrains.annotations.Nls

/***
 * Represents data for PerClientPortForwarding UI table
 * Like data, that will be showed in the table for each port
 */
abstract class ForwardedPortUiData(val lifetime: Lifetime, forwardedPort: ForwardedPort? = null) {
  /**
   * Holds the current forwarded port, or null while the row has none; replacing one non-null port
   * with another triggers reset (see init).
   */
  val forwardedPortProperty = Property(forwardedPort)
  /**
   * Holds the row's status and icon; createLocalPortWithUrl listens to the status to redraw the
   * grid, and asLineInTable shows the icon.
   */
  val statusProperty = PortForwardingStatusProperty()

  /**
   *  Property to keep track of the backend port
   *  Used for user Input
   */
  internal val remotePortValueProperty = Property("")

  /**
   *  Property to keep track of the frontend port
   *  Used for user Input
   */
  @Nls
  internal val localPortValueProperty = Property("")

  /**
   * Property to keep track of the name of the forwarded port
   */
  val nameProperty: IProperty<String> = Property("")

  /**
   * Name of the port
   */
  abstract fun getName(): String

  /**
   * Property to keep track of whether the row is read only
   */
  val isReadOnlyProperty: IProperty<Boolean> = Property(false)

  /**
   * Property to keep track of description on the forwarded port
   */
  val descriptionProperty: IProperty<String> = Property("")

  /**
   * Flows into the status icon's tooltip in asLineInTable; updatePortStatus and
   * updateRowAsReadonly set it.
   */
  val tooltipProperty = Property("")

  /**
   * Whether a port text box currently fails its validation
   */
  private val myHasError: IOptProperty<Boolean> = OptProperty<Boolean>(false)
  /**
   * A read-only view, so only this class's validation callbacks change the flag. It starts as
   * false. The remote text box and every local text box built in the Pending state all write to
   * the same flag, so the most recent validation result decides its value.
   */
  val hasError: IOptPropertyView<Boolean> get() = myHasError

  /**
   * Caption shown before the target port; asLineInTable lowercases it and capitalises its first
   * character.
   */
  abstract val targetPortPrefix: String

  /**
   * Receives the forwarded port's targetPortNumber as text in reset.
   */
  abstract val targetPortValueProperty: IProperty<String>

  /**
   * Caption shown before the counterpart port; asLineInTable only lowercases it.
   */
  abstract val counterpartPortPrefix: String

  /**
   * Receives the assigned port number as text in updateStateDependentData when the state is
   * Assigned.
   */
  abstract val counterpartPortValueProperty: IProperty<String>

  /**
   * Control showing the target port
   */
  abstract fun getTargetPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl

  /**
   * Control showing the port which is counterpart to the target port
   */
  abstract fun getCounterpartPortControl(localPortUrl: BeGrid, remotePortTextBox: BeTextBox): BeControl

  /**
   * If port is read only or not
   * Read only ports cannot be edited
   */
  abstract val isReadOnly: Boolean

  /**
   * Port to forward, or null
   */
  abstract val portToForwardOrNull: Int?

  /**
   * Preferred server socket port number, or null
   */
  abstract val preferedServerSocketPortNumberOrNull: Int?

  /***
   * Called by reset() with the current forwarded port
   */
  abstract fun onReset(forwardedPort: ForwardedPort)

  /**
   * Does nothing while no port is set. Otherwise it copies the target port number, the name and
   * the description into their properties, and then lets the subclass update its own state through
   * onReset.
   */
  fun reset() {
    val forwardedPort = forwardedPortProperty.value ?: return
    updateTargetPortValueProperty(forwardedPort)
    updateNameProperty(forwardedPort)
    updateDescriptionProperty(forwardedPort)
    onReset(forwardedPort)
  }

  /**
   * adviseWithPrev gives no previous value on its first call, and gives a null one after a null
   * port. So reset runs only when an existing non-null port is replaced, for example portA to
   * portB, and not when null becomes portA.
   */
  init {
    forwardedPortProperty.adviseWithPrev(lifetime) { prev, _ ->
      val prevItem = prev.asNullable
      if (prevItem != null) {
        reset()
      }
    }
  }

  /**
   * Every control is built on each call, even the ones that no column asks for, because the grid
   * and the text boxes are needed by the subclass hooks and by the status subscriptions. The
   * result follows the iteration order of columns: {NAME, STATUS} gives [name text box, status
   * icon]. A null set gives an empty list.
   */
  fun asLineInTable(rowLifetime: Lifetime, columns: Set<PortForwardingBackendControlCenterColumns>?): List<BeControl> {
    val statusIcon = icon(rowLifetime, statusProperty.icon)
    tooltipProperty.flowInto(rowLifetime, statusIcon.tooltip)
    val name = textBox(nameProperty, rowLifetime)

    // The target caption is lowercased and its first character capitalised, for example "LOCAL
    // PORT" becomes "Local port". The counterpart caption below is only lowercased, so it reads as
    // the continuation of a phrase.
    val targetPortPrefixText = richText(targetPortPrefix.lowercase().replaceFirstChar { it.titlecaseChar() }.toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
      .withMargin(BeMarginsBuilder.margin(20, 0, 20, 0))

    val counterpartPortPrefixText = richText(counterpartPortPrefix.lowercase().toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
      .withMargin(BeMarginsBuilder.margin(20, 0, 20, 0))
    val arrowText = richText("".toRichText(SimpleTextAttributes.GRAY_ATTRIBUTES))
    // The remote port text box is built before the grid because the grid's status and read-only
    // handlers disable this box.
    val remotePortTextBox = createRemotePortTextBox(rowLifetime, remotePortValueProperty)
    val localPortUrlGrid = createLocalPortWithUrl(rowLifetime, remotePortTextBox, name)
    // Both hooks get the same grid and text box, so the subclass decides which of the two controls
    // appears in the target column and which in the counterpart column.
    val targetPortValue = getTargetPortControl(localPortUrlGrid, remotePortTextBox)
    val counterpartPortValue = getCounterpartPortControl(localPortUrlGrid, remotePortTextBox)
    return columns?.map {
      when (it) {
        PortForwardingBackendControlCenterColumns.NAME -> name
        PortForwardingBackendControlCenterColumns.ARROW_TEXT -> arrowText
        PortForwardingBackendControlCenterColumns.TARGET_PORT_VALUE -> targetPortValue
        PortForwardingBackendControlCenterColumns.TARGET_PORT_PREFIX_TEXT -> targetPortPrefixText // Additional text next to the port number
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_VALUE -> counterpartPortValue
        PortForwardingBackendControlCenterColumns.COUNTERPART_PORT_PREFIX_TEXT -> counterpartPortPrefixText // Additional text next to the port number
        PortForwardingBackendControlCenterColumns.STATUS -> statusIcon
      }
    } ?: emptyList()
  }

  /**
   * Updates port number and status according to the state
   */
  fun updateStateDependentData(newState: ServerSocketPortState) {
    // Maps the socket state to a row status. Assigned(port = 8080) writes "8080" into the
    // counterpart property and gives Success; FailedToAssign carries its reason into Error;
    // NotAssigned gives Pending. Setting the status triggers reset and a redraw in every grid
    // built by createLocalPortWithUrl.
    val newForwardingStatus = when (newState) {
      is ServerSocketPortState.Assigned -> {
        counterpartPortValueProperty.set(newState.port.toString())
        PortForwardingStatus.Success
      }
      is ServerSocketPortState.FailedToAssign -> PortForwardingStatus.Error(newState.reason)
      is ServerSocketPortState.NotAssigned -> PortForwardingStatus.Pending
    }
    statusProperty.status.set(newForwardingStatus)
  }

  private fun updateTargetPortValueProperty(forwardedPort: ForwardedPort) {
    targetPortValueProperty.set(forwardedPort.targetPortNumber.toString())
  }

  /**
   * Writes the port's name, or an empty string, into the property, then adds a subscription that
   * copies each later edit back to the port's presentation. The subscription lives as long as
   * lifetime, so every call of reset adds another one, tied to the port passed in that call.
   */
  private fun updateNameProperty(forwardedPort: ForwardedPort) {
    nameProperty.set(forwardedPort.presentation.name ?: "")
    nameProperty.advise(lifetime) { newName ->
      forwardedPort.presentation.name = newName
    }
  }

  /**
   * Works the same way as updateNameProperty, but for the description.
   */
  private fun updateDescriptionProperty(forwardedPort: ForwardedPort) {
    descriptionProperty.set(forwardedPort.presentation.description ?: "")
    descriptionProperty.advise(lifetime) { newDescription ->
      forwardedPort.presentation.description = newDescription
    }
  }

  /**
   * Keeps portToUpdateProperty equal to the source when the source parses to a number inside
   * validPortsRange, and clears it otherwise. For example "8080" (if in range) is copied as
   * "8080", while "abc" gives "".
   */
  protected fun advisePortValueUpdate(lifetime: Lifetime,
                                      sourcePortProperty: IProperty<String>,
                                      portToUpdateProperty: IProperty<String>) {
    sourcePortProperty.advise(lifetime) { newPort ->
      val isPortNumberValid = newPort.toIntOrNull()?.let { isPortNumberValid(it) } ?: false
      val portValue = if (isPortNumberValid) newPort else ""
      portToUpdateProperty.set(portValue)
    }
  }

  /**
   * Parses the string and returns the number only when it lies inside validPortsRange, so "12a"
   * gives null. The key passed to decodeString is the low 32 bits of a long literal. The
   * logger.debug lambdas build their text only when debug logging is enabled.
   */
  protected fun getValidPortNumberOrNull(portString: String): Int? {
    val stringKey = 115426282948635L.toInt()
    val portNumberOrNull = portString.toIntOrNull()
    logger.debug { decodeString(963133378, 963131925, stringKey) + portNumberOrNull }

    if (portNumberOrNull == null) {
      logger.debug { decodeString(963133381, 963144168, stringKey) + portString }
      return null
    }
    val isPortNumberValid = isPortNumberValid(portNumberOrNull)
    logger.debug {
      decodeString(963133380, 963125880, stringKey) + portString + decodeString(963133383, 963125433, stringKey) + isPortNumberValid
    }
    return if (isPortNumberValid) {
      logger.debug { decodeString(963133382, -963136361, stringKey) + portNumberOrNull }
      portNumberOrNull
    }
    else null
  }

  /**
   * Reverse-forwarded ports open the URL through the client session, other ports get a direct link
   */
  private fun createLocalUrlLink(rowLifetime: Lifetime, forwardedPort: ForwardedPort, localPortValue: String, remotePortValue: String): BeLink {
    // A per-client reversed port opens its URL through the client session; every other port gets a
    // plain link.
    if (forwardedPort.configuration.isPerClientReversedForwardedPort) {
      return createReversePortLocalUrlLink(rowLifetime, localPortValue)
    }

    return createDirectPortLocalUrlLink(rowLifetime, localPortValue, remotePortValue)
  }

  /**
   * The label is the local port value, and the target is a decoded prefix followed by the remote
   * port value.
   */
  private fun createDirectPortLocalUrlLink(localUrlLifetime: Lifetime, localPortValue: String, remotePortValue: String) =
    link(localPortValue, localUrlLifetime, decodeString(991423743, -991409265, 41174860045117L.toInt()) + remotePortValue)

  /**
   * On click, joins a decoded prefix and the local port value and fires openUrlInBrowser on the
   * controller session's port forwarding model, so the URL is opened through the client side and
   * not by this link itself.
   */
  private fun createReversePortLocalUrlLink(localUrlLifetime: Lifetime, localPortValue: String) =
    link(localPortValue, localUrlLifetime, action = {
      val urlToOpen = decodeString(264070490, 264052424, 110595143799443L.toInt()) + localPortValue
      application.controllerSession
        .protocol
        .portForwardingModel
        .openUrlInBrowser
        .fire(urlToOpen)
    })

  /**
   * Each validation result of the remote box updates myHasError, so hasError reflects the most
   * recent check.
   */
  private fun createRemotePortTextBox(rowLifetime: Lifetime, portProperty: IProperty<String>): BeTextBox {
    val remotePortTextBoxValidator = getRemotePortTextBoxValidator()
    return textBox(portProperty, rowLifetime).withValidationRule(rowLifetime, remotePortTextBoxValidator).apply {
      validationResult.advise(rowLifetime) {
        myHasError.set(it.state != ValidationStates.validationPassed)
      }
    }
  }

  /**
   * Starts with an empty grid and adds three subscriptions tied to rowLifetime. A status change
   * runs reset and then redraws the grid. A port change shows the exposed URL for exposed ports
   * and otherwise redraws from the current status. A read-only row locks its controls. The port
   * subscription is added after the status one, so at creation an exposed port's link replaces the
   * content drawn for the status.
   */
  protected fun createLocalPortWithUrl(rowLifetime: Lifetime,
                                       remotePortValueTextBox: BeTextBox,
                                       nameTextBox: BeTextBox): BeGrid {
    val grid = horizontalGrid {
    }
    statusProperty.status.advise(rowLifetime) {
      reset()
      updatePortStatus(status = it, remotePortValueTextBox, localPortWithUrlGrid = grid)
    }

    forwardedPortProperty.advise(rowLifetime) {
      if (it != null && it.configuration.isExposedPort()) {
        // The cast expects every exposed port to have a UrlExposure configuration; any other
        // configuration type throws ClassCastException.
        updateRowAsExposed(it.configuration as PortConfiguration.UrlExposure, remotePortValueTextBox, grid)
      }
      else {
        updatePortStatus(status = statusProperty.status.value, remotePortValueTextBox, grid)
      }
    }
    isReadOnlyProperty.whenTrue(rowLifetime) {
      updateRowAsReadonly(remotePortValueTextBox, grid, nameTextBox)
    }

    return grid
  }

  /**
   * A string that is not a number gives an error with a fixed message. A number outside
   * validPortsRange gives an error whose message includes the number and the range. Anything else
   * passes. For example "abc" is an error, and "80" passes only if 80 is in the range.
   */
  protected fun validatePortString(portString: String): ValidationCheckResult {
    val stringKey = 107799210827810L.toInt()
    val portValue = portString.toIntOrNull()

    return when {
      portValue == null -> ValidationCheckResult(
        SplitBackendBundle.message(decodeString(173332452, 173317932, stringKey)),
        states = ValidationStates.validationError
      )
      !isPortNumberValid(portValue) -> ValidationCheckResult(
        PlatformSplitBundle.message(
          decodeString(173332453, 173326336, stringKey),
          portValue,
          PortForwardingConfiguration.validPortsRange.toString()
        ),
        states = ValidationStates.validationError
      )
      // port was valid
      else -> ValidationCheckResult(states = ValidationStates.validationPassed)
    }
  }

  /**
   * Checks if the port number was correct and doesn't collide with any other frontend port already forwarded
   */
  open fun getLocalPortTextBoxValidator(): (String) -> ValidationCheckResult = lambda@{ portString ->
    if (portString.isBlank()) return@lambda ValidationCheckResult(states = ValidationStates.validationPassed)

    // A blank local port passes, so the field may stay empty. Otherwise the string must pass
    // validatePortString and must not match a port already forwarded on the frontend. A failure
    // from validatePortString is returned unchanged.
    val stringKey = 112886788786778L.toInt()
    validatePortString(portString).run {
      when (states) {
        ValidationStates.validationPassed -> {
          val portValue = portString.toIntOrNull()
          when {
            portValue == null -> ValidationCheckResult(
              SplitBackendBundle.message(decodeString(2131623337, 2131593568, stringKey)),
              states = ValidationStates.validationError
            )
            // Asks the session's PerClientPortForwardingManager on every keystroke, so the check
            // reflects the ports forwarded at that moment.
            isFrontendPortAlreadyForwarded(portValue) -> ValidationCheckResult(
              SplitBackendBundle.message(decodeString(2131623338, -2131616718, stringKey)),
              states = ValidationStates.validationError
            )
            // port was valid
            else -> ValidationCheckResult(states = ValidationStates.validationPassed)
          }
        }
        else -> this
      }
    }
  }

  /**
   * Checks if the port number was correct and doesn't collide with any other backend port already forwarded
   */
  open fun getRemotePortTextBoxValidator(): (String) -> ValidationCheckResult = lambda@{ portString ->
    validatePortString(portString).run {
      // Unlike the local validator, a blank value fails here, because validatePortString rejects
      // anything that is not a number.
      when (states) {
        ValidationStates.validationPassed -> {
          // parseInt cannot throw here, because a passed result from validatePortString means
          // toIntOrNull succeeded on the same string.
          val portValue = Integer.parseInt(portString)
          if (isBackendPortAlreadyForwarded(portValue)) {
            ValidationCheckResult(
              SplitBackendBundle.message(decodeString(-432652313, 432643339, 13280471533590L.toInt())),
              states = ValidationStates.validationError
            )
          }
          else ValidationCheckResult(states = ValidationStates.validationPassed)
        }
        else -> this
      }
    }
  }

  /**
   * True when ForwardedPortsFilter finds any of the session manager's ports for this backend port
   * number.
   */
  private fun isBackendPortAlreadyForwarded(port: Int): Boolean =
    ForwardedPortsFilter.filterBackendForwardedPorts(
      PerClientPortForwardingManager.getInstance(application.controllerSession).ports, port
    ).isNotEmpty()

  /**
   * The frontend counterpart of isBackendPortAlreadyForwarded, used by the local port validator.
   */
  private fun isFrontendPortAlreadyForwarded(port: Int): Boolean =
    ForwardedPortsFilter.filterFrontendForwardedPorts(
      PerClientPortForwardingManager.getInstance(application.controllerSession).ports, port
    ).isNotEmpty()

  /**
   * The error icon and error tooltip are the defaults. Success locks the remote box and, when a
   * port is set, shows its URL link with the port's own icon and tooltip or the shared ones; with
   * no port set, the error defaults stay. Pending shows a fresh local port text box. Error shows
   * the error text as a label. The tooltip and icon are set at the end for every status.
   */
  private fun updatePortStatus(status: PortForwardingStatus, remotePortValueTextBox: BeTextBox, localPortWithUrlGrid: BeGrid) {
    var newIcon: Icon = AllIcons.General.BalloonError
    var tooltipMessage = errorTooltipMessage

    val forwardedPort = forwardedPortProperty.value
    val localPortValue = localPortValueProperty.value
    val remotePortValue = remotePortValueProperty.value
    when (status) {
      is PortForwardingStatus.Success -> {
        remotePortValueTextBox.enabled.set(false)
        if (forwardedPort != null) {
          localPortWithUrlGrid.setElement(createLocalUrlLink(lifetime, forwardedPort, localPortValue, remotePortValue))
          newIcon = forwardedPort.presentation.icon ?: forwardedIcon
          tooltipMessage = forwardedPort.presentation.tooltip ?: forwardedStateTooltipMessage
        }
      }
      is PortForwardingStatus.Pending -> {
        newIcon = status.defaultIcon
        tooltipMessage = status.getMessage(forwardedPort)
        val localPortTextBoxValidator = getLocalPortTextBoxValidator()
        // A new text box and validation subscription are created on each Pending redraw, and they
        // are tied to the object's lifetime, not to the row's lifetime.
        val localPortTextBox = textBox(localPortValueProperty, lifetime).withValidationRule(lifetime, localPortTextBoxValidator).apply {
          validationResult.advise(lifetime) {
            myHasError.set(it.state != ValidationStates.validationPassed)
          }
        }
        localPortWithUrlGrid.setElement(localPortTextBox)
      }
      is PortForwardingStatus.Error -> {
        newIcon = errorIcon
        tooltipMessage = errorTooltipMessage
        localPortWithUrlGrid.setElement(label(errorTooltipMessage))
      }
    }
    tooltipProperty.set(tooltipMessage)
    statusProperty.icon.set(newIcon)
  }

  /**
   * Sets the read-only tooltip in every case. With no port, the `?: let` block disables the three
   * controls and returns from the function. Otherwise the grid first gets the URL link and then
   * everything is disabled, so the link stays visible but cannot be used.
   */
  private fun updateRowAsReadonly(remotePortValueTextBox: BeTextBox,
                                  localPortWithUrlGrid: BeGrid,
                                  nameTextBox: BeTextBox) {
    tooltipProperty.set(readOnlyTooltipText)
    forwardedPortProperty.value ?: let {
      remotePortValueTextBox.enabled.set(false)
      localPortWithUrlGrid.enabled.set(false)
      nameTextBox.enabled.set(false)
      return
    }

    val localPortUrlLink = createLocalUrlLink(lifetime, forwardedPort = forwardedPortProperty.value!!, localPortValueProperty.value,
                                               remotePortValueProperty.value)
    localPortWithUrlGrid.setElement(localPortUrlLink)
    remotePortValueTextBox.enabled.set(false)
    localPortWithUrlGrid.enabled.set(false)
    nameTextBox.enabled.set(false)
  }

  /**
   * The local port property takes the exposed URL, and the link shows that URL and points to it.
   * Both the text box and the grid are disabled, so an exposed row cannot be edited.
   */
  private fun updateRowAsExposed(portConfiguration: PortConfiguration.UrlExposure,
                                 remotePortValueTextBox: BeTextBox,
                                 localPortUrlGrid: BeGrid) {
    localPortValueProperty.set(portConfiguration.exposedUrl)
    val exposedUrlLink = link(localPortValueProperty.value, lifetime, portConfiguration.exposedUrl)
    localPortUrlGrid.setElement(exposedUrlLink)
    remotePortValueTextBox.enabled.set(false)
    localPortUrlGrid.enabled.set(false)
  }

  companion object {
    /**
     * 256 offsets. decodeCached picks one by the low byte of an encoded entry's first character,
     * so any character gives a valid index.
     */
    private val stringKeyOffsets = intArrayOf(
      46, 186, 165, 8, 125, 130, 94, 238, 82, 230, 246, 160, 131, 133, 115, 212,
      87, 15, 229, 241, 89, 55, 17, 65, 72, 182, 164, 52, 193, 43, 4, 200,
      236, 86, 83, 77, 116, 76, 38, 37, 112, 106, 118, 208, 80, 19, 151, 54,
      68, 135, 215, 41, 240, 96, 34, 231, 228, 234, 251, 196, 204, 190, 111, 192,
      108, 91, 153, 163, 85, 48, 134, 188, 58, 166, 148, 141, 42, 205, 120, 136,
      57, 28, 103, 10, 121, 97, 31, 12, 11, 213, 158, 70, 187, 147, 66, 150,
      211, 27, 181, 128, 176, 162, 145, 224, 195, 178, 157, 194, 2, 51, 36, 95,
      175, 79, 127, 88, 78, 98, 20, 203, 243, 0, 22, 216, 56, 219, 161, 185,
      59, 30, 7, 214, 39, 197, 253, 100, 137, 64, 92, 84, 18, 225, 254, 123,
      172, 226, 21, 14, 210, 202, 60, 33, 1, 154, 140, 248, 117, 218, 62, 99,
      232, 9, 191, 237, 109, 245, 45, 61, 53, 132, 126, 159, 142, 255, 152, 81,
      201, 169, 40, 105, 221, 29, 156, 119, 139, 138, 26, 47, 217, 124, 174, 155,
      114, 168, 3, 184, 247, 49, 220, 69, 35, 102, 242, 223, 67, 249, 227, 75,
      23, 44, 93, 189, 235, 73, 198, 233, 171, 110, 244, 170, 6, 25, 90, 239,
      183, 179, 143, 207, 5, 104, 146, 71, 129, 16, 199, 101, 177, 63, 144, 167,
      13, 24, 149, 122, 32, 180, 107, 74, 206, 222, 209, 250, 252, 50, 173, 113
    )

    /**
     * The same kind of 256-entry table as stringKeyOffsets, used only for bundle keys.
     */
    private val bundleKeyOffsets = intArrayOf(
      232, 200, 109, 102, 34, 103, 253, 27, 74, 75, 125, 146, 192, 201, 160, 138,
      151, 31, 169, 248, 240, 36, 219, 5, 163, 71, 104, 141, 225, 14, 68, 197,
      121, 4, 235, 76, 20, 66, 144, 195, 64, 182, 11, 16, 140, 229, 124, 145,
      100, 101, 147, 38, 171, 181, 114, 155, 49, 47, 78, 21, 217, 122, 28, 233,
      37, 51, 62, 134, 165, 241, 254, 132, 249, 215, 142, 166, 12, 207, 251, 107,
      168, 228, 7, 25, 60, 52, 45, 203, 185, 172, 198, 252, 2, 220, 223, 22,
      73, 70, 79, 72, 23, 90, 44, 214, 237, 175, 35, 250, 123, 61, 173, 170,
      86, 133, 95, 156, 212, 80, 196, 152, 148, 54, 174, 17, 234, 117, 239, 205,
      67, 159, 108, 194, 199, 10, 193, 158, 6, 154, 116, 230, 161, 3, 244, 190,
      191, 19, 162, 129, 177, 46, 59, 42, 126, 206, 153, 88, 247, 149, 9, 111,
      180, 137, 131, 110, 176, 187, 93, 167, 82, 56, 33, 231, 18, 208, 83, 58,
      43, 40, 130, 127, 84, 1, 211, 99, 15, 13, 164, 221, 143, 135, 50, 30,
      77, 119, 238, 186, 245, 188, 106, 89, 98, 39, 204, 32, 91, 216, 184, 209,
      226, 69, 178, 8, 136, 183, 213, 157, 255, 242, 246, 118, 202, 92, 243, 189,
      65, 113, 96, 218, 128, 81, 105, 227, 120, 224, 63, 57, 115, 139, 150, 112,
      48, 179, 236, 55, 41, 24, 222, 94, 87, 210, 26, 53, 0, 29, 85, 97
    )

    /**
     * Filled when the class is initialised. The second decodeSegments call starts at the index
     * returned by the first, so its segments follow the first call's segments in the same 40-slot
     * array.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(40).also {
      val mask = intArrayOf(54, 119, 107, 119, 124, 19, 76)
      val next = decodeSegments("", 8, 59, mask, it, 0)
      decodeSegments("", 12, 9, mask, it, next)
    }
    /**
     * A cache parallel to encodedStrings; decodeCached fills a slot on its first lookup.
     */
    private val decodedStrings = arrayOfNulls<String>(40)

    /**
     * Three encoded bundle key slots, filled by a single decodeSegments call starting at slot 0.
     */
    private val encodedBundleKeys: Array<String?> = arrayOfNulls<String>(3).also {
      decodeSegments("", 59, 100, intArrayOf(87, 7, 116, 112, 101, 118, 121), it, 0)
    }
    private val decodedBundleKeys = arrayOfNulls<String>(3)

    private val logger = Logger.getInstance(ForwardedPortUiData.Companion::class.java)

    /**
     * Shown for the Error status and by default in updatePortStatus.
     */
    private val errorIcon: Icon = AllIcons.General.BalloonError
    /**
     * Shown for a successful forward when the port supplies no icon of its own.
     */
    private val forwardedIcon: Icon = AllIcons.General.InspectionsOK

    /**
     * Checks that the port lies within the configured range of valid ports
     */
    private fun isPortNumberValid(portNumber: Int) = portNumber in PortForwardingConfiguration.validPortsRange

    /**
     * Getters, so the bundle lookup runs on every access; the key itself is decoded only once
     * because of the cache.
     */
    private val errorTooltipMessage
      get() = SplitBackendBundle.message(decodeBundleKey(-1787536882, -1787554042, 26201807913094L.toInt()))
    private val forwardedStateTooltipMessage
      get() = SplitBackendBundle.message(decodeBundleKey(1712105955, -1712104706, 61144866550634L.toInt()))
    private val readOnlyTooltipText
      get() = SplitBackendBundle.message(decodeBundleKey(715422485, -715407310, 7933519995295L.toInt()))

    /**
     * Splits [blob] into length-prefixed segments and unmasks every segment with [key] and [mask],
     * storing the results into [target] from [startIndex]. Returns the next free index.
     */
    private fun decodeSegments(blob: String, firstLength: Int, key: Int, mask: IntArray, target: Array<String?>, startIndex: Int): Int {
      // position starts at -1 and is incremented before each read, so the first segment starts at
      // 0 with firstLength, and each later segment starts one character after its length
      // character. For example, with firstLength 3, characters 0 to 2 form the first segment,
      // character 3 gives the next length L, and the next segment covers characters 4 to 3 + L.
      // Each character is XORed with key XOR mask[i % 7]. The return value is the next free slot.
      var index = startIndex
      var segmentLength = firstLength
      var position = -1
      while (true) {
        position++
        val chars = blob.substring(position, position + segmentLength).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        }
        target[index++] = String(chars).intern()
        position += segmentLength
        if (position >= blob.length) return index
        segmentLength = blob[position].code
      }
    }

    /**
     * The slot comes from the low 16 bits of selector XOR key XOR a constant, and the per-entry
     * key comes from seed XOR key. decodeBundleKey below uses the same scheme with another
     * constant and the bundle tables.
     */
    private fun decodeString(selector: Int, seed: Int, key: Int): String =
      decodeCached(selector xor key xor 0xfffff7d2.toInt(), seed xor key, stringKeyOffsets, encodedStrings, decodedStrings)

    private fun decodeBundleKey(selector: Int, seed: Int, key: Int): String =
      decodeCached(selector xor key xor 0x5a88, seed xor key, bundleKeyOffsets, encodedBundleKeys, decodedBundleKeys)

    /**
     * Decodes the entry selected by [slotBits] once and caches the result in [decoded]
     */
    private fun decodeCached(slotBits: Int, mixedKey: Int, offsets: IntArray, encoded: Array<String?>, decoded: Array<String?>): String {
      // Only the low 16 bits choose the slot. A cached entry is returned at once; otherwise the
      // encoded slot must be non-null, or the !! operator throws.
      val slot = slotBits and 0xffff
      decoded[slot]?.let { return it }
      val chars = encoded[slot]!!.toCharArray()
      // The offset is chosen from the still-encoded first character, before any character is
      // changed.
      val offset = offsets[chars[0].code and 0xff]
      // The even key is the low byte of mixedKey minus the offset, and the odd key is the second
      // byte minus the offset, each wrapped into the range 0 to 255. For example, mixedKey 0x1234
      // with offset 0x40 gives an even key of 0x34 - 0x40 = -12, which becomes 244, and an odd key
      // of 0x12 - 0x40 = -46, which becomes 210.
      var evenKey = (mixedKey and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      // Even and odd positions each have their own running key. After a character is decoded, its
      // key is rotated right by 3 bits within 8 bits and XORed with the decoded character, so
      // every output character depends on the characters before it at the same parity.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and stored, so later calls with the same slot skip decoding.
      val result = String(chars).intern()
      decoded[slot] = result
      return result
    }
  }
}
