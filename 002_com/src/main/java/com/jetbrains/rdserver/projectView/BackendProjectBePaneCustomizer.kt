package com.jetbrains.rdserver.projectView

import com.intellij.ide.projectView.impl.AbstractProjectViewPane
import com.intellij.openapi.extensions.ExtensionPointName
import org.jetbrains.annotations.ApiStatus

/**
 * An interface that allows Backend project view panes to be customized.
 * Note that implementations of this interface are made to handle only the panes they are applicable to.
 */
@ApiStatus.Experimental
interface BackendProjectBePaneCustomizer {
  companion object {
    val EP_NAME = ExtensionPointName.create<BackendProjectBePaneCustomizer>("")
  }

  /**
   * Checks whether the implementation of this interface can handle the given pane.
   */
  fun isApplicable(pane: AbstractProjectViewPane): Boolean

  /**
   * Optionally provide an action group ID for the Backend project view popup.
   */
  val popupActionGroup: String?
    get() = null
}
