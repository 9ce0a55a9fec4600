/*
 * Builds a scrollable control panel for inspecting and tuning a connection. It has an enable
 * checkbox with a reset link, a message shown while disabled, and collapsible ping,
 * connection-state and connection-config sections. getControl must create the model first, through
 * a lifetime bracket, because every panel builder reads it through the throwing model getter. The
 * model's enabledProperty then switches between the disabled message and the connection sections.
 * All visible texts and bundle keys are resolved through lookupString, which decodes an entry of a
 * companion string table once and caches it.
 */
package com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget

import com.intellij.openapi.components.BaseState
import com.intellij.openapi.components.StoredProperty
import com.intellij.openapi.components.service
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.NlsSafe
import com.jetbrains.ide.model.uiautomation.BeControl
import com.jetbrains.ide.model.uiautomation.BeFontStyle
import com.jetbrains.ide.model.uiautomation.BeLink
import com.jetbrains.ide.model.uiautomation.BeScrollbarPolicy
import com.jetbrains.ide.model.uiautomation.BeSizingType
import com.jetbrains.ide.model.uiautomation.ValidationStates
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigDurationProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigIntProperty
import com.jetbrains.rd.platform.codeWithMe.controlCenter.tab.connectionWidget.property.ConnectionConfigProperty
import com.jetbrains.rd.ui.bedsl.button
import com.jetbrains.rd.ui.bedsl.link
import com.jetbrains.rd.ui.bedsl.dsl.SpanGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.VerticalGridBuilder
import com.jetbrains.rd.ui.bedsl.dsl.checkbox
import com.jetbrains.rd.ui.bedsl.dsl.combobox
import com.jetbrains.rd.ui.bedsl.dsl.label
import com.jetbrains.rd.ui.bedsl.dsl.scrollablePanel
import com.jetbrains.rd.ui.bedsl.dsl.textBox
import com.jetbrains.rd.ui.bedsl.dsl.verticalGrid
import com.jetbrains.rd.ui.bedsl.dsl.withCustomTextStyle
import com.jetbrains.rd.ui.bedsl.dsl.withMargin
import com.jetbrains.rd.ui.bedsl.dsl.withMaxSize
import com.jetbrains.rd.ui.bedsl.dsl.withMinSize
import com.jetbrains.rd.ui.bedsl.dsl.withValidationRule
import com.jetbrains.rd.ui.bedsl.dsl.util.ValidationCheckResult
import com.jetbrains.rd.ui.bedsl.extensions.inCollapsiblePanel
import com.jetbrains.rd.ui.bedsl.extensions.setVisibility
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.Property
import kotlin.time.DurationUnit
import org.jetbrains.annotations.ApiStatus

/**
 * Subclasses supply the model through getModel and the transport and wire drop actions, and may
 * append rows through addAdditionalPanels.
 */
@ApiStatus.Internal
abstract class ConnectionConfigInternalWidgetTab : ConnectionConfigInternalWidgetCustomizationSingleSide {
  companion object {
    private const val SUB_ITEM_MARGIN_LEFT: Int = 20

    private const val DISABLED_LABEL_MARGIN_LEFT: Int = 27

    /**
     * Sizes both the encoded and the decoded table, so every slot produced by lookupString must
     * fall below this count.
     */
    private const val STRING_COUNT = 44

    // Per-position mask applied while unpacking the packed string blocks
    private val BLOCK_MASK = intArrayOf(60, 37, 10, 18, 103, 75, 106)

    // Substitution table selecting the start offset of a string's rolling key from its first char
    private val KEY_TABLE = intArrayOf(
      237, 130, 201, 95, 111, 191, 174, 231, 40, 20, 117, 144, 224, 4, 24, 219,
      222, 68, 230, 122, 128, 157, 175, 235, 211, 226, 154, 17, 51, 173, 113, 52,
      188, 147, 66, 102, 185, 227, 55, 177, 252, 67, 199, 247, 210, 39, 221, 200,
      38, 134, 112, 254, 53, 92, 190, 118, 127, 220, 86, 80, 69, 3, 33, 103,
      100, 50, 225, 125, 163, 246, 1, 101, 5, 107, 243, 13, 57, 233, 119, 28,
      98, 104, 132, 35, 136, 73, 2, 79, 88, 248, 7, 115, 30, 42, 60, 168,
      239, 129, 165, 41, 21, 126, 59, 250, 109, 152, 10, 37, 25, 238, 202, 90,
      133, 83, 205, 207, 71, 49, 213, 75, 74, 96, 208, 216, 70, 155, 142, 15,
      121, 84, 151, 137, 108, 148, 141, 65, 187, 18, 8, 189, 9, 203, 45, 6,
      120, 242, 149, 131, 106, 164, 229, 169, 54, 217, 176, 46, 171, 195, 249, 212,
      161, 223, 158, 44, 180, 23, 241, 11, 170, 48, 94, 32, 214, 76, 34, 140,
      31, 36, 232, 166, 89, 244, 114, 58, 182, 251, 181, 81, 193, 150, 72, 64,
      27, 110, 139, 63, 186, 218, 228, 135, 215, 253, 77, 61, 183, 97, 194, 87,
      167, 153, 178, 12, 196, 159, 82, 156, 234, 56, 204, 93, 47, 236, 116, 146,
      124, 184, 245, 43, 179, 145, 143, 162, 62, 91, 78, 85, 160, 198, 138, 19,
      16, 22, 255, 197, 209, 206, 29, 99, 0, 105, 14, 192, 172, 26, 123, 240
    )

    /**
     * Filled once when the companion object is initialised; decodedStrings starts empty and is
     * filled lazily, slot by slot.
     */
    private val encodedStrings: Array<String?> = unpackStringTable()

    /**
     * A null slot means that entry has not been decoded yet; lookupString fills it on first use.
     */
    private val decodedStrings: Array<String?> = arrayOfNulls(STRING_COUNT)

    // Fills the encoded string table from its two packed blocks
    private fun unpackStringTable(): Array<String?> {
      val table = arrayOfNulls<String>(STRING_COUNT)
      // The first block's returned count is the next free slot, so the second block's entries are
      // appended right after the first block's.
      val count = unpackBlock("", 17, 23, table, 0)
      unpackBlock("", 73, 73, table, count)
      return table
    }

    // Each segment is followed by a char holding the length of the next segment
    private fun unpackBlock(block: String, firstLength: Int, key: Int, table: Array<String?>, start: Int): Int {
      var count = start
      var segmentLength = firstLength
      // Starting at -1 makes the first increment land on 0; on later passes the increment steps
      // over the length char just read.
      var index = -1
      while (true) {
        index++
        val chars = block.substring(index, index + segmentLength).toCharArray()
        for (i in chars.indices) {
          // The mask index is the position within the segment, so the BLOCK_MASK cycle of 7
          // restarts at every segment.
          chars[i] = (chars[i].code xor (key xor BLOCK_MASK[i % BLOCK_MASK.size])).toChar()
        }
        table[count++] = String(chars).intern()
        // Example: with segmentLength 17, chars 0..16 are read, index becomes 17, and the char at
        // 17 gives the next length; the next pass starts reading at 18.
        index += segmentLength
        if (index >= block.length) {
          // Returns the next free table slot so a following block can continue from there.
          return count
        }
        segmentLength = block[index].code
      }
    }

    // Decodes a table entry once and caches the result
    private fun lookupString(slotKey: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the three-way XOR are used as the table index.
      val slot = (slotKey xor key xor 0xffffccdc.toInt()) and 0xffff
      // A cached string is returned directly, so each slot is decoded at most once.
      decodedStrings[slot]?.let { return it }
      val chars = encodedStrings[slot]!!.toCharArray()
      // The offset is taken from the still-encoded first char, before the loop below overwrites
      // it.
      val offset = KEY_TABLE[chars[0].code and 0xff]
      // The low byte of seed xor key feeds the key for even positions and the next byte feeds the
      // key for odd positions, so the two streams run independently.
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - offset
      // Wraps into 0..255. Example: a low byte of 10 with an offset of 30 gives -20, which becomes
      // 236.
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by 3 within 8 bits, then XORed with the freshly decoded char.
          // Example: key 1 gives (0 or 32) = 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Interned and stored, so later calls with the same slot return the same instance.
      val decoded = String(chars).intern()
      decodedStrings[slot] = decoded
      return decoded
    }
  }

  /**
   * Set inside getControl's lifetime bracket and cleared when that lifetime ends or when the wire
   * drop button is clicked.
   */
  private var _model: ConnectionConfigInternalWidgetModel? = null

  // Names of the component state properties that are ignored when checking for non-default configuration
  private val propertiesExpandState: Array<String> = arrayOf(
    lookupString(-505544339, 505542968, 54473575746993L.toInt()),
    lookupString(-505544340, 505517338, 54473575746993L.toInt()),
    lookupString(-505544337, -505533757, 54473575746993L.toInt()),
    lookupString(-505544338, -505535409, 54473575746993L.toInt())
  )

  override fun isAvailable(project: Project): Boolean {
    // Availability depends only on the application-level service flag, not on the given project.
    return service<ConnectionConfigurationWidgetService>().isAvailable
  }

  /**
   * Called once per getControl, inside the lifetime bracket, with the same lifetime the UI uses.
   */
  abstract fun getModel(lifetime: Lifetime, project: Project): ConnectionConfigInternalWidgetModel

  abstract fun dropTransport(project: Project)

  abstract fun dropWire(project: Project)

  /**
   * Throws an IllegalStateException carrying a looked-up message when no model is held: before
   * getControl, after its lifetime ends, or after a wire drop.
   */
  protected val model: ConnectionConfigInternalWidgetModel
    get() = checkNotNull(_model) { lookupString(-536343396, -536329707, 13491028607048L.toInt()) }

  override fun getControl(lifetime: Lifetime, project: Project): BeControl {
    // If the lifetime is already terminated the opening block does not run, _model stays null, and
    // the model reads below throw.
    lifetime.bracketIfAlive({
      // Создание модели
      val model = getModel(lifetime, project)
      // Both the proxy-state subscription and the stats updater are bound to the same lifetime, so
      // they stop together with the UI.
      model.subscribeOnProxyState(lifetime)
      model.startWireStatsUpdater(lifetime)
      _model = model
    }) {
      // Удаление модели
      _model = null
    }

    return scrollablePanel(verticalScrollBar = BeScrollbarPolicy.VERTICAL) {
      // The three grids are built before the enabled handler so the handler can toggle their
      // visibility.
      val enableTogglePanelGrid = verticalGrid { enableTogglePanel(this, lifetime) }
      val disabledTextPanelGrid = verticalGrid { disabledTextPanel(this) }
      val connectionPanelGrid = verticalGrid {
        pingPanel(this, lifetime)
        connectionStatePanel(this, lifetime, project)
        connectionConfigPanel(this, lifetime)
        addAdditionalPanels(this, lifetime, project)
      }

      model.enabledProperty.advise(lifetime) { enable ->
        disabledTextPanelGrid.setVisibility(enable == null || enable == false)
        connectionPanelGrid.setVisibility(enable == true)
      }

      // Stacks the toggle row, the disabled message and the connection sections, in that order.
      return@scrollablePanel verticalGrid {
        row { enableTogglePanelGrid }
        row { disabledTextPanelGrid }
        row { connectionPanelGrid }
      }.withMargin(15, 20, 20, 20)
    }
  }

  /**
   * Default adds nothing; it is called after the config section, so extra rows land at the bottom
   * of the connection grid.
   */
  open fun addAdditionalPanels(gridBuilder: VerticalGridBuilder, lifetime: Lifetime, project: Project) {}

  private fun enableTogglePanel(gridBuilder: VerticalGridBuilder, lifetime: Lifetime) {
    gridBuilder.row {
      verticalGrid(lookupString(689613717, -689634399, 54790208186195L.toInt())) {
        newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1) {
          // The checkbox is bound to enabledProperty, which also drives the section visibility set
          // up in getControl.
          checkbox(PlatformSplitBundle.message(lookupString(1907907624, -1907897259, 43570535305453L.toInt())),
                   model.enabledProperty,
                   lifetime)
        }
        existingRowChild(BeSizingType.Fit, 1) {
          createResetButton(lifetime)
        }
      }
    }
  }

  /**
   * Should show reset
   * Также нужно проверить включена ли конфигурация
   */
  private fun requireReset(): Boolean =
    service<ConnectionConfigurationWidgetService>().isEnabled &&
    !model.componentState.isEqualToDefault { property -> propertiesExpandState.none { it == property.name } }

  /**
   * With the default filter every property is checked; if the filter removes all properties, all()
   * on the empty list yields true, so the state counts as default.
   */
  private fun BaseState.isEqualToDefault(filter: (StoredProperty<Any>) -> Boolean = { true }): Boolean =
    __getProperties().filter(filter).all { it.isEqualToDefault() }

  private fun disabledTextPanel(gridBuilder: VerticalGridBuilder) {
    gridBuilder.row {
      // Shown only while enabledProperty is null or false.
      label(PlatformSplitBundle.message(lookupString(-628604540, 628618170, 34373251861829L.toInt())))
        .withMargin(left = DISABLED_LABEL_MARGIN_LEFT)
    }
  }

  /**
   * The link's visibility is recomputed whenever the enabled flag, either ping delay or any config
   * property changes; requireReset also checks the service's enabled flag.
   */
  private fun createResetButton(lifetime: Lifetime): BeLink {
    // Reset link
    val lnkReset = link(
      PlatformSplitBundle.message(lookupString(452088105, 452072557, 33173875301860L.toInt())),
      lifetime
    ) {
      // The click handler reads the model at click time, so the getter throws if the model has
      // been dropped meanwhile.
      model.resetConfiguration()
    }

    model.enabledProperty.advise(lifetime) { enable ->
      lnkReset.setVisibility(enable == true && requireReset())
    }

    model.delayPingDirectProperty.subscribeOnChange(lifetime) {
      // Clearing a delay text box makes the link visible even when the rest of the state equals
      // its defaults.
      lnkReset.setVisibility(it.value.isEmpty() || requireReset())
    }

    model.delayPingUiProperty.subscribeOnChange(lifetime) {
      lnkReset.setVisibility(it.value.isEmpty() || requireReset())
    }

    for (property in model.connectionConfigProperties) {
      property.subscribeOnChange(lifetime) { lnkReset.setVisibility(requireReset()) }
    }

    // Sets the initial visibility before any change notification has fired.
    lnkReset.setVisibility(requireReset())
    return lnkReset
  }

  private fun pingPanel(gridBuilder: VerticalGridBuilder, lifetime: Lifetime) {
    gridBuilder.row {
      // The panel opens with the stored expanded flag, and each toggle is written back to
      // componentState, which keeps it across rebuilds.
      val collapsiblePanel = verticalGrid(lookupString(-23914825, -23904383, 40492975577675L.toInt())) {
        createPingRow(this, lifetime, PingKind.DIRECT)
        createPingRow(this, lifetime, PingKind.UI)
      }.inCollapsiblePanel(
        PlatformSplitBundle.message(lookupString(-23914826, -23900088, 40492975577675L.toInt())),
        model.componentState.pingPanelExpanded
      )

      collapsiblePanel.isExpanded().advise(lifetime) { model.componentState.pingPanelExpanded = it }
      collapsiblePanel
    }
  }

  private fun createPingRow(
    spanBuilder: SpanGridBuilder,
    lifetime: Lifetime,
    kind: PingKind
  ) {
    // Each PingKind selects its own live ping property and its own delay property.
    val pingProperty = when (kind) {
      PingKind.DIRECT -> model.pingsDirectProperty
      PingKind.UI -> model.pingUiProperty
    }
    val delayProperty = when (kind) {
      PingKind.DIRECT -> model.delayPingDirectProperty
      PingKind.UI -> model.delayPingUiProperty
    }
    // A stored delay that does not parse as a Long is cleared, so the text box starts empty rather
    // than showing a non-number.
    if (delayProperty.value.value.toLongOrNull() == null) {
      delayProperty.value.set("")
    }

    // The row has five cells: kind description, live ping value, a label, the validated delay text
    // box and the unit selector.
    spanBuilder.newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1) {
      label(kind.description).withSubItemMargin()
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      label(pingProperty, lifetime)
        .withCustomTextStyle(BeFontStyle.MONOSPACE)
        .withMinSize(50)
        .withMargin(left = 20)
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      label(PlatformSplitBundle.message(lookupString(1335957238, -1335961965, 82028244425224L.toInt())))
        .withMargin(left = 25)
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      textBox(delayProperty.value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(left = 5)
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      durationUnitComboBox(lifetime, delayProperty)
    }
  }

  private fun connectionStatePanel(gridBuilder: VerticalGridBuilder, lifetime: Lifetime, project: Project) {
    gridBuilder.row {
      // Same collapsible pattern as pingPanel, with its own stored expanded flag.
      val collapsiblePanel = verticalGrid(lookupString(-1115592347, 1115600853, 79835967694234L.toInt())) {
        transportPanel(this, lifetime, project)
        wirePanel(this, lifetime, project)
      }.inCollapsiblePanel(
        PlatformSplitBundle.message(lookupString(-1115592350, -1115612635, 79835967694234L.toInt())),
        model.componentState.connectionStatePanelExpanded
      )

      collapsiblePanel.isExpanded().advise(lifetime) { model.componentState.connectionStatePanelExpanded = it }
      collapsiblePanel
    }
  }

  private fun transportPanel(spanBuilder: SpanGridBuilder, lifetime: Lifetime, project: Project) {
    spanBuilder.newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1) {
      label(PlatformSplitBundle.message(lookupString(770496585, -770497995, 88690304160944L.toInt()))).withSubItemMargin()
    }
    // Fill lets the transport state label take the remaining width between the caption and the
    // button.
    spanBuilder.existingRowChild(BeSizingType.Fill, 1) {
      label(model.transportSpeedStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      button(PlatformSplitBundle.message(lookupString(-1460140564, -1460135132, 90943097653526L.toInt())), lifetime) {
        // Unlike the wire button, this keeps the current model.
        dropTransport(project)
      }.withMargin(left = 20)
    }
  }

  private fun wirePanel(spanBuilder: SpanGridBuilder, lifetime: Lifetime, project: Project) {
    spanBuilder.newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1) {
      label(PlatformSplitBundle.message(lookupString(-2133875624, -2133864625, 110047785937059L.toInt()))).withSubItemMargin()
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      label(model.wireConnectionStateProperty, lifetime).withCustomTextStyle(BeFontStyle.MONOSPACE)
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      button(PlatformSplitBundle.message(lookupString(1467190153, 1467187396, 99869407332221L.toInt())), lifetime) {
        dropWire(project)
        // After this, model reads throw until getControl runs again with a fresh model.
        _model = null
      }.withMargin(left = 20)
    }
  }

  private fun connectionConfigPanel(gridBuilder: VerticalGridBuilder, lifetime: Lifetime) {
    gridBuilder.row {
      // Same collapsible pattern, persisting its own expanded flag.
      val collapsiblePanel = verticalGrid(lookupString(-2128610729, 2128620548, 94989625341602L.toInt())) {
        connectionControlPanel(this, lifetime)
      }.inCollapsiblePanel(
        PlatformSplitBundle.message(lookupString(-2128610732, 2128641868, 94989625341602L.toInt())),
        model.componentState.connectionConfigPanelExpanded
      )

      collapsiblePanel.isExpanded().advise(lifetime) { model.componentState.connectionConfigPanelExpanded = it }
      collapsiblePanel
    }
  }

  private fun connectionControlPanel(spanBuilder: SpanGridBuilder, lifetime: Lifetime) {
    // Resolves to the SpanGridBuilder overload below; the overload taking a VerticalGridBuilder
    // builds the outer section.
    connectionConfigPanel(spanBuilder, lifetime)
  }

  private fun connectionConfigPanel(spanBuilder: SpanGridBuilder, lifetime: Lifetime) {
    // Adds one row per config property, in the order the model lists them.
    for (property in model.connectionConfigProperties) {
      addConnectionConfigProperty(spanBuilder, lifetime, property)
    }
  }

  private fun addConnectionConfigProperty(spanBuilder: SpanGridBuilder, lifetime: Lifetime, property: ConnectionConfigProperty<*>) {
    spanBuilder.newRowChild(BeSizingType.Fit, BeSizingType.Fit, 1) {
      label(property.name).withSubItemMargin()
    }
    // As with the ping delays, a value that does not parse as a Long is cleared before binding.
    if (property.value.value.toLongOrNull() == null) {
      property.value.set("")
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      textBox(property.value, lifetime)
        .withValidationRule(lifetime, ::intValueTextBoxValidationRule)
        .withMargin(left = 10)
    }
    // Duration properties get a unit combobox and int properties a fixed label built from their
    // suffix; any other subtype throws.
    val suffix = when (property) {
      is ConnectionConfigDurationProperty -> {
        durationUnitComboBox(lifetime, property)
      }
      is ConnectionConfigIntProperty -> {
        label(Property(property.suffix), lifetime)
      }
      else -> error(lookupString(408332960, -408326725, 11746327225966L.toInt()))
    }
    spanBuilder.existingRowChild(BeSizingType.Fit, 1) {
      suffix.withMargin(left = 5)
    }
  }

  /**
   * Example: "abc" fails the parse and gets the first message, "-1" gets the second, and "0" or
   * "15" pass.
   */
  private fun intValueTextBoxValidationRule(valueString: String): ValidationCheckResult {
    val valueInt = valueString.toIntOrNull() ?: return ValidationCheckResult(
      lookupString(-2092361856, 2092342243, 5181822917455L.toInt()))
    if (valueInt < 0) {
      return ValidationCheckResult(
        lookupString(-2092361849, -2092348838, 5181822917455L.toInt()))
    }

    return ValidationCheckResult(state = ValidationStates.validationPassed)
  }

  /**
   * The combobox is bound to the property's unit, offers the model's duration unit list, and
   * renders each unit through shorten.
   */
  private fun durationUnitComboBox(lifetime: Lifetime, property: ConnectionConfigDurationProperty): BeControl =
    combobox<DurationUnit>(
      property.unit, lifetime,
      ConnectionConfigInternalWidgetModel.durationUnitValues
    ) {
      label(shorten(it))
    }.withMargin(left = 5)
      .withMaxSize(150)

  /**
   * Protected so subclass panels added through addAdditionalPanels can use the same indent.
   */
  protected fun BeControl.withSubItemMargin(): BeControl = withMargin(left = SUB_ITEM_MARGIN_LEFT)

  @NlsSafe
  private fun shorten(unit: DurationUnit): String {
    return when (unit) {
      // Only milliseconds get a looked-up short text; every other unit shows its enum name, for
      // example SECONDS.
      DurationUnit.MILLISECONDS -> lookupString(1169842064, -1169842183, 93032116753242L.toInt())
      else -> unit.name
    }
  }
}
