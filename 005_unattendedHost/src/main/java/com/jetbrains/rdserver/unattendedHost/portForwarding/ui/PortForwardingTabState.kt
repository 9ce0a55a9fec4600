/*
 * Holds the reactive state of a port-forwarding tab: flags, the selected port, one list per kind
 * of forwarded port and a combined list. Ports are routed by their runtime type into the reverse,
 * direct or exposed list. Any change to one of those lists rebuilds allForwardedPorts in the order
 * reverse, direct, exposed. Removal by index walks that same order, so an index into the combined
 * list reaches the matching per-kind list.
 */
package com.jetbrains.rdserver.unattendedHost.portForwarding.ui

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.OptProperty
import com.jetbrains.rd.util.reactive.Property
import com.jetbrains.rd.util.reactive.ViewableList
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedDirectPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedExposedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedPortUiData
import com.jetbrains.rdserver.unattendedHost.portForwarding.ui.data.ForwardedReversePortUiData

data class PortForwardingTabState(
  var isSaving: Boolean = false,
  val hasPorts: Property<Boolean> = Property(false),
  val selectedPort: Property<ForwardedPortUiData?> = Property(null),
  val reverseForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val directForwardPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val exposedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val allForwardedPorts: ViewableList<ForwardedPortUiData> = ViewableList(),
  val isRemote: Property<Boolean> = Property(false),
  val hasUnsavedChanges: OptProperty<Boolean> = OptProperty(false),
  var hasNoInputErrors: Property<Boolean> = Property(true),
) {
  /**
   * The order here fixes the order of the combined list and how removeForwardedPortAt maps an
   * index.
   */
  val allListsForForwardedPorts: List<ViewableList<ForwardedPortUiData>> = listOf(reverseForwardPorts, directForwardPorts, exposedPorts)

  init {
    // Keep allForwardedPorts in sync with every change of the separate lists
    allListsForForwardedPorts.forEach { list ->
      list.advise(Lifetime.eternal) { updateAllForwardedPortsList() }
    }
  }

  /**
   * With 2 reverse and 3 direct ports, index 3 skips reverse (remaining becomes 1) and removes
   * direct item 1; an index past the total returns null.
   */
  fun removeForwardedPortAt(index: Int): ForwardedPortUiData? {
    var remainingIndex = index
    allListsForForwardedPorts.forEach {
      if (remainingIndex < it.size) {
        return it.removeAt(remainingIndex)
      }
      remainingIndex -= it.size
    }
    return null
  }

  fun addForwardedPort(portData: ForwardedPortUiData) {
    val list = findTargetForwardedPortsList(portData)
    list.add(portData)
  }

  /**
   * Ports are added one by one, so the combined list is rebuilt once per port.
   */
  fun addForwardedPorts(portsData: List<ForwardedPortUiData>) {
    portsData.forEach {
      addForwardedPort(it)
    }
  }

  fun removeForwardedPort(portData: ForwardedPortUiData) {
    val list = findTargetForwardedPortsList(portData)
    list.remove(portData)
  }

  /**
   * Any other subtype makes error() throw IllegalStateException.
   */
  private fun findTargetForwardedPortsList(portUiData: ForwardedPortUiData): ViewableList<ForwardedPortUiData> {
    when (portUiData) {
      is ForwardedReversePortUiData -> return reverseForwardPorts
      is ForwardedExposedPortUiData -> return exposedPorts
      is ForwardedDirectPortUiData -> return directForwardPorts
      else -> error("Unexpected type of forwarded port data: ${portUiData::class.java.simpleName}")
    }
  }

  /**
   * Rebuilds from scratch after every single edit.
   */
  private fun updateAllForwardedPortsList() {
    allForwardedPorts.clear()
    allForwardedPorts.addAll(reverseForwardPorts)
    allForwardedPorts.addAll(directForwardPorts)
    allForwardedPorts.addAll(exposedPorts)
  }
}
