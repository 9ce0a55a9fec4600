/*
 * Shows a clickable toolbar item made of an icon, a status label and a host text label, laid out
 * left to right, and runs the given action when clicked. The init block copies the presentation's
 * current values into the child labels, then a property-change listener keeps them in step. Mouse
 * events drive two flags, rollover and mouse-down, which getPopState turns into a button state.
 * That state picks the painted background and decides when performAction runs. The companion
 * object holds a string table that decodeString fills lazily; property names, the place check and
 * a theme colour key are read from it.
 */
package com.jetbrains.thinclient.unattendedHost.controlCenter.ui

import com.intellij.icons.AllIcons
import com.intellij.ide.DataManager
import com.intellij.ide.HelpTooltip
import com.intellij.ide.ui.UISettings
import com.intellij.internal.statistic.collectors.fus.ui.persistence.ToolbarClicksCollector
import com.intellij.openapi.actionSystem.ActionButtonComponent
import com.intellij.openapi.actionSystem.ActionToolbar
import com.intellij.openapi.actionSystem.ActionUiKind
import com.intellij.openapi.actionSystem.AnAction
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.actionSystem.Presentation
import com.intellij.openapi.actionSystem.ex.ActionButtonLook
import com.intellij.openapi.actionSystem.ex.ActionUtil
import com.intellij.openapi.wm.impl.customFrameDecorations.header.toolbar.getHeaderBackgroundColor
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.JBColor
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.accessibility.ScreenReader
import com.jetbrains.thinclient.unattendedHost.controlCenter.StatusLabelUpdate
import com.jetbrains.thinclient.unattendedHost.controlCenter.UnattendedHostMenuLabelAction
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Insets
import java.awt.Rectangle
import java.awt.RenderingHints
import java.awt.event.MouseEvent
import java.awt.geom.RoundRectangle2D
import javax.swing.BorderFactory
import javax.swing.BoxLayout
import javax.swing.Icon
import javax.swing.JPanel
import org.jetbrains.annotations.Nls

/**
 * The action is run on a completed click; place goes into the created AnActionEvent, the
 * statistics record and the status-label forwarding check; presentation supplies the initial
 * content and later changes.
 */
class HostLabelDropdown(
  private val action: AnAction,
  private val place: String,
  private val presentation: Presentation
) : JPanel(), ActionButtonComponent {
  /**
   * Tracks whether hostLabel is currently a child, so updateShowState only adds or removes on a
   * real change. backgroundColor also reads it and yields no colour for non-highlighted states
   * while the label is hidden.
   */
  private var _shouldShow: Boolean = true
  internal val newUiBorders: Insets = JBUI.CurrentTheme.MainToolbar.Dropdown.borderInsets()

  private val iconLabel: HostIconLabel = HostIconLabel(this, AllIcons.Debugger.Console)
  private val hostLabel: HostTextLabel = HostTextLabel(this)
  /**
   * Forwards the status label's mouse events to this panel through fixHoveringOnMainToolbar, so
   * hovering or clicking over that child can still update this panel's rollover and press state.
   */
  private val statusLabel: StatusLabel = object : StatusLabel() {
    override fun processMouseEvent(e: MouseEvent) {
      super.processMouseEvent(e)
      fixHoveringOnMainToolbar(e)
    }
  }

  /**
   * Has no backing field; reads and writes go straight to hostLabel.
   */
  private var text: String
    get() = hostLabel.text
    set(value) {
      hostLabel.text = value
    }

  /**
   * The getter reads hostLabel's tooltip, while the setter goes through updateToolTipText, which
   * sets the tooltip on this panel instead.
   */
  private var tooltipText: String?
    get() = hostLabel.toolTipText
    set(value) {
      updateToolTipText(value)
    }

  internal fun fixHoveringOnMainToolbar(e: MouseEvent) {
    // Passes the child's event, coordinates unchanged, into this panel's own handling only when
    // place equals one fixed table entry; for every other place the child's events stay with the
    // child.
    if (place == decodeString(-588170279, 588181960, 126249975500755L.toInt()))
      processMouseEvent(e)
  }

  /**
   * Acts only on a transition: calling with false twice removes hostLabel once. add appends, so a
   * re-added hostLabel is again last, matching the init order.
   */
  fun updateShowState(shouldShow: Boolean) {
    if (!shouldShow) {
      if (_shouldShow) {
        remove(hostLabel)
      }
    } else {
      if (!_shouldShow) {
        add(hostLabel)
      }
    }
    _shouldShow = shouldShow
  }

  /**
   * Used for painting and UI updates only when the new UI is off.
   */
  private val look = ActionButtonLook.SYSTEM_LOOK

  init {
    layout = BoxLayout(this, BoxLayout.X_AXIS)
    isOpaque = false
    border = BorderFactory.createEmptyBorder()
    // The new UI replaces the empty border with a 3-pixel top inset.
    if (ExperimentalUI.isNewUI()) {
      border = JBUI.Borders.emptyTop(3)
    }
    background = JBColor.PanelBackground
    // The panel can take focus only while a screen reader is active, so the SELECTED branch of
    // getPopState is reachable only then.
    isFocusable = ScreenReader.isActive()
    // Enables mouse events so processMouseEvent receives them even when no mouse listener is
    // registered.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK)

    presentation.text?.let {
      text = presentation.text
    }
    iconLabel.icon = presentation.icon
    // The status client property is destructured into kind and status, and the status label is
    // updated only when that property is set.
    presentation.getClientProperty(UnattendedHostMenuLabelAction.STATUS_KEY)?.let { (kind, status) ->
      statusLabel.updateStatus(kind, status)
    }

    // Each property change is routed to one child by comparing its name with table entries. Values
    // of the wrong type are ignored, except for the tooltip, where a non-String becomes null and
    // clears it.
    presentation.addPropertyChangeListener { event ->
      val propertyName = event.propertyName
      if (propertyName == decodeString(-1794547453, -1794569493, 103244924261638L.toInt())) {
        (event.newValue as? String)?.let {
          text = it
        }
      }
      else if (propertyName == decodeString(-1794547454, 1794571871, 103244924261638L.toInt())) {
        tooltipText = event.newValue as? String
      }
      else if (propertyName == decodeString(-1794547451, 1794562630, 103244924261638L.toInt())) {
        (event.newValue as? Icon)?.let {
          iconLabel.icon = it
        }
      }
      else if (propertyName == UnattendedHostMenuLabelAction.STATUS_KEY.toString()) {
        (event.newValue as? StatusLabelUpdate)?.let { (kind, status) ->
          statusLabel.updateStatus(kind, status)
        }
      }
    }

    // Reads the colour for the current state. At construction the rollover and mouse-down flags
    // are still false, so this is the header colour unless the panel owns focus.
    background = backgroundColor

    // The order of these adds fixes the left-to-right order under the X_AXIS BoxLayout.
    add(iconLabel)
    add(statusLabel)
    add(hostLabel)
  }

  /**
   * super is not called, so nothing paints the panel's background except these two paths.
   */
  override fun paintComponent(g: Graphics) {
    if (ExperimentalUI.isNewUI()) {
      paintBackgroundNewUi(g)
    } else {
      look.paintBackground(g, this)
    }
  }

  private fun paintBackgroundNewUi(g: Graphics) {
    val popState = getPopState()
    // Nothing is drawn in the idle state, so the panel stays transparent until it is hovered,
    // pressed or focused.
    if (popState == ActionButtonComponent.NORMAL) return

    val rect = Rectangle(size)
    // backgroundColor is null only for a non-highlighted state while hostLabel is hidden, and then
    // nothing is painted.
    val color = backgroundColor ?: return
    // Drawing happens on a copy that is disposed in finally, so the rendering hints and colour
    // never reach the caller's Graphics.
    val g2d = g.create() as Graphics2D
    try {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
      g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE)
      val arc = JBUI.CurrentTheme.MainToolbar.Button.hoverArc().float
      g2d.color = color
      g2d.fill(RoundRectangle2D.Float(rect.x.toFloat(), rect.y.toFloat(), rect.width.toFloat(), rect.height.toFloat(),
                                      arc, arc))
    }
    finally {
      g2d.dispose()
    }
  }

  override fun updateUI() {
    // the look is not yet initialized while the superclass constructor runs
    if (ExperimentalUI.isNewUI()) super.updateUI() else look?.updateUI()
  }

  @Suppress("HardCodedStringLiteral")
  private fun updateToolTipText(@Nls description: @Nls String?) {
    // When IDE help tooltips are turned off, a plain Swing tooltip is used and no HelpTooltip is
    // installed.
    if (!UISettings.isIdeHelpTooltipEnabled()) {
      toolTipText = description
      return
    }
    // The previous HelpTooltip is disposed first, so repeated updates never stack several of them.
    // A null or empty description leaves none installed.
    HelpTooltip.dispose(this)

    if ((description?.length ?: 0) != 0) {
      HelpTooltip().setDescription(description).installOn(this)
    }
  }

  private fun checkSkipPressForEvent(e: MouseEvent): Boolean {
    return when {
      // Returns true for a meta-down event or any button other than the first, so presses and
      // releases of those buttons are ignored. For example, a right-click never sets mouse-down or
      // runs the action.
      e.isMetaDown -> true
      (e.button != MouseEvent.BUTTON1) -> true
      else -> false
    }
  }

  private fun performAction(e: MouseEvent) {
    val context = DataManager.getInstance().getDataContext(this)
    val event = AnActionEvent.createEvent(context, presentation, place, ActionUiKind.TOOLBAR, e)
    // Runs the action's update against a fresh event built from this panel's data context and
    // reports whether the action may run. The panel's own enabled flag must also hold.
    val active = ActionUtil.lastUpdateAndCheckDumb(action, event, false)
    if (!active || !isEnabled) return
    ActionUtil.performDumbAwareWithCallbacks(action, event) {
      actionPerformed(event)
    }
    // Usage statistics are recorded only when the event carries a mouse event as its input.
    if (event.getInputEvent() is MouseEvent) {
      ToolbarClicksCollector.record(action, place, e, event.getDataContext())
    }
    // After the action runs, the enclosing toolbar, if any, is refreshed at once so other items
    // reflect the new state.
    val toolbar = ActionToolbar.findToolbarBy(this)
    toolbar?.updateActionsImmediately()
  }

  private fun actionPerformed(event: AnActionEvent) {
    // The help tooltip is hidden before the action runs, so it does not stay on screen over
    // whatever the action opens.
    HelpTooltip.hide(this)
    action.actionPerformed(event)
  }

  override fun processMouseEvent(e: MouseEvent) {
    // Listeners run first, and anything they consume skips the rollover and press handling below.
    super.processMouseEvent(e)

    if (e.isConsumed) return
    val skipPress = checkSkipPressForEvent(e)

    when (e.id) {
      MouseEvent.MOUSE_ENTERED -> {
        myRollover = true
        repaint()
      }

      MouseEvent.MOUSE_EXITED -> {
        myRollover = false
        repaint()
      }

      MouseEvent.MOUSE_PRESSED -> {
        // A skipped or disabled press leaves myMouseDown false, so getPopState never reports
        // PUSHED for it.
        if (skipPress || !isEnabled) return

        myMouseDown = true
        repaint()
      }

      MouseEvent.MOUSE_RELEASED -> {
        if (skipPress || !isEnabled) return

        myMouseDown = false
        // The action runs only if the pointer is still over the panel at release. Pressing,
        // dragging out and releasing elsewhere clears mouse-down without running anything.
        if (myRollover) {
          performAction(e)
        }
        repaint()
      }
    }
  }

  override fun getPreferredSize(): Dimension {
    val prefSize = super.getPreferredSize()
    val minSize = ActionToolbar.DEFAULT_MINIMUM_BUTTON_SIZE
    // The width follows the children's layout, but the height is always the toolbar's minimum
    // button height.
    return Dimension(prefSize.width, minSize.height)
  }

  override fun getPopState(): Int {
    // Trace: rollover, mouse-down and enabled give PUSHED; rollover and enabled alone give POPPED.
    // Any disabled state or missing rollover falls through to SELECTED when focused, otherwise
    // NORMAL.
    if (myRollover) {
      if (myMouseDown && isEnabled) {
        return ActionButtonComponent.PUSHED
      }
      else if (isEnabled) {
        return ActionButtonComponent.POPPED
      }
    }

    return if (isFocusOwner) ActionButtonComponent.SELECTED else ActionButtonComponent.NORMAL
  }


  private val backgroundColor: Color?
    get() = when (getPopState()) {
      ActionButtonComponent.POPPED, ActionButtonComponent.PUSHED ->
        JBColor.namedColor(decodeString(-1264881557, -1264904756, 129354560111725L.toInt()), JBColor.foreground()) // host label is highlighted
      else -> {
        if (!_shouldShow) null
        else getHeaderBackgroundColor(this, getPopState())
      }
    }

  /**
   * These two flags are changed only in processMouseEvent and are read by getPopState.
   */
  private var myRollover: Boolean = false
  private var myMouseDown: Boolean = false

  companion object {
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(13)
      var count = 0
      var data = ""
      var chunkLength = 6
      var position = -1
      var xorKey = 14
      var lastBlock = false
      // each block holds length-prefixed chunks; the first chunk of a block has a fixed length
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var i = 0
        do {
          val mask = when (i % 7) {
            0 -> 12
            1 -> 33
            2 -> 69
            3 -> 119
            4 -> 80
            5 -> 71
            else -> 125
          }
          chars[i] = (chars[i].code xor (xorKey xor mask)).toChar()
          i++
        } while (i < chars.size)
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < data.length) {
          chunkLength = data[position].code
          continue
        }
        if (lastBlock) break
        data = ""
        chunkLength = 11
        position = -1
        xorKey = 27
        lastBlock = true
      }
      encodedStrings = strings
      // The cache has the same 13 slots as the table and is filled lazily, one entry per
      // decodeString call.
      decodedStrings = arrayOfNulls(13)
    }

    // Decodes an entry of the encoded string table once and caches the result
    private fun decodeString(id: Int, seed: Int, salt: Int): String {
      // The table slot comes from id xor salt xor 0x740f, kept to 16 bits, and it must land in
      // 0..12. For example, if id xor salt is 0x7409, the result is 0x0006, which selects slot 6.
      val index = (id xor salt xor 0x740f) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The low byte of the entry's first char selects a shift from a fixed 256-entry table; 255
        // falls to the else branch.
        val shift = when (chars[0].code and 0xff) {
          0 -> 39
          1 -> 214
          2 -> 123
          3 -> 74
          4 -> 210
          5 -> 158
          6 -> 221
          7 -> 202
          8 -> 216
          9 -> 37
          10 -> 45
          11 -> 229
          12 -> 157
          13 -> 230
          14 -> 4
          15 -> 204
          16 -> 185
          17 -> 31
          18 -> 49
          19 -> 146
          20 -> 248
          21 -> 25
          22 -> 149
          23 -> 8
          24 -> 180
          25 -> 242
          26 -> 137
          27 -> 135
          28 -> 179
          29 -> 73
          30 -> 145
          31 -> 6
          32 -> 128
          33 -> 41
          34 -> 159
          35 -> 23
          36 -> 104
          37 -> 196
          38 -> 84
          39 -> 163
          40 -> 166
          41 -> 171
          42 -> 147
          43 -> 92
          44 -> 209
          45 -> 7
          46 -> 165
          47 -> 20
          48 -> 194
          49 -> 44
          50 -> 86
          51 -> 110
          52 -> 170
          53 -> 124
          54 -> 227
          55 -> 78
          56 -> 16
          57 -> 239
          58 -> 5
          59 -> 80
          60 -> 213
          61 -> 68
          62 -> 134
          63 -> 234
          64 -> 40
          65 -> 148
          66 -> 240
          67 -> 3
          68 -> 224
          69 -> 43
          70 -> 208
          71 -> 233
          72 -> 251
          73 -> 215
          74 -> 200
          75 -> 42
          76 -> 58
          77 -> 186
          78 -> 252
          79 -> 71
          80 -> 22
          81 -> 140
          82 -> 142
          83 -> 197
          84 -> 136
          85 -> 168
          86 -> 114
          87 -> 94
          88 -> 63
          89 -> 225
          90 -> 167
          91 -> 201
          92 -> 247
          93 -> 82
          94 -> 98
          95 -> 95
          96 -> 100
          97 -> 107
          98 -> 222
          99 -> 249
          100 -> 120
          101 -> 101
          102 -> 126
          103 -> 88
          104 -> 106
          105 -> 244
          106 -> 47
          107 -> 133
          108 -> 89
          109 -> 60
          110 -> 150
          111 -> 69
          112 -> 119
          113 -> 10
          114 -> 182
          115 -> 113
          116 -> 17
          117 -> 75
          118 -> 67
          119 -> 181
          120 -> 141
          121 -> 97
          122 -> 18
          123 -> 253
          124 -> 192
          125 -> 112
          126 -> 66
          127 -> 130
          128 -> 187
          129 -> 26
          130 -> 51
          131 -> 59
          132 -> 175
          133 -> 143
          134 -> 184
          135 -> 132
          136 -> 28
          137 -> 2
          138 -> 13
          139 -> 76
          140 -> 64
          141 -> 218
          142 -> 61
          143 -> 183
          144 -> 1
          145 -> 217
          146 -> 24
          147 -> 36
          148 -> 52
          149 -> 87
          150 -> 70
          151 -> 188
          152 -> 55
          153 -> 57
          154 -> 254
          155 -> 178
          156 -> 207
          157 -> 153
          158 -> 220
          159 -> 15
          160 -> 105
          161 -> 156
          162 -> 131
          163 -> 115
          164 -> 223
          165 -> 19
          166 -> 91
          167 -> 245
          168 -> 54
          169 -> 206
          170 -> 35
          171 -> 81
          172 -> 169
          173 -> 32
          174 -> 191
          175 -> 236
          176 -> 111
          177 -> 129
          178 -> 56
          179 -> 77
          180 -> 231
          181 -> 50
          182 -> 152
          183 -> 160
          184 -> 90
          185 -> 108
          186 -> 99
          187 -> 30
          188 -> 144
          189 -> 79
          190 -> 38
          191 -> 65
          192 -> 46
          193 -> 138
          194 -> 122
          195 -> 12
          196 -> 53
          197 -> 151
          198 -> 199
          199 -> 27
          200 -> 102
          201 -> 173
          202 -> 154
          203 -> 118
          204 -> 226
          205 -> 193
          206 -> 62
          207 -> 198
          208 -> 125
          209 -> 255
          210 -> 219
          211 -> 139
          212 -> 174
          213 -> 117
          214 -> 189
          215 -> 14
          216 -> 162
          217 -> 212
          218 -> 238
          219 -> 93
          220 -> 190
          221 -> 9
          222 -> 116
          223 -> 0
          224 -> 172
          225 -> 195
          226 -> 127
          227 -> 48
          228 -> 72
          229 -> 121
          230 -> 243
          231 -> 109
          232 -> 33
          233 -> 235
          234 -> 34
          235 -> 161
          236 -> 96
          237 -> 211
          238 -> 83
          239 -> 85
          240 -> 103
          241 -> 246
          242 -> 29
          243 -> 164
          244 -> 205
          245 -> 11
          246 -> 177
          247 -> 250
          248 -> 228
          249 -> 203
          250 -> 21
          251 -> 176
          252 -> 241
          253 -> 237
          254 -> 155
          else -> 232
        }
        // Two starting keys come from seed xor salt: its low byte for even positions and its
        // second byte for odd ones, each reduced by the shift and wrapped into 0..255. For
        // example, a low byte of 16 with shift 39 gives -23, which wraps to 233.
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // Even and odd positions use separate keys. After each char, its key is rotated right by 3
        // bits within a byte and xored with the char just produced, so each output depends on the
        // earlier chars of the same parity.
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
        // The result is cached and interned, so later calls with the same slot skip decoding and
        // return the same instance.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }
}
