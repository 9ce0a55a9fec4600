/*
 * Connects a local AWT window to a remote panel model. The window's position, size, visibility,
 * input events and repaint requests flow in through reactive properties, and the window's own
 * location, size and visibility flow back out. Painting goes to a graphics adapter obtained from a
 * host connection in `bindTo`, and `unbind` or the end of either lifetime releases it. A shared
 * reentrancy flag stops model-driven updates and window-driven updates from echoing into each
 * other. Layout start/finish notifications defer repaints and queued actions until layout
 * completes.
 */
package com.jetbrains.rdserver.lux.adapter

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.IdeEventQueue
import com.intellij.openapi.Disposable
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.wm.IdeFocusManager
import com.intellij.platform.impl.toolkit.IdeGraphicsEnvironment
import com.intellij.platform.impl.toolkit.IdeKeyboardFocusManagerPeer
import com.intellij.platform.impl.toolkit.IdeMouseInfoPeer
import com.intellij.util.ui.ImageUtil
import com.jetbrains.rd.ide.model.LxEvent
import com.jetbrains.rd.ide.model.LxKeyEvent
import com.jetbrains.rd.ide.model.LxLocalComponent
import com.jetbrains.rd.ide.model.LxLocalComponentId
import com.jetbrains.rd.ide.model.LxMouseEvent
import com.jetbrains.rd.ide.model.LxMouseEventType
import com.jetbrains.rd.ide.model.LxPanel
import com.jetbrains.rd.platform.codeWithMe.lux.fromLxInt
import com.jetbrains.rd.platform.codeWithMe.lux.toLx
import com.jetbrains.rd.ui.bindable.views.listControl.utils.pathToRoot
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.lifetime.intersect
import com.jetbrains.rd.util.reactive.valueOrDefault
import com.jetbrains.rdserver.lux.awt.graphics.LuxGraphicsConfiguration
import com.jetbrains.rdserver.lux.local.LuxBackendLocalBindingManager
import com.jetbrains.rdserver.lux.services.LuxHostConnection
import com.jetbrains.rdserver.lux.services.LuxHostService
import com.jetbrains.rdserver.lux.util.fromModel
import com.jetbrains.rdserver.unattendedHost.UnattendedHostEventHelper
import java.awt.AWTEvent
import java.awt.Color
import java.awt.Component
import java.awt.Container
import java.awt.Cursor
import java.awt.Dimension
import java.awt.Font
import java.awt.FontMetrics
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GraphicsConfiguration
import java.awt.Image
import java.awt.KeyboardFocusManager
import java.awt.Point
import java.awt.Window
import java.awt.event.ComponentEvent
import java.awt.event.FocusEvent
import java.awt.event.MouseEvent
import java.awt.image.BufferedImage
import java.awt.image.ColorModel
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener
import java.util.function.Consumer
import javax.swing.RootPaneContainer
import javax.swing.SwingUtilities
import kotlin.reflect.KMutableProperty0
import sun.awt.AWTAccessor

/**
 * Subclasses supply the model and window, and can override key-event catching, size handling and
 * window adjustment. All state lives on this instance except the local component counter, which is
 * shared.
 */
abstract class LuxComponentAdapter protected constructor(
  outerLifetime: Lifetime,
  protected val model: LxPanel,
  val window: Window
) {
  protected val logger: Logger = Logger.getInstance(LuxComponentAdapter::class.java)
  /**
   * Used only by `traceWithStack`, which logs a bare Throwable through it so the call stack of
   * lifecycle changes can be traced separately from ordinary trace output.
   */
  protected val paranoidLogger: Logger = Logger.getInstance(
    decryptString(1379642820 + 6780, 1379642820 - 2714, 2745863760253L.toInt()) + LuxComponentAdapter::class.java.name
  )

  /**
   * Set between `notifyLayoutStarts` and `notifyLayoutFinish`. While true, `repaint` does nothing
   * and `runOrQueueAfterLayout` queues its actions here instead of running them.
   */
  private var isInLayout = false
  private val afterLayoutActions = ArrayList<() -> Unit>()

  // Prevents updates coming from the client model and updates going to it from triggering each other
  private var reenterLock = false

  /**
   * Nested in the outer lifetime, so terminating the outer lifetime also ends this adapter. Its
   * termination runs `dispose`.
   */
  val lifetime: LifetimeDefinition = outerLifetime.createNested()
  /**
   * Non-null only while bound. It is the intersection of this adapter's lifetime and the
   * connection's lifetime, so it ends when either one ends, and `unbind` terminates it directly.
   */
  private var bindingLifetime: LifetimeDefinition? = null

  val disposable: Disposable = lifetime.createNestedDisposable()
  /**
   * Registration is tied to `lifetime`. The returned id appears in `toString` output.
   */
  val luxId: Int = LuxHostService.getInstance().register(lifetime, this)
  private var graphicsAdapter: LuxGraphicsAdapter? = null
  /**
   * The most recent MOUSE_PRESSED event produced from a client event. It is passed back when a
   * later Dragged event is converted, so the drag can refer to its press.
   */
  private var lastMousePressedEvent: MouseEvent? = null

  /**
   * Subscriptions are all scoped to `lifetime`, so they stop when the adapter is disposed.
   * Incoming position, size and visibility go through the reenter lock inside the receive methods.
   */
  init {
    traceWithStack { decryptString(1379642820 + 6782, -1379642820 - -4017, 2745863760253L.toInt()) + this }
    lifetime.onTermination { dispose() }
    model.position.advise(lifetime) {
      if (logger.isTraceEnabled) {
        logger.trace(
          decryptString(1625880777, -1625873479, 17271689370076L.toInt()) + it +
          decryptString(1625880821, 1625868457, 17271689370076L.toInt()) + model.location
        )
      }
      // The model position is converted to an AWT Point before comparing it with the window
      // location.
      receivePosition(it.fromLxInt())
    }
    model.size.advise(lifetime) {
      if (logger.isTraceEnabled) {
        logger.trace(
          decryptString(-1690980480, 1690934070 + 31366, 100363104784023L.toInt()) + it +
          decryptString(-1690980418, -1690984478, 100363104784023L.toInt()) + model.location
        )
      }
      receiveSize(it.width, it.height)
    }
    model.events.advise(lifetime) {
      if (logger.isTraceEnabled) {
        logger.trace(
          decryptString(418177016, -418182378, 57329641651950L.toInt()) + it +
          decryptString(418176967, 418181019, 57329641651950L.toInt()) + model.location
        )
      }
      receiveEvent(it)
    }
    model.visible.advise(lifetime) {
      if (logger.isTraceEnabled) {
        logger.trace(
          decryptString(-1273082910 - -31559, -1273047120, 97468714772000L.toInt()) + it +
          decryptString(-1273082910 - -31527, -1273039019, 97468714772000L.toInt()) + model.location
        )
      }
      receiveVisibilityChange(it)
    }
    // `setGraphicsConfiguration` ignores the value while unbound. `bindTo` then makes a
    // configuration guess of its own.
    model.graphicsConfiguration.advise(lifetime) {
      setGraphicsConfiguration(it.fromModel())
    }
    // The handler receives no useful argument. It repaints the whole window, which is a no-op
    // while unbound or during layout.
    model.requestRepaint.set { _ ->
      if (logger.isTraceEnabled) {
        logger.trace(decryptString(1550558100 - 27230, -1550517832, 110309195585598L.toInt()))
      }
      repaint()
    }
    trackInputLocation()
  }

  /**
   * For a RootPaneContainer window this is its content pane; otherwise the window itself serves as
   * the content container.
   */
  protected val contentPane: Container
    get() = (window as? RootPaneContainer)?.contentPane ?: window

  val isBound: Boolean
    get() = graphicsAdapter != null

  /**
   * Null while unbound. `receiveEvent` logs an error and drops the event in that case.
   */
  val session: ClientAppSession?
    get() = graphicsAdapter?.connection?.session

  private inline fun traceWithStack(message: () -> String) {
    if (logger.isTraceEnabled) logger.trace(message())
    if (paranoidLogger.isTraceEnabled) paranoidLogger.trace(Throwable())
  }

  /**
   * Holding the lock means a nested `setVisible` or `sendPositionToClientIfNeeded` triggered by
   * this change will not write back to the model. If the lock is already held, the whole change is
   * skipped.
   */
  private fun receiveVisibilityChange(v: Boolean) {
    withReenterLock(this::reenterLock) {
      window.isVisible = v
      if (v && isBound) {
        window.repaint()
      }
    }
  }

  /**
   * The default runs the action and reports false, so `receiveEvent` fires `unprocessedKeyEvents`
   * only when a subclass returns true.
   */
  protected open fun runWithKeyEventCatching(action: () -> Unit): Boolean {
    action()
    return false
  }

  /**
   * Conversion and dispatch run under the session's client id. A Dragged mouse event receives the
   * last remembered press event; every other event receives null.
   */
  private fun receiveEvent(event: LxEvent) {
    val session = session
    if (session == null) {
      logger.error(
        decryptString(876989370 - 23289, -876941682, 84122106417648L.toInt()) + event +
        decryptString(876989370 - 23290, -876989370 - -21504, 84122106417648L.toInt()) + this
      )
      return
    }
    val caught = runWithKeyEventCatching {
      val isDrag = event is LxMouseEvent && event.type == LxMouseEventType.Dragged
      val awtEvent: AWTEvent? = ClientId.withClientId(session.clientId) {
        UnattendedHostEventHelper.convertAndDispatchLxEvent(session, event, window, if (isDrag) lastMousePressedEvent else null)
      }
      // Only press events are remembered. Releases and other events leave the previous press in
      // place.
      if (awtEvent != null && awtEvent.id == MouseEvent.MOUSE_PRESSED) {
        lastMousePressedEvent = awtEvent as MouseEvent
      }
    }
    if (caught && event is LxKeyEvent) {
      model.unprocessedKeyEvents.fire(event)
    }
  }

  /**
   * Skipped when the window is showing and already at `p`. A hidden window still gets its location
   * set, but no COMPONENT_MOVED event or repaint.
   */
  private fun receivePosition(p: Point) {
    if (window.isShowing && window.location == p) return
    withReenterLock(this::reenterLock) {
      window.location = p
      if (window.isShowing) {
        IdeEventQueue.getInstance().dispatchEvent(ComponentEvent(window, ComponentEvent.COMPONENT_MOVED))
        window.repaint()
      }
    }
  }

  /**
   * Non-positive dimensions and a content size already equal to the request are ignored. For
   * example, 0x300 or a repeat of 800x600 does nothing; otherwise both preferred sizes are set,
   * then revalidate and pack apply them.
   */
  protected open fun receiveSize(width: Int, height: Int) {
    val dimension = Dimension(width, height)
    if (width <= 0 || height <= 0 || contentPane.size == dimension) return
    withReenterLock(this::reenterLock) {
      contentPane.preferredSize = dimension
      window.preferredSize = dimension
      contentPane.revalidate()
      window.pack()
      if (window.isVisible) {
        window.repaint()
      }
    }
  }

  /**
   * The `return` inside the lambda leaves this function, but `withReenterLock` still clears the
   * lock in its `finally` block. Nothing is sent while the window is not showing.
   */
  fun sendPositionToClientIfNeeded() {
    withReenterLock(this::reenterLock) {
      if (!window.isShowing) return
      val point = window.location.toLx()
      traceWithStack {
        decryptString(-126875760 - 1061, -126875760 - -15515, 72391546905177L.toInt()) + model.position.valueOrNull +
        decryptString(-126875760 - 1060, -126875760 - 1151, 72391546905177L.toInt()) + point +
        decryptString(-126875760 - 1059, 126875760 - 492, 72391546905177L.toInt()) + model.location
      }
      model.position.set(point)
    }
  }

  /**
   * Compares with the client's `size`, but writes `preferredSize`, leaving the client to decide
   * the final size. `initialSize` overrides the current content pane size. For example, client
   * 800x600 and content 800x600 sends nothing.
   */
  open fun sendSizeToClientIfNeeded(initialSize: Dimension?) {
    withReenterLock(this::reenterLock) {
      val clientSize = model.size.valueOrNull
      val size = initialSize ?: contentPane.size
      if (clientSize != null && clientSize.width == size.width && clientSize.height == size.height) return
      if (window.isShowing) {
        window.revalidate()
      }
      traceWithStack {
        decryptString(-202896360 - -16895, 202896360 + 643, 15319945473824L.toInt()) + model.preferredSize.valueOrNull +
        decryptString(-202896360 - -16894, -202896360 - -14384, 15319945473824L.toInt()) + size.toLx() +
        decryptString(-202896360 - -16881, -202896360 - -29245, 15319945473824L.toInt()) + model.location
      }
      model.preferredSize.set(size.toLx())
    }
  }

  open fun adjustWindowSizeIfNeeded() {}

  /**
   * Position and size are pushed before binding so the client has geometry first.
   * `guessInitialGraphicsConfiguration` must run after `graphicsAdapter` is set, because
   * `setGraphicsConfiguration` returns early without it. A second call while bound only logs a
   * warning.
   */
  fun bindTo(connection: LuxHostConnection) {
    traceWithStack {
      decryptString(157452302, -157469088, 131615135279397L.toInt()) + this +
      decryptString(157452303, 157453476, 131615135279397L.toInt()) + connection
    }
    if (isBound) {
      logger.warn(decryptString(157452296, 157468504, 131615135279397L.toInt()))
      return
    }
    if (window.isShowing) {
      sendPositionToClientIfNeeded()
      sendSizeToClientIfNeeded(window.size)
    }
    val definition = LifetimeDefinition(lifetime.intersect(connection.lifetime))
    // The second block runs when `definition` terminates through `unbind`, connection loss or
    // disposal. It disposes the adapter and clears both fields, which makes `isBound` false again.
    definition.bracketIfAlive({
      graphicsAdapter = connection.bindAdapter(definition, this, model)
      LuxBackendLocalBindingManager.bindLocalComponentsIfNeeded(definition, this)
    }, {
      graphicsAdapter?.dispose()
      graphicsAdapter = null
      bindingLifetime = null
    })
    bindingLifetime = definition
    guessInitialGraphicsConfiguration()
    repaint()
  }

  fun unbind() {
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(-1262990520 - 2351, -1262990520 - 14043, 139477799953205L.toInt()) + this)
    }
    if (!isBound) {
      logger.warn(decryptString(-1262990520 - 2350, -1262990520 - 11194, 139477799953205L.toInt()))
      return
    }
    // Termination runs the cleanup block registered in `bindTo`, which is what actually clears
    // `graphicsAdapter`.
    bindingLifetime?.terminate()
  }

  /**
   * Falls back to a fresh 1x1 image while unbound, so callers always get a non-null image.
   */
  val imageProxy: Image
    get() = graphicsAdapter?.backBuffer ?: createMockBuffer()

  fun getGraphicsConfiguration() = window.graphicsConfiguration

  val colorModel: ColorModel
    get() = window.graphicsConfiguration.colorModel

  /**
   * Each call asks the adapter for a new Graphics2D, or creates one on a throwaway 1x1 image when
   * unbound.
   */
  val graphics: Graphics2D
    get() = graphicsAdapter?.createGraphics() ?: createMockBuffer().createGraphics()

  /**
   * Returns null while unbound.
   */
  fun getFontMetrics(font: Font): FontMetrics? = graphicsAdapter?.getFontMetrics(font)

  /**
   * Colour and font setters are silently dropped while unbound and are not replayed after a later
   * bind.
   */
  fun setForeground(c: Color) {
    graphicsAdapter?.setColor(c)
  }

  fun setBackground(c: Color) {
    graphicsAdapter?.setBackground(c)
  }

  fun setFont(f: Font) {
    graphicsAdapter?.setFont(f)
  }

  /**
   * Also reached from the lifetime's termination handler, so it can run during termination as well
   * as directly.
   */
  fun dispose() {
    if (logger.isTraceEnabled) {
      logger.trace(decryptString(-1298699319, -1298718057, 127078193646314L.toInt()) + this)
    }
    lifetime.terminate()
    restoreFocus()
  }

  /**
   * Focus is moved only when the window itself or one of its descendants holds it. Otherwise focus
   * elsewhere is left untouched.
   */
  private fun restoreFocus() {
    val manager = IdeFocusManager.getGlobalInstance()
    if (!window.isFocusOwner) {
      val focusOwner = manager.focusOwner
      val focusInWindow = focusOwner?.pathToRoot()?.any { it == window } ?: false
      if (!focusInWindow) return
    }
    manager.requestDefaultFocus(false)
  }

  /**
   * Uses the window bounds with `getLocationOnScreen`, which here is just `window.location`, to
   * pick a matching configuration from the IDE graphics environment.
   */
  private fun guessInitialGraphicsConfiguration() {
    val bounds = window.bounds
    bounds.location = getLocationOnScreen()
    setGraphicsConfiguration(IdeGraphicsEnvironment.getInstance().findGraphicsConfigurationFor(bounds))
  }

  /**
   * Acts only when bound, when `gc` is a LuxGraphicsConfiguration, and when it differs from the
   * window's current one. The window's configuration is replaced through AWTAccessor, then the
   * adapter is updated. Both the AWT repaint and the remote repaint are triggered.
   */
  fun setGraphicsConfiguration(gc: GraphicsConfiguration?): Boolean {
    val adapter = graphicsAdapter ?: return false
    if (gc == null || gc !is LuxGraphicsConfiguration) return false
    if (gc == window.graphicsConfiguration) return false
    traceWithStack {
      decryptString(-849011786, -849007095, 4448737114771L.toInt()) + this +
      decryptString(-849011785, -849014892, 4448737114771L.toInt()) + gc
    }
    AWTAccessor.getComponentAccessor().setGraphicsConfiguration(window, gc)
    adapter.setGraphicsConfiguration(gc)
    if (window.isVisible) {
      window.repaint()
    }
    repaint()
    return false
  }

  /**
   * Showing an unbound adapter first tries to bind it. The early exit needs both the window and
   * the model to agree already, and a model value that was never set counts as false.
   */
  fun setVisible(v: Boolean) {
    if (v && !isBound) {
      LuxHostService.getInstance().bindIfPossible(this)
    }
    if (v == window.isVisible && v == model.visible.valueOrDefault(false)) return
    traceWithStack {
      decryptString(2038628188, -2038605429, 30698169884283L.toInt()) + model.visible.valueOrNull +
      decryptString(2038628173, 2038625555, 30698169884283L.toInt()) + v +
      decryptString(2038628178, 2038615822, 30698169884283L.toInt()) + model.location
    }
    window.isVisible = v
    withReenterLock(this::reenterLock) {
      // Written under the lock, so when this call originates from `receiveVisibilityChange` the
      // value is not sent back to the client.
      model.visible.set(v)
    }
    if (v) {
      repaint()
    }
  }

  /**
   * Returns true right away when the child already owns focus. Otherwise delivery goes through the
   * IDE focus peer with this window as the heavyweight parent.
   */
  fun requestFocus(
    lightweightChild: Component,
    temporary: Boolean,
    focusedWindowChangeAllowed: Boolean,
    time: Long,
    cause: FocusEvent.Cause
  ): Boolean {
    val focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().focusOwner
    if (focusOwner == lightweightChild) return true
    return IdeKeyboardFocusManagerPeer.deliverFocus(
      focusOwner, lightweightChild, window, temporary, focusedWindowChangeAllowed, time, cause
    )
  }

  fun flush() {
    graphicsAdapter?.flush()
  }

  /**
   * Paints the entire window into a new adapter graphics and then flushes the collected
   * operations. This is skipped during layout, and `notifyLayoutFinish` triggers an AWT repaint
   * instead.
   */
  fun repaint() {
    if (isInLayout || !isBound) return
    paint(graphicsAdapter?.createGraphics())
    graphicsAdapter?.flush()
  }

  /**
   * Uses the cursor of the component under the mouse, or the default cursor when there is none,
   * and always sends it to the model.
   */
  fun updateCursor() {
    val cursor = IdeMouseInfoPeer.componentUnderCursor?.cursor ?: Cursor.getDefaultCursor()
    model.cursor.set(cursor.toLx())
  }

  fun paint(g: Graphics?) {
    window.paint(g)
  }

  fun print(g: Graphics?) {
    window.print(g)
  }

  fun getLocationOnScreen() = window.location

  /**
   * Reports the current window size, not a computed minimum.
   */
  fun getMinimumSize() = window.size

  fun notifyLayoutStarts() {
    isInLayout = true
  }

  /**
   * `isInLayout` is a flag, not a counter, so one finish call ends the layout state. It is cleared
   * before queued actions run, so an action that calls `runOrQueueAfterLayout` runs immediately
   * rather than being queued. Actions run in the order they were added.
   */
  fun notifyLayoutFinish() {
    isInLayout = false
    afterLayoutActions.forEach { it() }
    afterLayoutActions.clear()
    if (window.isVisible) {
      window.repaint()
    }
  }

  fun runOrQueueAfterLayout(runnable: () -> Unit) {
    if (isInLayout) {
      afterLayoutActions.add(runnable)
    } else {
      runnable()
    }
  }

  /**
   * Ids come from the companion counter, so they are unique across all adapters in the process.
   * The entry is removed from the model when the given lifetime ends.
   */
  fun addLocalComponent(lifetime: Lifetime, localComponentModel: LxLocalComponent): LxLocalComponentId {
    val id = LxLocalComponentId(localComponentCounter++)
    model.localComponents.addUnique(lifetime, id, localComponentModel)
    if (logger.isTraceEnabled) {
      logger.trace(
        decryptString(-1427745510 - -5947, -1427745510 - -9229, 21825596050760L.toInt()) + localComponentModel.javaClass.name +
        decryptString(-1427745510 - -5946, -1427745510 - 8736, 21825596050760L.toInt()) + id +
        decryptString(-1427745510 - -5970, -1427745510 - -9013, 21825596050760L.toInt()) + this
      )
    }
    return id
  }

  /**
   * Currently only produces trace output for each focus change inside the window.
   */
  private fun trackInputLocation() {
    trackFocusedComponentInWindow(window, lifetime, Consumer { component ->
      if (logger.isTraceEnabled) logger.trace("Focused component in window: $component")
    })
  }

  /**
   * Reacts to every property change on the global keyboard focus manager. It reports the focus
   * owner when it descends from `window`, and null otherwise. When the lifetime ends, the listener
   * is removed and a final null is reported.
   */
  private fun trackFocusedComponentInWindow(window: Window, lifetime: Lifetime, listener: Consumer<Component?>) {
    val focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager()
    // reports the focus owner while it lies inside the given window
    val kfmListener = object : PropertyChangeListener {
      override fun propertyChange(evt: PropertyChangeEvent) {
        val focusOwner = focusManager.focusOwner
        listener.accept(if (focusOwner != null && SwingUtilities.isDescendingFrom(focusOwner, window)) focusOwner else null)
      }
    }
    lifetime.bracketIfAlive({
      focusManager.addPropertyChangeListener(kfmListener)
    }, {
      focusManager.removePropertyChangeListener(kfmListener)
      listener.accept(null)
    })
  }

  /**
   * Returns 0 while unbound.
   */
  fun drawOperationsCollected(): Int = graphicsAdapter?.drawOperationsCollected() ?: 0

  /**
   * Returns null while unbound; otherwise returns the adapter's result.
   */
  fun clearDrawOperations(): Unit? = graphicsAdapter?.clear()

  /**
   * Uses the window's graphics configuration, so the scratch image matches its colour model.
   */
  private fun createMockBuffer(): BufferedImage =
    ImageUtil.createImage(getGraphicsConfiguration(), 1, 1, BufferedImage.TYPE_INT_RGB)

  /**
   * The state text depends on `isBound`, followed by the Lux id and the window's class name.
   */
  override fun toString(): String {
    val state = if (isBound) {
      decryptString(-1854902640 - -16262, -1854902640 - -32476, 32545407274760L.toInt())
    } else {
      decryptString(-1854902640 - -16265, -1854902640 - -14982, 32545407274760L.toInt())
    }
    return javaClass.simpleName + "" + state +
           decryptString(-1854902640 - -16264, -1854902640 - -26917, 32545407274760L.toInt()) + luxId +
           decryptString(-1854902640 - -16267, -1854902640 - -17445, 32545407274760L.toInt()) + window.javaClass.simpleName + ""
  }

  companion object {
    private val encryptedStrings: Array<String?>
    private val decryptedStrings: Array<String?>
    /**
     * Shared by every adapter instance and incremented once per `addLocalComponent` call.
     */
    private var localComponentCounter = 0

    /**
     * Fills the encoded pool with 51 entries from two data blocks. In each block, the first chunk
     * length is fixed and every later length is read from the character that follows a chunk. The
     * decoded cache starts empty.
     */
    init {
      // the string pool is stored as length-prefixed XOR-encoded chunks in two parts
      val strings = arrayOfNulls<String>(51)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 13
      var position = -1
      var key = 5
      var secondPart = false
      while (true) {
        position++
        val chunk = data.substring(position, position + chunkLength)
        strings[count++] = decodeChunk(chunk, key)
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        if (secondPart) break
        data = ""
        dataLength = data.length
        chunkLength = 15
        position = -1
        key = 66
        secondPart = true
      }
      encryptedStrings = strings
      decryptedStrings = arrayOfNulls(51)
    }

    /**
     * XORs each character with `key` combined with a mask that repeats every seven positions, then
     * interns the result.
     */
    private fun decodeChunk(chunk: String, key: Int): String {
      val chars = chunk.toCharArray()
      var index = 0
      do {
        val mask = when (index % 7) {
          0 -> 76
          1 -> 57
          2 -> 58
          3 -> 39
          4 -> 106
          5 -> 52
          else -> 110
        }
        chars[index] = (chars[index].code xor (key xor mask)).toChar()
        index++
      } while (index < chars.size)
      return String(chars).intern()
    }

    /**
     * The slot is derived from `index` and `key`, and it must fall inside the 51-entry pool. The
     * first call for a slot decodes it and caches it, and later calls return the cached string.
     * Decoding alternates two rolling 8-bit keys between even and odd positions, and each key is
     * updated from the character just produced.
     */
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      val slot = (index xor key xor 0x2139) and 0xffff
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The first character's low byte, passed through `substitute`, gives the offset subtracted
        // from both starting keys; negative results wrap around by adding 256.
        val offset = substitute(chars[0].code and 0xff)
        val mixed = seed xor key
        var evenKey = (mixed and 0xff) - offset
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
            evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
          } else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }

    /**
     * A fixed lookup over 0..254. Any other input, including 255, maps to 25.
     */
    private fun substitute(value: Int): Int = when (value) {
      0 -> 109; 1 -> 42; 2 -> 105; 3 -> 185; 4 -> 189; 5 -> 234; 6 -> 203; 7 -> 199
      8 -> 79; 9 -> 62; 10 -> 6; 11 -> 130; 12 -> 215; 13 -> 40; 14 -> 31; 15 -> 255
      16 -> 67; 17 -> 164; 18 -> 129; 19 -> 22; 20 -> 3; 21 -> 24; 22 -> 38; 23 -> 125
      24 -> 146; 25 -> 69; 26 -> 11; 27 -> 225; 28 -> 50; 29 -> 53; 30 -> 7; 31 -> 119
      32 -> 158; 33 -> 55; 34 -> 171; 35 -> 124; 36 -> 52; 37 -> 168; 38 -> 140; 39 -> 154
      40 -> 120; 41 -> 170; 42 -> 111; 43 -> 47; 44 -> 0; 45 -> 226; 46 -> 95; 47 -> 123
      48 -> 98; 49 -> 245; 50 -> 85; 51 -> 156; 52 -> 132; 53 -> 180; 54 -> 35; 55 -> 5
      56 -> 240; 57 -> 141; 58 -> 148; 59 -> 2; 60 -> 94; 61 -> 72; 62 -> 249; 63 -> 195
      64 -> 63; 65 -> 167; 66 -> 190; 67 -> 232; 68 -> 183; 69 -> 41; 70 -> 68; 71 -> 15
      72 -> 151; 73 -> 71; 74 -> 80; 75 -> 210; 76 -> 134; 77 -> 45; 78 -> 90; 79 -> 81
      80 -> 251; 81 -> 84; 82 -> 74; 83 -> 150; 84 -> 139; 85 -> 48; 86 -> 162; 87 -> 218
      88 -> 9; 89 -> 39; 90 -> 112; 91 -> 243; 92 -> 12; 93 -> 194; 94 -> 136; 95 -> 216
      96 -> 29; 97 -> 100; 98 -> 37; 99 -> 137; 100 -> 179; 101 -> 60; 102 -> 70; 103 -> 126
      104 -> 231; 105 -> 143; 106 -> 233; 107 -> 56; 108 -> 116; 109 -> 13; 110 -> 115; 111 -> 101
      112 -> 33; 113 -> 173; 114 -> 176; 115 -> 204; 116 -> 36; 117 -> 178; 118 -> 184; 119 -> 212
      120 -> 135; 121 -> 127; 122 -> 200; 123 -> 28; 124 -> 44; 125 -> 239; 126 -> 114; 127 -> 91
      128 -> 207; 129 -> 145; 130 -> 122; 131 -> 19; 132 -> 230; 133 -> 165; 134 -> 66; 135 -> 64
      136 -> 157; 137 -> 166; 138 -> 21; 139 -> 26; 140 -> 246; 141 -> 254; 142 -> 248; 143 -> 73
      144 -> 206; 145 -> 241; 146 -> 96; 147 -> 161; 148 -> 177; 149 -> 43; 150 -> 152; 151 -> 46
      152 -> 104; 153 -> 102; 154 -> 106; 155 -> 228; 156 -> 247; 157 -> 188; 158 -> 163; 159 -> 208
      160 -> 8; 161 -> 242; 162 -> 169; 163 -> 187; 164 -> 219; 165 -> 250; 166 -> 213; 167 -> 77
      168 -> 186; 169 -> 217; 170 -> 197; 171 -> 147; 172 -> 205; 173 -> 76; 174 -> 144; 175 -> 82
      176 -> 92; 177 -> 133; 178 -> 32; 179 -> 196; 180 -> 153; 181 -> 201; 182 -> 88; 183 -> 89
      184 -> 220; 185 -> 110; 186 -> 227; 187 -> 237; 188 -> 97; 189 -> 174; 190 -> 202; 191 -> 107
      192 -> 59; 193 -> 155; 194 -> 236; 195 -> 159; 196 -> 138; 197 -> 57; 198 -> 20; 199 -> 65
      200 -> 78; 201 -> 222; 202 -> 192; 203 -> 87; 204 -> 83; 205 -> 209; 206 -> 221; 207 -> 27
      208 -> 128; 209 -> 252; 210 -> 18; 211 -> 191; 212 -> 4; 213 -> 10; 214 -> 17; 215 -> 16
      216 -> 224; 217 -> 160; 218 -> 103; 219 -> 253; 220 -> 235; 221 -> 244; 222 -> 121; 223 -> 142
      224 -> 61; 225 -> 198; 226 -> 14; 227 -> 58; 228 -> 175; 229 -> 113; 230 -> 23; 231 -> 238
      232 -> 172; 233 -> 193; 234 -> 1; 235 -> 182; 236 -> 214; 237 -> 117; 238 -> 30; 239 -> 34
      240 -> 93; 241 -> 108; 242 -> 75; 243 -> 118; 244 -> 229; 245 -> 51; 246 -> 49; 247 -> 223
      248 -> 99; 249 -> 211; 250 -> 54; 251 -> 131; 252 -> 181; 253 -> 149; 254 -> 86
      else -> 25
    }
  }
}

// Runs the action unless the lock is already held; the lock is released afterwards
private inline fun withReenterLock(lock: KMutableProperty0<Boolean>, action: () -> Unit) {
  // A held flag skips the action entirely rather than waiting, so nested updates are dropped. The
  // `finally` block clears the flag even when the action throws or returns non-locally.
  if (lock.get()) return
  lock.set(true)
  try {
    action()
  } finally {
    lock.set(false)
  }
}
