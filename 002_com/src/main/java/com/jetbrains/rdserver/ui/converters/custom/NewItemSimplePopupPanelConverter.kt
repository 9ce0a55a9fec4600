/*
 * Converts a new-item popup panel into a backend UI model by walking its Swing components
 * depth-first, converting each one, and taking the first text box and first tree grid from the
 * result. Enter in the text box runs the panel's apply action. When the grid has two or more
 * top-level rows and a text box exists, up/down shortcuts on the text box move the selection
 * through the grid lines with wraparound, a double-click on the grid also applies, and both are
 * stacked in a vertical grid. With no text box and too few rows, a label built from a bundle
 * message is returned. The companion fills a table of encoded strings when the class loads and
 * decodes entries on demand, caching each result.
 */
package com.jetbrains.rdserver.ui.converters.custom

import com.intellij.ide.ui.newItemPopup.NewItemSimplePopupPanel
import com.intellij.openapi.actionSystem.CommonShortcuts
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeScrollSettings
import com.jetbrains.ide.model.uiautomation.BeTextBox
import com.jetbrains.ide.model.uiautomation.BeTreeGrid
import com.jetbrains.ide.model.uiautomation.BeTreeGridLine
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.platform.util.TreeTraverse
import com.jetbrains.rd.ui.bedsl.withCustomShortcut
import com.jetbrains.rd.ui.bedsl.withDoubleClick
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.extensions.descendants
import com.jetbrains.rd.ui.bedsl.extensions.descendantsOfType
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.ui.converters.RdConverter
import com.jetbrains.rdserver.ui.converters.TrackOptions
import com.jetbrains.rdserver.ui.converters.toBeModel

import javax.swing.JComponent

// Custom converter for NewItemSimplePopupPanel UI component
internal class NewItemSimplePopupPanelConverter: RdConverter<NewItemSimplePopupPanel> {
  companion object {
    /**
     * Holds the masked strings that unpackStrings writes, indexed in order of unpacking.
     */
    private val encodedStrings = arrayOfNulls<String>(11)
    /**
     * Cache parallel to encodedStrings, filled by decodeString so each entry is decoded once.
     */
    private val decodedStrings = arrayOfNulls<String>(11)

    /**
     * Cycled by position % 7, so position 8 uses unpackKey[1].
     */
    private val unpackKey = intArrayOf(77, 30, 16, 43, 17, 63, 109)

    /**
     * Indexed by the low byte of an entry's first char; the value found is subtracted from both
     * key bytes in decodeString.
     */
    private val decodeTable = intArrayOf(
      16, 211, 107, 216, 159, 61, 172, 169, 167, 87,
      49, 78, 245, 71, 26, 151, 147, 8, 222, 45,
      185, 174, 246, 180, 187, 95, 223, 178, 241, 19,
      64, 194, 100, 242, 220, 29, 160, 75, 79, 202,
      196, 237, 33, 161, 219, 247, 39, 248, 201, 105,
      120, 48, 58, 116, 69, 43, 23, 158, 144, 72,
      148, 115, 127, 203, 121, 25, 155, 51, 218, 233,
      7, 254, 156, 118, 214, 30, 63, 110, 225, 221,
      184, 104, 136, 249, 27, 171, 228, 55, 227, 131,
      200, 232, 253, 74, 37, 77, 68, 206, 83, 90,
      170, 224, 28, 215, 190, 59, 103, 139, 81, 165,
      197, 166, 240, 70, 14, 111, 117, 235, 80, 132,
      231, 21, 56, 97, 192, 175, 207, 47, 204, 62,
      15, 199, 67, 164, 135, 133, 98, 255, 11, 92,
      106, 85, 24, 186, 102, 125, 212, 38, 154, 22,
      73, 53, 181, 2, 193, 129, 209, 252, 88, 54,
      163, 3, 243, 126, 146, 4, 65, 60, 234, 114,
      123, 208, 108, 168, 140, 217, 17, 36, 210, 189,
      226, 94, 13, 113, 236, 179, 142, 239, 195, 42,
      150, 145, 84, 10, 20, 251, 12, 93, 141, 229,
      183, 31, 86, 109, 9, 6, 119, 50, 143, 138,
      182, 128, 66, 5, 112, 1, 40, 213, 44, 96,
      134, 18, 157, 0, 205, 46, 41, 238, 89, 244,
      176, 76, 149, 152, 137, 230, 91, 173, 177, 130,
      122, 35, 57, 52, 162, 34, 198, 99, 250, 124,
      101, 191, 32, 153, 188, 82
    )

    /**
     * Must run before any decodeString call, since decodeString requires its slot to be filled.
     * The second pass starts at the index the first pass returned, so the two passes fill
     * consecutive slots.
     */
    init {
      val next = unpackStrings("", '\t'.code, 65, 0)
      unpackStrings("", 2, 82, next)
    }

    // Splits a length-prefixed blob into encoded strings, each masked with the seed and a repeating key
    private fun unpackStrings(blob: String, firstLength: Int, seed: Int, startIndex: Int): Int {
      // Each chunk after the first is preceded by one char holding its length; the return value is
      // the next free slot.
      var index = startIndex
      var length = firstLength
      var start = 0
      while (true) {
        val chars = blob.substring(start, start + length).toCharArray()
        var position = 0
        do {
          chars[position] = (chars[position].code xor (seed xor unpackKey[position % 7])).toChar()
          position++
        } while (position < chars.size)
        encodedStrings[index++] = String(chars).intern()
        start += length
        if (start >= blob.length) return index
        length = blob[start].code
        start++
      }
    }

    // Decodes an encoded string on first use and caches the result
    private fun decodeString(indexKey: Int, charKey: Int, mask: Int): String {
      // Only the low 16 bits of the combined value are used as the slot index.
      val index = (indexKey xor mask xor 0xffffaa98.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      // Throws if the slot was never filled by unpackStrings.
      val chars = encodedStrings[index]!!.toCharArray()
      val tableKey = decodeTable[chars[0].code and 0xff]
      val key = charKey xor mask
      // Subtraction wraps into 0..255: a low byte of 10 with tableKey 30 gives -20, then 236.
      var evenKey = (key and 0xff) - tableKey
      if (evenKey < 0) {
        evenKey += 256
      }
      // The second byte of the key seeds odd positions the same way.
      var oddKey = ((key and 0xffff) ushr 8) - tableKey
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate running keys. After each char, its key is rotated
      // right by 3 within a byte and mixed with the decoded char, so every char depends on the
      // previously decoded char of the same parity. For example, evenKey 1 rotates to 32 before
      // the mix.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        } else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }

  override fun convert(component: NewItemSimplePopupPanel, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    // Each converted component contributes itself and all its model descendants, in depth-first
    // order.
    val descendants = TreeTraverse.descendantsDfs(component) { it.components.filterIsInstance<JComponent>().asSequence() }
      .map { it.toBeModel(trackOptions, lifetime).descendants() }.flatten()

    // Only the first text box found is used; it is given an inner-border validation style if it
    // exposes one.
    val textBox = descendants.filterIsInstance<BeTextBox>().firstOrNull()
      ?.apply { validationStyle?.set(ValidationStyle.InnerBorder) }

    val wrapper = descendants.filterIsInstance<BeTreeGrid>().firstOrNull()

    // submit
    val textBoxAfterCallback =
      if (textBox != null) {
        // The control returned by withCustomShortcut replaces the text box in everything that
        // follows.
        textBox.withCustomShortcut(lifetime, CommonShortcuts.ENTER, true) { component.applyAction.consume(null) }
      } else null

    // With zero or one top-level row only the text box is shown; if that is null too, the elvis
    // below returns a label.
    return when {
      wrapper == null -> textBoxAfterCallback
      wrapper.fakeRoot.children.isEmpty() -> textBoxAfterCallback
      wrapper.fakeRoot.children.size == 1 -> textBoxAfterCallback

      else -> {
        // Without a text box the grid is returned as is, with no keyboard or double-click
        // handling.
        if (textBoxAfterCallback == null) return wrapper

        // Makes the grid scroll to the line selected by the up/down shortcuts.
        wrapper.configuration.autoScroll.set(BeScrollSettings.AUTOSCROLL_TO_SELECTION)

        // The line list is captured once, here, and shared by both shortcut handlers.
        val lines = wrapper.descendantsOfType(BeTreeGridLine::class.java).toList()

        // move up
        val afterTextWithUpFunc = textBoxAfterCallback.withCustomShortcut(lifetime, CommonShortcuts.getMoveUp(), true) {
          // Does nothing when no line is selected.
          lines.indexOfFirst { it.isSelected.value }.takeIf { it >= 0 }?.let { index ->
            lines[index].isSelected.value = false
            // Wraps from the first line to the last: with 5 lines, index 0 moves to 4.
            val newIndex = if (index == 0) lines.count() - 1 else index - 1
            lines[newIndex].isSelected.value = true
          }
        }

        // move down
        afterTextWithUpFunc.withCustomShortcut(lifetime, CommonShortcuts.getMoveDown(), true) {
          lines.indexOfFirst { it.isSelected.value }.takeIf { it >= 0 }?.let { index ->
            lines[index].isSelected.value = false
            // Wraps from the last line to the first: with 5 lines, index 4 moves to 0.
            val newIndex = if (index == lines.lastIndex) 0 else index + 1
            lines[newIndex].isSelected.value = true
          }
        }

        // double click submit
        val afterInnerItemClick = wrapper.withDoubleClick(lifetime) {
          // A double-click anywhere on the grid applies, just as Enter does.
          component.applyAction.consume(null)
        }

        return verticalGrid {
          row { textBoxAfterCallback }
          row { afterInnerItemClick }
        }
      }
    } ?: SplitBackendBundle.message(decodeString(153351900 - (-24583).toChar().code,
                                                 -153351900 - -(-19029).toChar().code,
                                                 66619084438655L.toInt())).label()
  }
}
