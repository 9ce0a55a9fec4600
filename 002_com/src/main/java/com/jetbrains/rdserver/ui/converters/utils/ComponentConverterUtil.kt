/*
 * Helpers that copy Swing component state into BeControl models: the basic flags, borders as
 * margins or titled borders, size constraints, and label or rich text with mnemonics. They also
 * send a synthetic left click and test whether a component sits in a modal-like window. Border and
 * size conversion depend on the BeConversionContext, so one component can convert differently
 * inside a scroll pane, tree grid or popup. The margin, border and size helpers return either the
 * same control or the one produced by the DSL call, so callers must use the returned value.
 * Setting text goes through processMnemonic, which also writes shortcutIndex on the control.
 */
package com.jetbrains.rdserver.ui.converters.utils

import com.intellij.codeInsight.codeVision.ui.popup.layouter.getCenter
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.ui.ClickListener
import com.intellij.ui.border.IdeaTitledBorder
import com.intellij.ui.border.NamedBorder
import com.intellij.util.ui.JBInsets
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.codeWithMe.model.TimingHelper
import com.jetbrains.ide.model.uiautomation.BeAbstractText
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeLabel
import com.jetbrains.ide.model.uiautomation.BeMargin
import com.jetbrains.ide.model.uiautomation.BeRichText
import com.jetbrains.ide.model.uiautomation.BeTitledBorder
import com.jetbrains.ide.model.uiautomation.ControlVisibility
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withPreferredSize
import com.jetbrains.rd.ui.bedsl.dsl.util.BeMarginsBuilder
import com.jetbrains.rd.ui.bedsl.util.BeUtil
import com.jetbrains.rdserver.toRichText
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import org.jetbrains.annotations.Nls
import java.awt.Color
import java.awt.Component
import java.awt.Dialog
import java.awt.Dimension
import java.awt.Insets
import java.awt.Point
import java.awt.Rectangle
import java.awt.Window
import java.awt.event.InputEvent
import java.awt.event.MouseEvent
import java.lang.reflect.InvocationTargetException
import javax.swing.JComponent
import javax.swing.JTree
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import javax.swing.plaf.UIResource

object ComponentConverterUtil {
  /**
   * Copies visibility, enabled, focusable and tooltip onto the control; a hidden component maps to
   * invisibleState, which is Hidden unless the caller passes another value.
   */
  fun BeControl.initDefaultProperties(component: JComponent,
                                      invisibleState: ControlVisibility = ControlVisibility.Hidden) {
    this.visible.set(component.getControlVisibility(invisibleState))
    this.enabled.set(component.isEnabled)
    this.focusable.set(component.isFocusable)
    this.tooltip.set(component.getToolTipText())
  }

  /**
   * Only the component's own isVisible flag is read, so a visible child of a hidden panel still
   * maps to Visible.
   */
  fun Component.getControlVisibility(invisibleState: ControlVisibility = ControlVisibility.Hidden): ControlVisibility {
    if (!this.isVisible) {
      return invisibleState
    }
    return ControlVisibility.Visible
  }

  /**
   * True only when all four sides are zero; negative insets count as non-empty.
   */
  fun Insets.isEmpty() = this.left == 0 && this.top == 0 && this.right == 0 && this.bottom == 0

  /**
   * Zero insets return the same control, so no empty margin is added. JBInsets go through
   * BeUtil.descale, while plain Insets are passed on as they are.
   */
  fun BeControl.withMargin(insets: Insets): BeControl {
    if (insets.isEmpty()) {
      return this
    }
    val margin = when (insets) {
      is JBInsets -> BeMarginsBuilder.margin(BeUtil.descale(insets.left),
                                             BeUtil.descale(insets.top),
                                             BeUtil.descale(insets.right),
                                             BeUtil.descale(insets.bottom))
      else -> BeMarginsBuilder.margin(insets.left, insets.top, insets.right, insets.bottom)
    }

    return withMargin(margin)
  }

  /**
   * Unlike withMargin, this copies the values without descaling, whatever the Insets subtype.
   */
  fun Insets.toBeMargin(): BeMargin = BeMarginsBuilder.margin(this.left, this.top, this.right, this.bottom)

  fun String.toBeLabel() = BeLabel(false).apply {
    // this@toBeLabel is needed because inside apply the plain this is the new label.
    text.set(this@toBeLabel)
  }

  /**
   * Toolbars and editors always skip border conversion. A JTree skips it only inside a scroll
   * pane, and any other component only when it is invisible inside a tree grid.
   */
  private fun Component.doNotConvertBorder(conversionContext: BeConversionContext): Boolean {
    return when (this) {
      is ActionToolbar -> true
      is EditorComponentImpl -> true
      is JTree -> conversionContext == BeConversionContext.SCROLL_PANE
      else -> !this.isVisible && conversionContext == BeConversionContext.TREE_GRID
    }
  }

  /**
   * The skip rules run first, then a missing border leaves the control unchanged. A titled border
   * becomes BeTitledBorder from the left inside inset and the outside insets. Status bar widget
   * borders, matched by name, are dropped, and any other border becomes a margin from its insets
   * for this component.
   */
  fun BeControl.withBorder(component: JComponent, conversionContext: BeConversionContext): BeControl {
    if (component.doNotConvertBorder(conversionContext)) return this
    val border = component.border ?: return this
    if (border is IdeaTitledBorder) {
      return this.withBorder(BeTitledBorder(border.title, border.insideInsets.left, border.outsideInsets.toBeMargin()))
    }
    if (border is NamedBorder && border.name in listOf<String>(
        JBUI.CurrentTheme.StatusBar.Widget.borderName(),
        JBUI.CurrentTheme.StatusBar.Widget.iconBorderName(),
      )
    ) {
      return this
    }
    return this.withMargin(border.getBorderInsets(component))
  }

  private fun BeConversionContext.shouldConvertSizeConstraints(): Boolean {
    return when (this) {
      BeConversionContext.TREE_GRID -> true
      BeConversionContext.POPUP -> true
      else -> false
    }
  }

  fun BeControl.withSizeConstraints(component: JComponent, conversionContext: BeConversionContext): BeControl {
    fun Dimension.isNotEmpty(): Boolean {
      return this.width > 0 && this.height > 0
    }

    var control = this
    // Constraints are copied only in TREE_GRID and POPUP contexts. Each is copied only when
    // explicitly set and both dimensions are positive, so a preferred size of 200x0 is ignored.
    // They apply in the order preferred, max, min, each on the result of the previous one.
    if (!conversionContext.shouldConvertSizeConstraints()) return this
    if (component.isPreferredSizeSet && component.preferredSize.isNotEmpty()) {
      control = control.withPreferredSize(component.preferredSize.width, component.preferredSize.height)
    }
    if (component.isMaximumSizeSet && component.maximumSize.isNotEmpty()) {
      control = control.withMaxSize(component.maximumSize.width, component.maximumSize.height)
    }
    if (component.isMinimumSizeSet && component.minimumSize.isNotEmpty()) {
      control = control.withMinSize(component.minimumSize.width, component.minimumSize.height)
    }
    return control
  }

  internal fun BeAbstractText.setTextFrom(@Nls text: String?, currentForeground: Color? = null, mnemonicIndex: Int = -1) {
    // Mnemonic handling runs first and may set shortcutIndex. Rich text gets the foreground only
    // when it is not a UIResource, so look-and-feel defaults are not fixed into the text. Other
    // BeAbstractText subtypes are left unchanged.
    val modifiedText = processMnemonic(text, mnemonicIndex)
    when (this) {
      is BeRichText -> this.text.set(modifiedText.toRichText(currentForeground.getCustomForeground()))
      is BeLabel -> this.text.set(modifiedText)
    }
  }

  private fun BeAbstractText.processMnemonic(@Nls text: String?, mnemonicIndex: Int): String {
    val safeText = text.orEmpty()

    // Text that starts with the prefix decoded here, compared ignoring case, is returned unchanged
    // and shortcutIndex is not touched.
    if (safeText.startsWith(decodeString(-648665430 - 24254, -648665430 - 12691, 124485980804563L.toInt()), ignoreCase = true)) {
      return safeText
    }

    // An explicit index wins; otherwise UIUtil finds the mnemonic position from markers in the
    // text itself. Markers are stripped only on the explicit-index path, so with -1 the text is
    // returned as given.
    val index = when {
      mnemonicIndex >= 0 -> mnemonicIndex
      else -> UIUtil.getDisplayMnemonicIndex(safeText)
    }
    val textWithoutMnemonic = if (mnemonicIndex >= 0) UIUtil.removeMnemonic(safeText) else safeText
    shortcutIndex.set(index)
    return textWithoutMnemonic
  }

  internal fun Color?.getCustomForeground(): Color? {
    return if (this is UIResource) null else this
  }

  internal fun BeControl.getControlOrDataId(): String {
    // controlId wins when it is non-empty, then the string form of dataId; with neither, the
    // result is the empty string.
    when {
      this.controlId.value.isNotEmpty() -> {
        return this.controlId.value
      }
      this.dataId.valueOrNull != null -> {
        val dataId = this.dataId.valueOrNull
        return dataId.toString()
      }
    }
    return ""
  }

  internal fun JComponent.sendSyntheticClick(clickCount: Int, bounds: Rectangle?) {
    // The click lands at the centre of bounds, or at 0,0 when bounds is null. It uses button 1 and
    // the given clickCount, and it goes through IdeEventQueue rather than straight to the
    // component.
    val point = (bounds?.getCenter() ?: Point())
    // The event time is obtained through a reflective call
    val arguments = TimingHelper.invocationArguments()
    val method = TimingHelper.lookupMethod(3118070865336907719L, 94169296087692L)
    val eventTime = try {
      method.invoke(null, *arguments) as Long
    }
    catch (e: InvocationTargetException) {
      // Unwraps the reflective wrapper so callers see the exception thrown by the called method
      // itself.
      throw e.targetException
    }
    val syntheticClickEvent = ClickListener.SyntheticClickEvent(
      this,
      eventTime,
      InputEvent.BUTTON1_DOWN_MASK,
      point.x,
      point.y,
      clickCount,
      false,
      MouseEvent.BUTTON1
    )
    IdeEventQueue.getInstance().dispatchEvent(syntheticClickEvent)
  }

  // A component counts as modal when its window or one of the window's owners is a modal dialog,
  // or when its window is marked as a settings host window.
  internal fun isComponentInModalWindowLikeContext(component: Component?): Boolean {
    // Null components and components with no window ancestor are never treated as modal.
    if (component == null) return false
    val windowAncestor = SwingUtilities.getWindowAncestor(component) ?: return false
    if (isWindowOrItsAncestorModal(windowAncestor)) return true

    // The settings-host flag lives on the root pane, so windows that are not RootPaneContainers or
    // have no root pane count as non-modal here; only a value equal to true matches.
    val rootPaneContainer = windowAncestor as? RootPaneContainer ?: return false
    val rootPane = rootPaneContainer.rootPane ?: return false
    if (rootPane.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true) return true

    return false
  }

  internal fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog && window.isModal) return true
    // Walks up the owner chain one window at a time, so a non-modal frame owned by a modal dialog
    // still returns true. The walk ends at a window with no owner.
    return window.owner?.let { isWindowOrItsAncestorModal(it) } ?: false
  }

  /**
   * Both arrays have 19 entries indexed by decodeString's slot. decodedStrings starts all null and
   * is filled as a cache on first use of each slot.
   */
  private val encryptedStrings: Array<String> = Array(19) { "" }
  private val decodedStrings: Array<String?> = arrayOfNulls<String>(19)

  /**
   * Indexed by the low byte of a slot's first stored character to pick the base key that is
   * subtracted from both key bytes.
   */
  private val decodeTable: IntArray = intArrayOf(
    204, 187, 160, 202, 218, 188, 22, 91, 65, 19, 134, 127, 45, 170, 195, 234, 225, 21, 51, 36, 50, 29, 250, 82, 58, 161, 0, 184, 78,
    200, 241, 216, 49, 106, 214, 123, 98, 35, 87, 158, 67, 240, 57, 245, 183, 69, 80, 162, 37, 34, 193, 179, 253, 251, 8, 150,
    64, 43, 147, 1, 48, 23, 163, 104, 62, 5, 242, 3, 209, 41, 236, 107, 144, 97,
    129, 206, 73, 15, 136, 126, 174, 228, 94, 172, 254, 138, 153, 164, 46, 66, 165, 118, 175, 27, 9, 26, 99, 210,
    173, 130, 30, 148, 140, 88, 141, 222, 180, 112, 113, 61, 224, 252, 211, 53, 197, 47, 72, 145, 186, 92,
    201, 39, 96, 60, 255, 221, 81, 16, 84, 205, 14, 77, 137, 117, 71, 86, 135, 194, 31, 25, 63, 182, 227, 230,
    192, 235, 244, 74, 213, 203, 40, 18, 85, 2, 124, 223, 17, 12, 10, 248, 89, 114, 139, 11, 7, 212, 239, 169,
    128, 155, 90, 79, 95, 55, 229, 220, 152, 122, 132, 83, 238, 159, 131, 133, 154, 109, 76, 215, 68, 178, 181, 13,
    110, 177, 42, 226, 102, 166, 75, 171, 52, 196, 54, 116, 185, 167, 142, 168, 103, 143, 119, 231, 56, 189, 157, 32, 33,
    149, 20, 243, 246, 176, 6, 115, 151, 100, 101, 146, 247, 38, 4, 105, 111, 125, 208, 249, 120, 121, 207, 108,
    156, 199, 24, 237, 198, 28, 219, 217, 190, 44, 233, 70, 191, 59, 232, 93
  )

  // Decrypts an encrypted string constant and caches the result by its slot
  private fun decodeString(slotKey: Int, charKey: Int, seed: Int): String {
    // Mixes slotKey with seed and a fixed mask and keeps 16 bits; the result must fall within the
    // 19 array slots. A cached result is returned before any work, so repeat calls for a slot
    // reuse the stored string.
    val slot = slotKey xor seed xor 0xFFFF922F.toInt() and 0xFFFF
    decodedStrings[slot]?.let { return it }
    val cs = encryptedStrings[slot].toCharArray()

    val baseKey = decodeTable[cs[0].code and 0xFF]

    // Key bytes come from charKey xor seed: the low byte serves even positions and the second byte
    // odd ones. Each is reduced by baseKey and wrapped back into 0..255, so 10 - 30 = -20 becomes
    // 236.
    var keyLowIdx = ((charKey xor seed) and 0xFF) - baseKey
    if (keyLowIdx < 0) keyLowIdx += 256

    var keyHighIdx = (((charKey xor seed) and 0xFFFF) ushr 8) - baseKey

    if (keyHighIdx < 0) keyHighIdx += 256

    // Even indices use the low key byte, odd indices the high key byte
    for (j in cs.indices) {
      if (j % 2 == 0) {
        cs[j] = (cs[j].code xor keyLowIdx).toChar()
        // The key advances by an 8-bit rotate right by 3, mixed with the just-decoded character,
        // so each character depends on all earlier ones of the same parity. For example, key 0x01
        // rotates to 0x20 before the xor.
        keyLowIdx = (((keyLowIdx ushr 3) or (keyLowIdx shl 5)) xor cs[j].code) and 0xFF
      } else {
        cs[j] = (cs[j].code xor keyHighIdx).toChar()
        keyHighIdx = (((keyHighIdx ushr 3) or (keyHighIdx shl 5)) xor cs[j].code) and 0xFF
      }
    }

    // Interning makes equal decoded strings share one instance before caching.
    val res = String(cs).intern()
    decodedStrings[slot] = res
    return res
  }
}
