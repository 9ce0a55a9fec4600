/*
 * Decides which Swing components in a Lux window are bound locally as backend controls, and
 * performs that binding. accept sorts each component, and any accepted one has its subtree
 * skipped. bind converts the component with toBeModel, turns off local editor painting for the
 * same lifetime, and returns the converted control together with a host component. The companion
 * holds the logger and a lazily filled string cache used for log messages.
 */
package com.jetbrains.rdserver.lux.local

import com.intellij.execution.console.LanguageConsoleImpl
import com.intellij.execution.impl.ConsoleViewImpl
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.EditorKind
import com.intellij.openapi.editor.impl.EditorComponentImpl
import com.intellij.openapi.editor.impl.EditorImpl
import com.intellij.ui.RemoteTransferUIManager
import com.intellij.ui.jcef.JBCefBrowser
import com.jetbrains.rd.ide.model.LxLocalBeControl
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.options.BackendRemoteSettingsHost
import com.jetbrains.rdserver.ui.converters.BeConversionContext
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel
import java.awt.Component
import java.awt.Dialog
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.RootPaneContainer

class LuxBackendLocalBeControlBinder : LuxBackendLocalBinder {
  /**
   * The branches are checked in order and the first match wins. Components that
   * RemoteTransferUIManager calls well be-controlizable are accepted without any further checks.
   */
  override fun accept(component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.AcceptBehavior = when {
    RemoteTransferUIManager.isWellBeControlizable(component) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    component is ConsoleViewImpl && shouldAcceptComponent(component) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    component is EditorComponentImpl && shouldAcceptEditor(component, adapter) -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    // JCEF browser panels are accepted with no conditions.
    component is JBCefBrowser.MyPanel -> LuxBackendLocalBinder.AcceptBehavior.ACCEPT_SKIP_SUBTREE
    else -> LuxBackendLocalBinder.AcceptBehavior.DO_NOT_ACCEPT
  }

  private fun shouldAcceptComponent(component: JComponent): Boolean {
    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(component)) {
      return false
    }
    return true
  }

  /**
   * The editor is rejected if it is forbidden, is a diff editor, sits in a server settings window,
   * sits in a window that is modal or has a modal owner, or has a JScrollPane in its parent chain.
   */
  private fun shouldAcceptEditor(component: EditorComponentImpl, adapter: LuxComponentAdapter): Boolean {
    val editor = component.editor
    if (RemoteTransferUIManager.isBeControlizationForbiddenInLux(editor)) {
      return false
    }

    if (editor.editorKind == EditorKind.DIFF) {
      return false
    }

    val window = adapter.window
    // The comparison with == true treats a missing or non-Boolean property as false. A window that
    // is not a RootPaneContainer also yields false.
    val isSettingsDialogFromServer = (window as? RootPaneContainer)?.rootPane?.getClientProperty(BackendRemoteSettingsHost.SETTINGS_HOST_WINDOW_KEY) == true
    if (isSettingsDialogFromServer) {
      return false
    }

    if (isWindowOrItsAncestorModal(adapter.window)) {
      return false
    }

    // The check walks the parent chain of editor.component that TreeTraverse.pathToRoot produces,
    // not the chain of the EditorComponentImpl itself.
    return !isInsideScrollPane(component.editor.component)
  }

  /**
   * With no session, bind logs an error and returns null, so nothing is bound. Otherwise the
   * conversion and the painting suppression share the given lifetime.
   */
  override fun bind(lifetime: Lifetime, component: JComponent, adapter: LuxComponentAdapter): LuxBackendLocalBinder.BindingInfo? {
    val session = adapter.session
    if (session == null) {
      logger.error(decryptString(-1236610033, 1236611264, 1236600925) + adapter)
      return null
    }
    val options = TrackOptions(
      session,
      context = BeConversionContext.LUX,
    )
    val beControl = component.toBeModel(options, lifetime)

    // This runs after the conversion and is bracketed on the same lifetime, so local painting
    // resumes when that lifetime ends.
    suppressPainting(component, lifetime)

    // An editor is hosted by its scroll pane, and every other component hosts itself.
    val hostComponent = getHostComponent(component)
    return LuxBackendLocalBinder.BindingInfo(LxLocalBeControl(beControl), hostComponent)
  }

  private fun suppressPainting(component: JComponent, lifetime: Lifetime) {
    // Because when takes the first match, a LanguageConsoleImpl that is also a ConsoleViewImpl
    // gets both of its editors suppressed rather than just one.
    when {
      component is EditorComponentImpl -> {
        suppressEditorPainting(component.editor, lifetime)
      }
      component is LanguageConsoleImpl -> {
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
        suppressEditorPainting(component.consoleEditor as EditorImpl, lifetime)
      }
      component is ConsoleViewImpl -> {
        suppressEditorPainting(component.editor as EditorImpl, lifetime)
      }
      // Browser panels need no suppression. Any other type only logs a warning and keeps painting.
      component is JBCefBrowser.MyPanel -> {}
      else -> logger.warn(decryptString(1273436658, -1273436098, -1273444948) + component)
    }
  }

  private fun suppressEditorPainting(editor: EditorImpl, lifetime: Lifetime) {
    // bracketIfAlive runs the first action only while the lifetime is alive and runs the second
    // when the lifetime terminates.
    lifetime.bracketIfAlive({ editor.suppressPainting(true) }, { editor.suppressPainting(false) })
  }

  private fun isInsideScrollPane(component: Component): Boolean {
    return TreeTraverse.pathToRoot(component) { it.parent }.any { it is JScrollPane }
  }

  private fun getHostComponent(component: JComponent): JComponent {
    return when (component) {
      is EditorComponentImpl -> component.editor.scrollPane
      else -> component
    }
  }

  /**
   * The method recurses up the owner chain. For example, in frame → modal dialog → owned window,
   * the call on the owned window returns true at the dialog.
   */
  private fun isWindowOrItsAncestorModal(window: Window): Boolean {
    if (window is Dialog && window.isModal) return true
    return when (val owner = window.owner) {
      null -> false
      else -> isWindowOrItsAncestorModal(owner)
    }
  }

  companion object {
    // Packed string table, unpacked once when the class is loaded
    private val encryptedStrings: Array<String?> = decodeStringTable()
    /**
     * This is a per-index cache that parallels encryptedStrings and is filled lazily by
     * decryptString.
     */
    private val decryptedStrings = arrayOfNulls<String>(15)
    private val logger = Logger.getInstance(LuxBackendLocalBeControlBinder::class.java)

    /**
     * The 256 entries are indexed by the low byte of an entry's first character.
     */
    private val KEY_SHIFTS = intArrayOf(
      7, 240, 248, 32, 57, 42, 133, 101, 97, 10, 250, 235, 13, 64, 200, 153,
      135, 196, 156, 34, 92, 195, 223, 71, 116, 219, 90, 220, 154, 249, 192, 60,
      18, 143, 222, 77, 35, 129, 221, 213, 126, 43, 202, 39, 106, 108, 107, 38,
      31, 255, 88, 28, 33, 185, 157, 148, 52, 55, 155, 161, 134, 36, 215, 130,
      242, 9, 89, 160, 68, 15, 254, 67, 11, 25, 162, 45, 121, 110, 87, 127,
      230, 193, 4, 105, 120, 104, 158, 164, 183, 122, 98, 16, 227, 136, 132, 74,
      66, 241, 40, 56, 239, 168, 118, 166, 165, 186, 61, 5, 17, 233, 62, 49,
      182, 199, 72, 238, 150, 211, 145, 175, 179, 180, 243, 0, 217, 187, 65, 207,
      228, 247, 73, 14, 112, 181, 47, 245, 225, 172, 138, 231, 212, 51, 128, 140,
      216, 174, 115, 197, 149, 78, 99, 198, 188, 137, 48, 111, 139, 12, 142, 151,
      53, 20, 173, 50, 167, 189, 210, 184, 103, 234, 144, 114, 59, 63, 69, 80,
      100, 194, 91, 251, 76, 109, 19, 81, 123, 86, 22, 1, 119, 46, 23, 2,
      26, 8, 159, 169, 178, 37, 206, 58, 246, 117, 84, 209, 30, 147, 214, 253,
      204, 75, 27, 113, 236, 70, 141, 170, 82, 96, 190, 3, 244, 201, 205, 191,
      237, 171, 94, 146, 93, 102, 176, 131, 41, 21, 6, 85, 232, 79, 29, 226,
      203, 208, 125, 54, 24, 163, 44, 83, 252, 229, 95, 177, 218, 152, 124, 224,
    )

    // Each segment is a run of length-prefixed chunks, XORed with a segment key and a position mask
    private fun decodeStringTable(): Array<String?> {
      // The seven masks cycle by character position within a chunk, so index 7 reuses the mask of
      // index 0.
      val positionMasks = intArrayOf(43, 53, 103, 38, 43, 117, 124)
      val table = arrayOfNulls<String>(15)
      var count = 0
      // Each triple holds the segment data, the length of its first chunk, and the segment key.
      val segments = listOf(Triple("", 14, 37), Triple("", 2, 105))
      for ((data, firstLength, key) in segments) {
        var length = firstLength
        var offset = 0
        while (true) {
          val chunk = data.substring(offset, offset + length).toCharArray()
          for (index in chunk.indices) {
            chunk[index] = (chunk[index].code xor (key xor positionMasks[index % 7])).toChar()
          }
          // count is shared across segments, so the entries of a later segment follow those of an
          // earlier one in the table.
          table[count++] = String(chunk).intern()
          offset += length
          if (offset >= data.length) break
          // After each chunk, the next character holds the length of the following chunk and is
          // itself skipped.
          length = data[offset].code
          offset++
        }
      }
      return table
    }

    // Decrypts and caches an entry of the string table; even and odd positions use separate rolling keys
    private fun decryptString(selector: Int, keySeed: Int, salt: Int): String {
      // The index is the low 16 bits of selector xor salt xor the constant. It must land in 0..14,
      // or the array access throws.
      val index = (selector xor salt xor 0xffffdc55.toInt()) and 0xffff
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The shift is read from the first character before that character is changed.
      val shift = KEY_SHIFTS[chars[0].code and 0xff]
      val seed = keySeed xor salt
      // The even key is the seed's low byte minus the shift, wrapped into 0..255. For example, a
      // low byte of 10 with a shift of 40 gives -30, which becomes 226.
      var evenKey = (seed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd key uses the seed's second byte in the same way.
      var oddKey = ((seed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          // Infix calls bind left to right, so the key is rotated right by 3 within a byte and
          // then xored with the decoded character. Each output therefore depends on the earlier
          // outputs of the same parity.
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      // The result is interned and cached, so later calls with the same index return it directly.
      val decoded = String(chars).intern()
      decryptedStrings[index] = decoded
      return decoded
    }
  }
}
