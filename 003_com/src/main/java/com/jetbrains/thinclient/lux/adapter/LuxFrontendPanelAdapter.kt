/*
 * Connects a Swing LuxFrontendPanel to its remote LxPanel model in both directions. Size limits,
 * preferred size and cursor that arrive on the model are applied to the panel. The panel's screen
 * position, size and visibility are written back into the model, and later size changes are merged
 * through a timed queue. Local components listed by the model are bound through the first matching
 * extension and stay in the panel for their own lifetime. Painting goes through a LuxRenderer,
 * which is refreshed when the panel becomes showing, is made visible, or gets a new graphics
 * configuration; most signals are also reported by name to signalListeners.
 */
package com.jetbrains.thinclient.lux.adapter

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.util.registry.Registry
import com.intellij.openapi.util.registry.RegistryValue
import com.intellij.openapi.util.registry.RegistryValueListener
import com.intellij.ui.ScreenUtil
import com.intellij.util.ui.UIUtil
import com.intellij.util.ui.update.MergingUpdateQueue
import com.intellij.util.ui.update.Update
import com.jetbrains.rd.framework.impl.startAndAdviseSuccess
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.ide.model.LxWindow
import com.jetbrains.rd.platform.codeWithMe.lux.fromLx
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.platform.codeWithMe.wire.entity.stats.EntityStats
import com.jetbrains.rd.platform.codeWithMe.wire.stats.WireStatsMode
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.thinclient.lux.LuxClientService
import com.jetbrains.thinclient.lux.local.LuxFrontendLocalComponentBinder
import com.jetbrains.thinclient.lux.rendering.LuxRenderer
import com.jetbrains.thinclient.lux.rendering.LuxRendererListener
import com.jetbrains.thinclient.lux.swing.LuxFrontendPanel
import com.jetbrains.thinclient.ui.addDisplayChangeListener
import com.jetbrains.thinclient.unattendedHost.toModel
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.event.HierarchyEvent
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Model advises and the registry listener made in init are tied to lifetime, and so is the
 * renderer.
 */
internal class LuxFrontendPanelAdapter(
  private val lifetime: Lifetime,
  private val panel: LuxFrontendPanel,
  private val model: LxPanel
) {

  /**
   * Holds the packed string tables and a per-index cache, so each string is decoded at most once
   * per process.
   */
  private companion object {
    // per-position keys used while unpacking the string blobs
    private val BLOB_XOR_TABLE = intArrayOf(67, 75, 123, 13, 82, 50, 125)

    // key offsets chosen by the first character of a packed string
    private val SHIFT_TABLE = intArrayOf(
      114, 69, 192, 195, 132, 125, 221, 220, 84, 159,
      153, 211, 239, 142, 56, 250, 215, 109, 184, 83,
      254, 244, 255, 186, 172, 64, 217, 163, 126, 106,
      145, 185, 213, 18, 119, 206, 10, 241, 204, 240,
      209, 156, 176, 103, 76, 140, 61, 138, 120, 199,
      93, 81, 218, 137, 127, 157, 66, 248, 116, 60,
      177, 178, 123, 246, 121, 5, 3, 97, 251, 189,
      98, 32, 174, 54, 72, 110, 42, 183, 229, 124,
      158, 24, 29, 30, 194, 53, 236, 33, 180, 16,
      59, 171, 57, 74, 62, 170, 34, 150, 227, 208,
      151, 187, 25, 168, 89, 196, 243, 28, 13, 96,
      219, 17, 85, 105, 139, 164, 147, 44, 167, 0,
      226, 155, 35, 193, 26, 77, 14, 118, 224, 38,
      198, 1, 233, 129, 115, 40, 222, 179, 203, 202,
      144, 135, 2, 165, 143, 92, 45, 12, 148, 160,
      235, 112, 161, 36, 71, 190, 141, 88, 223, 247,
      91, 51, 154, 205, 43, 134, 175, 252, 90, 78,
      50, 19, 27, 149, 146, 6, 80, 9, 79, 245,
      8, 94, 37, 253, 212, 68, 197, 31, 111, 15,
      108, 22, 162, 232, 104, 242, 7, 214, 230, 200,
      182, 47, 21, 49, 65, 237, 216, 173, 46, 113,
      234, 73, 52, 70, 55, 188, 63, 39, 133, 48,
      210, 166, 231, 128, 131, 238, 191, 228, 23, 181,
      100, 86, 4, 67, 102, 225, 95, 107, 75, 101,
      201, 11, 130, 122, 169, 20, 87, 136, 99, 249,
      152, 41, 207, 117, 82, 58
    )

    /**
     * Filled once when the companion initialises; decodeString reads its entries by index.
     */
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Same 55 slots as encodedStrings; a non-null slot holds a finished result.
     */
    private val decodedStrings = arrayOfNulls<String>(55)

    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(55)
      val count = unpackBlob("", 8, 110, strings, 0)
      unpackBlob("", 29, 94, strings, count)
      return strings
    }

    // a blob is a sequence of chunks, each chunk is preceded by its length (except the first one)
    private fun unpackBlob(blob: String, firstLength: Int, key: Int, strings: Array<String?>, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = 0
      while (true) {
        // Each character is XORed with key combined with a table entry chosen by its position in
        // the chunk, cycling every 7; the position restarts at 0 for each chunk, so index 9 uses
        // BLOB_XOR_TABLE[2] (123) and the character becomes code xor (key xor 123).
        val chars = blob.substring(pos, pos + length).toCharArray()
        for (index in chars.indices) {
          chars[index] = (chars[index].code xor (key xor BLOB_XOR_TABLE[index % 7])).toChar()
        }
        // count is the next free slot; the returned value lets unpackStrings start the second blob
        // right after the first in the same array.
        strings[count++] = String(chars).intern()
        pos += length
        if (pos >= blob.length) return count
        // The character after a chunk is not text: its code is the next chunk's length, and pos
        // then skips past it.
        length = blob[pos].code
        pos++
      }
    }

    private fun decodeString(id: Int, seed: Int, salt: Int): String {
      // id, salt and a fixed constant are XORed and masked to 16 bits; the result must fall in
      // 0..54, or the array access throws.
      val index = (id xor salt xor 0x4a4) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The shift is picked by the low byte of the first stored character.
      val shift = SHIFT_TABLE[chars[0].code and 0xff]
      val mixed = seed xor salt
      // The even key comes from the low byte of seed xor salt and the odd key from the second
      // byte, each minus shift and wrapped into 0..255; a low byte of 10 with shift 30 gives -20,
      // then 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even positions use evenKey and odd ones oddKey; after each character its key is rotated
      // right by 3 within 8 bits and XORed with the just-decoded code, so key 8 becomes 1 before
      // that XOR, and each key depends on all earlier characters of its parity.
      for (position in chars.indices) {
        if (position % 2 == 0) {
          chars[position] = (chars[position].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
        }
        else {
          chars[position] = (chars[position].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }

  private val logger: Logger =
    Logger.getInstance(LuxFrontendPanelAdapter::class.java)
  /**
   * Separate logger category, built from a prefix and this class name, whose trace level switches
   * on the call-stack traces below independently of logger.
   */
  private val paranoidLogger: Logger =
    Logger.getInstance(decodeString(869574308, -869577729, 118662226027012L.toInt()) + LuxFrontendPanelAdapter::class.java.name)

  /**
   * Registry value used as the resize queue's merge delay in milliseconds; the queue is created
   * active and bound to ANY_COMPONENT, so it does not wait for a particular component to be shown.
   */
  private val resizingTimespan = Registry.get(decodeString(869574310, 869587230, 118662226027012L.toInt()))
  private val resizingQueue = MergingUpdateQueue(decodeString(869574311, 869586744, 118662226027012L.toInt()),
                                                 resizingTimespan.asInteger(),
                                                 true,
                                                 MergingUpdateQueue.ANY_COMPONENT)

  /**
   * Draws model.graphics into the panel; paintComponent, updateRenderer and getBitmapSizeInBytes
   * all delegate to it.
   */
  private val renderer = LuxRenderer(lifetime, panel, model.graphics)

  /**
   * Iterated on every notify call, so a listener added here takes part from the next signal on.
   */
  val signalListeners: MutableList<LuxFrontendPanel.LuxComponentSignalListener> = mutableListOf()
  /**
   * Set only by enableStatisticsGathering; it stays null until then.
   */
  var statisticsData: EntityStats? = null
    private set

  init {
    // Each received limit is converted, reported to listeners, and followed by revalidate so the
    // layout picks it up.
    model.minimumSize.advise(lifetime) {
      logger.trace {
        decodeString(-1444483943, -1444506574, 53260444952611L.toInt()) + it +
        decodeString(-1444483945, -1444493348, 53260444952611L.toInt()) + model.location
      }
      notifyListenersReceived(decodeString(-1444483929, 1444497927, 53260444952611L.toInt()), it)
      panel.minimumSize = it.fromLx()
      panel.revalidate()
    }

    model.maximumSize.advise(lifetime) {
      logger.trace {
        decodeString(-838470117, -838499417, 3035703407261L.toInt()) + it +
        decodeString(-838470103, -838476446, 3035703407261L.toInt()) + model.location
      }
      notifyListenersReceived(decodeString(-838470118, 838481002, 3035703407261L.toInt()), it)
      panel.maximumSize = it.fromLx()
      panel.revalidate()
    }

    // Besides revalidating and repainting, an LxWindow model packs its top-level window to the new
    // preferred size and clamps the bounds to the screen; if the panel is not yet in a window,
    // that step is skipped.
    model.preferredSize.advise(lifetime) {
      logger.trace {
        decodeString(1024490222, 1024465850, 55221419015790L.toInt()) + it +
        decodeString(1024490202, 1024479633, 55221419015790L.toInt()) + model.location
      }
      notifyListenersReceived(decodeString(1024490223, -1024470256, 55221419015790L.toInt()), it)
      panel.preferredSize = it.fromLx()
      panel.revalidate()
      panel.repaint()
      if (model is LxWindow) {
        val window = SwingUtilities.windowForComponent(panel) ?: return@advise
        window.pack()
        val bounds = window.bounds
        ScreenUtil.fitToScreen(bounds)
        window.bounds = bounds
      }
    }

    model.cursor.advise(lifetime) {
      notifyListenersReceived(decodeString(-205834857, 205839847, 119159366824213L.toInt()), it)
      UIUtil.setCursor(panel, it.fromLx())
    }

    panel.addComponentListener(LuxPanelResizeListener(panel))
    panel.addHierarchyListener(LuxPanelParentListener(lifetime, panel))
    // Keeps the queue's merge delay in step with registry edits; the nested disposable removes the
    // listener when lifetime ends.
    resizingTimespan.addListener(object : RegistryValueListener {
      override fun afterValueChanged(value: RegistryValue) {
        resizingQueue.mergingTimeSpan = value.asInteger()
      }
    }, lifetime.createNestedDisposable())

    // Each element gets its own lifetime, which ends when the element leaves localComponents and
    // so unbinds it.
    model.localComponents.view(lifetime) { lt, _, lc ->
      bindLocalComponent(lt, lc)
    }

    // Reacts only when the SHOWING_CHANGED bit is set and the panel is now showing; becoming
    // hidden leaves the renderer alone.
    panel.addHierarchyListener { event ->
      if (event.changeFlags and HierarchyEvent.SHOWING_CHANGED.toLong() == 0L) return@addHierarchyListener
      if (!panel.isShowing) return@addHierarchyListener
      updateRenderer()
    }

    // Values that are not a GraphicsConfiguration, null included, are ignored; a new configuration
    // is converted and stored in the model, which fires the advise on model.graphicsConfiguration
    // below.
    panel.addPropertyChangeListener(decodeString(869574312, 869565525, 118662226027012L.toInt())) { e ->
      val newGraphicsConfig = (e.newValue as? GraphicsConfiguration) ?: return@addPropertyChangeListener
      val remoteGraphicsConfig = newGraphicsConfig.toModel()
      logger.trace {
        decodeString(2091342443, -2091319740, 79467576254181L.toInt()) + model +
        decodeString(2091342442, 2091327386, 79467576254181L.toInt()) + remoteGraphicsConfig
      }
      model.graphicsConfiguration.set(remoteGraphicsConfig)
    }

    // Display changes may be delivered off the EDT, so the read moves there first; a null panel
    // configuration skips the update.
    lifetime.addDisplayChangeListener {
      UIUtil.invokeLaterIfNeeded {
        val newGraphicsConfig = panel.graphicsConfiguration ?: return@invokeLaterIfNeeded
        val remoteGraphicsConfig = newGraphicsConfig.toModel()
        logger.trace {
          decodeString(-1398453613, -1398468262, 52667785498139L.toInt()) + model +
          decodeString(-1398453614, -1398446312, 52667785498139L.toInt()) + remoteGraphicsConfig
        }
        model.graphicsConfiguration.set(remoteGraphicsConfig)
      }
    }

    // Any graphics configuration change, local or remote, refreshes the renderer.
    model.graphicsConfiguration.advise(lifetime) {
      updateRenderer()
    }
  }

  /**
   * The listener stays registered only while the given lifetime is alive.
   */
  fun addRendererListener(lifetime: Lifetime, listener: LuxRendererListener) =
    renderer.listeners.addUnique(lifetime, listener)

  private fun bindLocalComponent(lifetime: Lifetime, lcModel: LxLocalComponent) {
    logger.trace {
      decodeString(561639732, 561630338, 38758346519963L.toInt()) + lcModel::class.simpleName +
      decodeString(561639731, -561633402, 38758346519963L.toInt()) + model.location
    }
    notifyListenersReceived(decodeString(561639730, -561631024, 38758346519963L.toInt()), lcModel)
    // With no accepting binder the method returns after the receive notification, and the
    // component is neither added nor tracked.
    val binder = LuxFrontendLocalComponentBinder.EP_NAME.extensionList.firstOrNull { it.accept(lcModel) } ?: return
    val component = binder.bind(lifetime, lcModel, panel)
    lcModel.bounds.advise(lifetime) { bounds ->
      logger.trace {
        decodeString(-1760306429, 1760310223, 82538921189256L.toInt()) + bounds +
        decodeString(-1760306372, -1760300937, 82538921189256L.toInt()) + lcModel.location
      }
      val location = lcModel.location
      notifyListenersReceived(decodeString(-1760306404, -1760327502, 82538921189256L.toInt()) + location +
                              decodeString(-1760306403, -1760322627, 82538921189256L.toInt()), bounds)
      component.bounds = bounds.fromLx()
      component.revalidate()
    }

    lcModel.visible.advise(lifetime) { v ->
      logger.trace {
        decodeString(-761661858, 761676325, 91211458802376L.toInt()) + v +
        decodeString(-761661828, -761668297, 91211458802376L.toInt()) + lcModel.location
      }
      val location = lcModel.location
      notifyListenersReceived(decodeString(-761661857, 761682025, 91211458802376L.toInt()) + location +
                              decodeString(-761661864, -761689736, 91211458802376L.toInt()), v)
      component.isVisible = v
    }

    // Adds the component only if lifetime is still alive and removes it when lifetime terminates.
    lifetime.bracketIfAlive({ panel.add(component) }, { panel.remove(component) })
  }

  /**
   * When showing, the renderer is refreshed before the model flag is set; hiding only sets the
   * flag.
   */
  fun setVisible(v: Boolean) {
    logger.trace {
      decodeString(-1747909504, 1747899637, 54819214655530L.toInt()) + model.visible.valueOrNull +
      decodeString(-1747909503, 1747907770, 54819214655530L.toInt()) + v +
      decodeString(-1747909474, -1747898411, 54819214655530L.toInt()) + model.location
    }
    // Logs a fresh Throwable so the caller's stack shows in the separate trace category.
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
    notifyListenersSent(decodeString(-1747909473, -1747908846, 54819214655530L.toInt()), v)
    if (v) {
      updateRenderer()
    }

    model.visible.set(v)
  }

  /**
   * An unset value counts as hidden.
   */
  fun isVisible(): Boolean = model.visible.valueOrDefault(false)

  fun enableStatisticsGathering() {
    // A null wireStats also compares unequal to PerEntity and throws, so the !! below runs only
    // after a non-null wireStats passed the check.
    if (getClientService().wireStats?.statsMode() != WireStatsMode.PerEntity)
      throw IllegalArgumentException(decodeString(117597976, 117598738, 101245381665710L.toInt()))
    statisticsData = getClientService().wireStats!!.entityStats(model.rdid)
  }

  fun updatePositionForModel() {
    // locationOnScreen throws IllegalComponentStateException when the panel is not showing, so
    // this needs a showing panel.
    val p = panel.locationOnScreen

    notifyListenersSent(decodeString(294392828, -294394243, 127711146940235L.toInt()), p.toLx())
    logger.trace {
      decodeString(294392827, 294388235, 127711146940235L.toInt()) + model.position.valueOrNull +
      decodeString(294392826, 294418081, 127711146940235L.toInt()) + p.toLx() +
      decodeString(294392831, 294402228, 127711146940235L.toInt()) + model.location
    }
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
    model.position.set(p.toLx())
  }

  fun updateSizeForModel() {
    val p = panel.size
    val o = p.toLx()
    if (o == model.size.valueOrNull) return
    // Read before setVisible, so it reflects whether the model had any size yet; a first 800x600
    // with no model size goes straight out, while a later 810x600 with a 300 ms timespan is
    // queued.
    val isFirstSize = model.size.valueOrNull == null

    // With frontend layout, a sized panel is made visible before its size is sent.
    if (model.layoutSource == LuxLayoutSource.Frontend) {
      if (!isVisible()) setVisible(true)
    }

    // the first size and a zero merging timespan are applied at once, later sizes are merged in the queue
    if (isFirstSize || resizingTimespan.asInteger() == 0) return doUpdateSizeForModel()

    resizingQueue.queue(ResizeUpdate())
  }

  /**
   * Each instance has a fresh identity, and canEat lets a newer ResizeUpdate absorb any queued
   * one, so one update runs per merge window; run moves to the EDT under any modality.
   */
  private inner class ResizeUpdate : Update(Any()) {
    override fun run() {
      launchOnEDT { doUpdateSizeForModel() }
    }

    override fun canEat(update: Update) = update is ResizeUpdate
  }

  /**
   * Reads the panel size when it runs, so a merged update sends the latest size; a width or height
   * of 0 or 1, such as 1x600, sends nothing.
   */
  private fun doUpdateSizeForModel() {
    val p = panel.size
    if (p.width <= 1) return
    if (p.height <= 1) return
    val s = decodeString(-1062910702, -1062916300, 37652915372449L.toInt())
    notifyListenersSent(s, p.toLx())
    logger.trace {
      decodeString(-1062910691, -1062916630, 37652915372449L.toInt()) + model.size.valueOrNull +
      decodeString(-1062910704, -1062920117, 37652915372449L.toInt()) + p.toLx() +
      decodeString(-1062910699, -1062900130, 37652915372449L.toInt()) + model.location
    }
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
    model.size.set(p.toLx())
  }

  fun updateRenderer() = renderer.updateRenderer()

  /**
   * A Graphics that is not a Graphics2D fails the cast with ClassCastException.
   */
  fun paintComponent(g: Graphics) = renderer.draw(g as Graphics2D)

  private fun notifyListenersReceived(name: String, value: Any?) = signalListeners.forEach { l -> l.signalReceived(name, value) }
  private fun notifyListenersSent(name: String, value: Any?) = signalListeners.forEach { l -> l.signalSent(name, value) }

  /**
   * Runs in the lifetime's coroutine scope on the EDT with any modality, so it works under modal
   * dialogs and is tied to the adapter's lifetime.
   */
  protected fun launchOnEDT(runnable: () -> Unit): Job =
    lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      runnable()
    }

  /**
   * The callback runs only after the host reports success; a registry flag chooses between posting
   * it to the EDT later and calling it directly on the thread that delivers the result.
   */
  internal fun forceHostToRepaint(repaintFinishCb: (() -> Unit)? = null) {
    notifyListenersSent(decodeString(1847273187, -1847265286, 45103298847324L.toInt()), null)
    logger.trace { decodeString(1847273188, -1847276507, 45103298847324L.toInt()) + model.location }
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())

    model.requestRepaint.startAndAdviseSuccess(Unit) {
      logger.trace { decodeString(459370608, -459357913, 104063221986529L.toInt()) + model.location }
      if (repaintFinishCb == null) {
        return@startAndAdviseSuccess
      }
      else if (Registry.`is`(decodeString(459370611, 459354668, 104063221986529L.toInt()))) {
        SwingUtilities.invokeLater(repaintFinishCb)
      }
      else {
        repaintFinishCb.invoke()
      }
    }
  }

  private fun getClientService() = LuxClientService.getInstance()

  internal fun getBitmapSizeInBytes(): Long = renderer.getBitmapSizeInBytes()

  override fun toString(): String {
    // Class name plus a decoded separator and the panel's luxId.
    return "${this::class.simpleName}${decodeString(2103869186, -2103846674, 97695429983163L.toInt())}${panel.luxId}"
  }
}
