/*
 * Turns a Swing JComboBox into a Be model control. An editable box becomes a BeEditorComboBox that
 * wraps its converted editor component; a non-editable box becomes a DSL combobox built from its
 * items. Every item is drawn by the combo's own cell renderer and converted as a one-off snapshot.
 * A selection made on the Be side is written back into the Swing component between the
 * beforeModelChange and afterModelChange hooks. convert then copies the enabled flag and default
 * properties, maps one named property to a validation state, and may wrap the result in an empty
 * border.
 */
package com.jetbrains.rdserver.ui.converters

import com.jetbrains.ide.model.uiautomation.BeComboBox
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeEditorComboBox
import com.jetbrains.ide.model.uiautomation.BeEmptyBorder
import com.jetbrains.ide.model.uiautomation.ValidationResult
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.ide.model.uiautomation.ValidationStyle
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.withBorder
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentDefaultProperties
import com.jetbrains.rdserver.ui.converters.utils.ComponentPropertiesTrackerUtil.trackComponentNamedProperty

import javax.swing.JComboBox
import javax.swing.JList
import javax.swing.event.ListDataEvent
import javax.swing.event.ListDataListener

class JComboBoxConverter<T> : RdConverter<JComboBox<T>> {
  /**
   * Both branches return a BeControl subtype, so the shared post-processing below works on either
   * kind of combo.
   */
  override fun convert(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): BeControl {
    val result =
      if (component.isEditable)
        getEditable(component, lifetime, trackOptions)

      else
        getNonEditable(component, lifetime, trackOptions)


    // Sets the initial enabled state from the Swing component at the moment of conversion.
    result.enabled.set(component.isEnabled)

    component.trackComponentDefaultProperties(trackOptions, result, lifetime)

    // The when has no else branch. One string value maps to a warning, another to an error, and
    // null maps to passed. Any other value leaves the last validationResult in place.
    component.trackComponentNamedProperty(decryptString(-1726654888, -1726675501, 95260647967643L.toInt()), trackOptions, lifetime) { newValue ->
      when {
        newValue == decryptString(-370530500, 370519083, 9397017918196L.toInt()) -> {
          result.validationResult.set(ValidationResult(ValidationStates.validationWarning))
        }

        newValue == decryptString(-370530509, -370530141, 9397017918196L.toInt()) -> {
          result.validationResult.set(ValidationResult(ValidationStates.validationError))
        }

        newValue == null -> {
          result.validationResult.set(ValidationResult(ValidationStates.validationPassed))
        }
      }
    }

    // Read once, at conversion. The == true test holds only for a Boolean true, so a missing
    // property or a value of another type leaves the combo without a border.
    val useEmptyBorder = component.getClientProperty(decryptString(-1726654881, 1726653336, 95260647967643L.toInt()))
    if (useEmptyBorder == true) {
      // The caller gets the border wrapper, not the combo itself.
      return (result as BeControl).withBorder(BeEmptyBorder())
    }
    return result
  }

  /**
   * Items are converted only once here. No list-data listener is registered on this path, so
   * editable values are not rebuilt when the Swing model changes.
   */
  private fun getEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeEditorComboBox {
    val items = convertEditableItems(component, trackOptions, lifetime)
    // The editor component is converted with the caller's full trackOptions and lifetime, unlike
    // the item snapshots.
    val editorBeControlModel = component.editor.editorComponent.toBeModel(trackOptions, lifetime)
    val result = BeEditorComboBox(editorBeControlModel)
    result.values.addAll(items)
    result.validationStyle.set(ValidationStyle.Border)

    // Every change to the Be-side selectedIndex is pushed into Swing. Unlike the non-editable
    // path, modelChangeTrack is not checked first.
    result.selectedIndex.change.advise(lifetime) { getEditableSelectedIndex ->
      onEditableIndexChanged(trackOptions, component, getEditableSelectedIndex)
    }
    return result
  }

  private fun getNonEditable(component: JComboBox<T>, lifetime: Lifetime, trackOptions: TrackOptions): BeComboBox {
    val items = convertNonEditableItems(component, trackOptions, lifetime)
    // getOrNull returns null for selectedIndex -1 and for any index past the end. For example,
    // with 3 items and nothing selected, items[0] becomes the shown selection.
    val selectedItem = items.getOrNull(component.selectedIndex) ?: items.firstOrNull()
                       // fallback in case combobox's list is empty: use a default (ListCellRendererComponent, item = null) cell
                       ?: component.renderer.getListCellRendererComponent(JList<T>(), null, 0, false, false).toBeModel(
                         trackOptions, lifetime)

    // The change callback captures this first items list. The last lambda returns each item as is,
    // because the items are already BeControls.
    val result = combobox(lifetime, items, selectedItem, text = "",
                          { newSelected -> onNonEditableItemChanged(trackOptions, component, items, newSelected) },
                          { it }
    )

    // The listener is added only when componentChangeTrack is set. Otherwise the values stay as
    // they were at conversion.
    if (trackOptions.componentChangeTrack) {
      val dataListener = object : ListDataListener {
        override fun intervalAdded(e: ListDataEvent?) = updateItems()
        override fun intervalRemoved(e: ListDataEvent?) = updateItems()
        override fun contentsChanged(e: ListDataEvent?) = updateItems()

        // re-renders the Swing model items into the existing combobox
        private fun updateItems() {
          val newItems = convertNonEditableItems(component, trackOptions, lifetime)
          // Every list event rebuilds all items, whatever interval it reports. Clearing before
          // addAll replaces the values instead of appending to them.
          result.values.clear()
          result.values.addAll(newItems)
        }
      }
      // The listener is attached only while the lifetime is alive and is removed when the lifetime
      // ends, so the Swing model does not keep it afterwards.
      lifetime.bracketIfAlive({
                                component.model.addListDataListener(dataListener)
                              }, {
                                component.model.removeListDataListener(dataListener)
                              })
    }
    return result
  }

  /**
   * Walks the model from index 0 to size-1 in order, so position i in the returned list matches
   * model index i. An empty model gives an empty list.
   */
  private fun <R> convertItems(component: JComboBox<T>, itemConverter: (T, Int) -> R): List<R> {
    val listItems = component.model.size
    val result = mutableListOf<R>()
    for (i in 0 until listItems) {
      val listItem = component.model.getElementAt(i)
      val item = itemConverter(listItem, i)
      result.add(item)
    }
    return result
  }

  private fun convertEditableItems(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): List<BeControl> {
    return convertItems(component) { item, index ->
      createEditableItem(component, trackOptions, lifetime, item, index)
    }
  }

  private fun createEditableItem(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime, item: T, index: Int): BeControl {
    // A new JList is passed for each item, with isSelected and cellHasFocus both false, so every
    // item is drawn in its unselected, unfocused look.
    val renderComponent = component.renderer.getListCellRendererComponent(JList<T>(), item, index, false, false)
    // A null from the renderer throws here. The item is converted with TrackOptions built from the
    // session and false, instead of the caller's options.
    return renderComponent!!.toBeModel(TrackOptions(trackOptions.session, false), lifetime)
  }

  private fun onEditableIndexChanged(trackOptions: TrackOptions, component: JComboBox<T>, index: Int) {
    val modelChangeStartAction = trackOptions.beforeModelChange
    // Either hook may be null, and a null hook is skipped.
    modelChangeStartAction?.invoke()

    // By Swing rules, -1 clears the selection and an index past the model size throws.
    component.selectedIndex = index

    val modelChangeEndAction = trackOptions.afterModelChange
    modelChangeEndAction?.invoke()
  }

  private fun convertNonEditableItems(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime): List<BeControl> {
    return convertItems(component) { item, index ->
      createNonEditableItem(component, trackOptions, lifetime, item, index)
    }
  }

  private fun createNonEditableItem(component: JComboBox<T>, trackOptions: TrackOptions, lifetime: Lifetime, item: T, index: Int): BeControl {
    val renderComponent = component.renderer.getListCellRendererComponent(JList<T>(), item, index, false, false)
    return renderComponent!!.toBeModel(TrackOptions(trackOptions.session, false), lifetime)

  }

  private fun onNonEditableItemChanged(trackOptions: TrackOptions, component: JComboBox<T>, items: List<BeControl>, newSelected: BeControl) {
    // When modelChangeTrack is off, the method returns before any hook runs, so nothing is written
    // to Swing.
    if (!trackOptions.modelChangeTrack) {
      return
    }
    val modelChangeStartAction = trackOptions.beforeModelChange
    modelChangeStartAction?.invoke()

    val modelChangeComponentProvider = trackOptions.modelChangeComponentProvider
    val modelChangeComponent = modelChangeComponentProvider?.invoke()

    // The provider can redirect the write to another combo. If it returns null or a non-JComboBox,
    // the converted component is used instead.
    val componentToChange =
      if (modelChangeComponent == null) component
      else modelChangeComponent as? JComboBox<T> ?: component

    // indexOf compares by equality against the captured list. For [a, b, c] with b chosen, index 1
    // is set. An item not in the list gives -1.
    val index = items.indexOf(newSelected)
    componentToChange.selectedIndex = index

    val modelChangeEndAction = trackOptions.afterModelChange
    modelChangeEndAction?.invoke()
  }

  companion object {
    // encrypted string table and the cache of already decrypted entries
    private val encryptedStrings: Array<String?>
    /**
     * This is a lazily filled cache with one slot per table entry. Both arrays hold 11 entries.
     */
    private val decryptedStrings: Array<String?>

    /**
     * Builds the table from length-prefixed chunks in two blocks. Each block has its own starting
     * chunk length and xorKey. After a chunk is read, the next char in the data gives the length
     * of the following chunk. When a block runs out, the loop switches to the second block, and it
     * stops after that block.
     */
    init {
      val strings = arrayOfNulls<String>(11)
      var count = 0
      var data = ""
      var dataLength = "".length
      var chunkLength = 9
      var position = -1
      var xorKey = 91
      var secondBlock = false
      // two blocks of length-prefixed chunks, each chunk xor-masked with a rotating table
      while (true) {
        // position starts at -1, so the first chunk begins at 0. For example, a 9-char chunk
        // covers 0..8, the length char sits at 9, and the next chunk starts at 10.
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var j = 0
        do {
          // The mask cycles every 7 characters, so j=8 uses the same mask as j=1.
          val mask = when (j % 7) {
            0 -> 2
            1 -> 12
            2 -> 31
            3 -> 96
            4 -> 51
            5 -> 105
            else -> 122
          }
          chars[j] = (chars[j].code xor (xorKey xor mask)).toChar()
          j++
        } while (j < chars.size)
        // count is never checked against 11, so a twelfth chunk would overflow the array.
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        if (secondBlock) {
          break
        }
        data = ""
        dataLength = "".length
        chunkLength = 2
        position = -1
        xorKey = 58
        secondBlock = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(11)
    }

    private fun decryptString(index: Int, key: Int, salt: Int): String {
      // The slot comes from index xor salt xor 0x1dc0, cut to 16 bits. It must land in 0..10, or
      // the array access throws.
      val slot = (index xor salt xor 0x1dc0) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The offset is looked up from the low byte of the first encrypted char. Every value up to
        // 254 has its own entry, and 255 takes the else branch.
        val offset = when (chars[0].code and 0xff) {
          0 -> 189; 1 -> 85; 2 -> 124; 3 -> 227; 4 -> 10; 5 -> 255; 6 -> 204; 7 -> 154
          8 -> 1; 9 -> 125; 10 -> 157; 11 -> 110; 12 -> 188; 13 -> 199; 14 -> 89; 15 -> 93
          16 -> 41; 17 -> 18; 18 -> 30; 19 -> 4; 20 -> 149; 21 -> 205; 22 -> 9; 23 -> 33
          24 -> 94; 25 -> 225; 26 -> 104; 27 -> 192; 28 -> 102; 29 -> 247; 30 -> 166; 31 -> 185
          32 -> 193; 33 -> 76; 34 -> 42; 35 -> 140; 36 -> 44; 37 -> 98; 38 -> 79; 39 -> 254
          40 -> 82; 41 -> 219; 42 -> 81; 43 -> 84; 44 -> 211; 45 -> 155; 46 -> 167; 47 -> 83
          48 -> 249; 49 -> 75; 50 -> 223; 51 -> 67; 52 -> 206; 53 -> 129; 54 -> 66; 55 -> 174
          56 -> 144; 57 -> 119; 58 -> 246; 59 -> 237; 60 -> 7; 61 -> 48; 62 -> 186; 63 -> 178
          64 -> 54; 65 -> 38; 66 -> 231; 67 -> 163; 68 -> 191; 69 -> 101; 70 -> 137; 71 -> 252
          72 -> 8; 73 -> 210; 74 -> 251; 75 -> 65; 76 -> 105; 77 -> 24; 78 -> 96; 79 -> 194
          80 -> 235; 81 -> 139; 82 -> 11; 83 -> 116; 84 -> 130; 85 -> 12; 86 -> 36; 87 -> 120
          88 -> 182; 89 -> 190; 90 -> 217; 91 -> 111; 92 -> 71; 93 -> 112; 94 -> 115; 95 -> 90
          96 -> 245; 97 -> 138; 98 -> 88; 99 -> 150; 100 -> 158; 101 -> 86; 102 -> 131; 103 -> 58
          104 -> 27; 105 -> 214; 106 -> 21; 107 -> 238; 108 -> 59; 109 -> 156; 110 -> 176; 111 -> 127
          112 -> 160; 113 -> 6; 114 -> 57; 115 -> 37; 116 -> 121; 117 -> 170; 118 -> 236; 119 -> 100
          120 -> 198; 121 -> 128; 122 -> 153; 123 -> 46; 124 -> 117; 125 -> 187; 126 -> 72; 127 -> 244
          128 -> 29; 129 -> 232; 130 -> 224; 131 -> 95; 132 -> 212; 133 -> 208; 134 -> 184; 135 -> 123
          136 -> 169; 137 -> 213; 138 -> 241; 139 -> 147; 140 -> 122; 141 -> 159; 142 -> 63; 143 -> 5
          144 -> 34; 145 -> 135; 146 -> 23; 147 -> 15; 148 -> 47; 149 -> 230; 150 -> 35; 151 -> 126
          152 -> 168; 153 -> 107; 154 -> 60; 155 -> 216; 156 -> 196; 157 -> 16; 158 -> 62; 159 -> 151
          160 -> 99; 161 -> 195; 162 -> 50; 163 -> 197; 164 -> 97; 165 -> 77; 166 -> 177; 167 -> 113
          168 -> 242; 169 -> 31; 170 -> 207; 171 -> 73; 172 -> 61; 173 -> 53; 174 -> 152; 175 -> 172
          176 -> 165; 177 -> 164; 178 -> 25; 179 -> 253; 180 -> 69; 181 -> 181; 182 -> 142; 183 -> 13
          184 -> 250; 185 -> 55; 186 -> 64; 187 -> 87; 188 -> 239; 189 -> 226; 190 -> 19; 191 -> 243
          192 -> 91; 193 -> 180; 194 -> 26; 195 -> 70; 196 -> 114; 197 -> 68; 198 -> 240; 199 -> 228
          200 -> 103; 201 -> 179; 202 -> 3; 203 -> 49; 204 -> 218; 205 -> 148; 206 -> 202; 207 -> 39
          208 -> 108; 209 -> 162; 210 -> 201; 211 -> 106; 212 -> 215; 213 -> 145; 214 -> 28; 215 -> 248
          216 -> 233; 217 -> 52; 218 -> 92; 219 -> 175; 220 -> 234; 221 -> 109; 222 -> 133; 223 -> 209
          224 -> 136; 225 -> 183; 226 -> 14; 227 -> 221; 228 -> 51; 229 -> 173; 230 -> 2; 231 -> 43
          232 -> 17; 233 -> 78; 234 -> 74; 235 -> 0; 236 -> 141; 237 -> 200; 238 -> 80; 239 -> 229
          240 -> 222; 241 -> 56; 242 -> 146; 243 -> 134; 244 -> 171; 245 -> 132; 246 -> 118; 247 -> 40
          248 -> 20; 249 -> 32; 250 -> 143; 251 -> 161; 252 -> 45; 253 -> 203; 254 -> 22
          else -> 220
        }
        // The low byte and the second byte of key xor salt each have the offset subtracted, which
        // gives separate starting keys for even and odd positions.
        val mixedKey = key xor salt
        var evenKey = (mixedKey and 0xff) - offset
        // This wraps the key back into 0..255. For example, 10 - 20 = -10 becomes 246.
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixedKey and 0xffff) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        // even and odd positions use separate keys that roll with each decrypted char
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            // Rotates the key right by 3 within 8 bits, then mixes in the char just decrypted. For
            // example, a key of 8 rotates to 1. Because each key depends on the earlier output,
            // the chars must be decrypted in order.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        // Once a slot is cached, later calls for it return the cached string without using their
        // key or salt.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }

}
