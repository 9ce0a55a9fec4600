/*
 * Keeps an application-wide registry of Lux component adapters, indexed both by a generated
 * integer id and by their AWT window, and binds each adapter to the controller connection once one
 * exists. luxifyComponent moves a Swing component into a new host dialog or window, leaves a
 * placeholder in its old parent, binds the host's adapter, and undoes this when the given lifetime
 * ends. Adapters created while no controller connection exists stay unbound until attachConnection
 * walks the registry again. Look-and-feel and UI-settings events refresh the component trees of
 * live adapters, and log and error texts come from encoded tables that the companion decodes on
 * demand and caches.
 */
package com.jetbrains.rdserver.lux.services

import com.intellij.codeWithMe.ClientId
import com.intellij.ide.ui.LafManagerListener
import com.intellij.ide.ui.UISettingsListener
import com.intellij.idea.AppMode
import com.intellij.openapi.MnemonicHelper
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.application.impl.LaterInvocator
import com.intellij.openapi.components.Service
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.editor.impl.view.FontLayoutService
import com.intellij.openapi.wm.IdeFrame
import com.intellij.openapi.wm.ex.WindowManagerEx
import com.intellij.openapi.wm.impl.IdeFrameImpl
import com.intellij.openapi.wm.impl.welcomeScreen.WelcomeFrame
import com.intellij.ui.components.JBLabel
import com.intellij.util.IJSwingUtilities
import com.intellij.util.containers.ContainerUtil
import com.intellij.util.ui.JBUI
import com.intellij.util.ui.UIUtil
import com.jetbrains.rd.ide.model.LuxLayoutSource
import com.jetbrains.rd.ide.model.LxIdeFrameRef
import com.jetbrains.rd.ide.model.LxLuxWindowRef
import com.jetbrains.rd.ide.model.LxNonLuxWindowRef
import com.jetbrains.rd.ide.model.LxWindowRef
import com.jetbrains.rd.platform.codeWithMe.lux.LuxImageCache
import com.jetbrains.rd.platform.util.idea.LifetimedService
import com.jetbrains.rd.platform.util.subscribe
import com.jetbrains.rd.ui.bindable.showingProperty
import com.jetbrains.rd.util.addUnique
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.lux.adapter.LuxComponentAdapter
import com.jetbrains.rdserver.lux.adapter.LuxDialogAdapter
import com.jetbrains.rdserver.lux.adapter.LuxFrameAdapter
import com.jetbrains.rdserver.lux.adapter.LuxPanelAdapter
import com.jetbrains.rdserver.lux.awt.LuxHostPanelDialog
import com.jetbrains.rdserver.lux.awt.LuxHostPanelWindow
import com.jetbrains.rdserver.lux.awt.LuxWindowWithAdapter
import java.awt.Component
import java.awt.Dialog
import java.awt.Frame
import java.awt.Window
import javax.swing.JComponent
import javax.swing.JFrame
import javax.swing.SwingConstants
import javax.swing.SwingUtilities
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Service
class LuxHostService : LifetimedService() {
  private val logger = Logger.getInstance(LuxHostService::class.java)
  /**
   * Separate logger whose name is a decoded prefix plus the class name; when its trace level is
   * on, luxifyComponent and failed binds also log a Throwable to capture the calling stack.
   */
  private val paranoidLogger = Logger.getInstance(
    decodeString(-1448978850 + -(-6657).toChar().code, -1448978850 + -(-121).toChar().code, 40829408180508L.toInt()) +
    LuxHostService::class.java.name)

  /**
   * Set only by postponeWelcomeFrameShowing and never cleared here, so each later call to
   * showWelcomeFrameIfPostponed repeats the welcome-frame check.
   */
  private var welcomeFramePostponed = false
  /**
   * Source of adapter ids handed out by register: the first is 0, and ids are not reused after an
   * adapter's lifetime ends.
   */
  private var componentCounter = 0
  private val adapters = HashMap<Int, LuxComponentAdapter>()
  /**
   * Reverse index from host window to adapter, filled by register next to adapters;
   * getAdapterByWindow and wrapWindowToLxRef read it.
   */
  private val windowToAdapter = HashMap<Window, LuxComponentAdapter>()
  val imageCache = LuxImageCache.Backend()

  /**
   * Weak set, so windows marked by doNotLuxifyWindow can still be garbage collected without being
   * removed.
   */
  private val ignoredWindows = ContainerUtil.createWeakSet<Window>()

  init {
    val seed = 40829408180508L.toInt()
    logger.trace { decodeString(-1448978850 + -(-6652).toChar().code, 1449109920 - (-13962).toChar().code, seed) }

    // Both subscriptions use the service lifetime, so they stop when the service is disposed; each
    // one triggers a full refresh of all live adapters.
    subscribe(ApplicationManager.getApplication().messageBus, lifetime, UISettingsListener.TOPIC) {
      updateUIForLuxComponents()
    }
    subscribe(ApplicationManager.getApplication().messageBus, lifetime, LafManagerListener.TOPIC) {
      updateUIForLuxComponents()
    }

    imageCache.onItemsRemoved { items ->
      lifetime.coroutineScope.launch(Dispatchers.EDT + ModalityState.any().asContextElement()) {
      }
    }
  }

  /**
   * Getter with no backing field, which is why init can use it before this declaration.
   */
  val lifetime: Lifetime
    get() = serviceLifetime

  fun postponeWelcomeFrameShowing() {
    logger.trace { decodeString(-1812960240 + -(-30716).toChar().code, 1812960240 + (-25549).toChar().code, 3905938287943L.toInt()) }
    welcomeFramePostponed = true
  }

  fun showWelcomeFrameIfPostponed() {
    if (!welcomeFramePostponed) {
      return
    }

    logger.trace { decodeString(-921553170 + -(-6997).toChar().code, -921684240 - -(-6865).toChar().code, 69583686785803L.toInt()) }
    @Suppress("UnstableApiUsage")
    WelcomeFrame.showIfNoProjectOpened()
  }

  /**
   * Non-controller connections are rejected with an error. Otherwise the postponed welcome frame
   * is shown first, then every adapter registered so far is offered to bindIfPossible, which picks
   * up those skipped while no controller existed.
   */
  internal fun attachConnection(connection: LuxHostConnection) {
    val seed = 54606884113744L.toInt()

    if (!connection.isControllerConnection) {
      logger.error(decodeString(-669898770 + -(-23600).toChar().code, -669898770 + -(-26000).toChar().code, seed))
      return
    }

    showWelcomeFrameIfPostponed()

    logger.trace { decodeString(-669898770 + -(-23601).toChar().code, -669898770 - 29167, seed) + connection }

    adapters.values.forEach {
      bindIfPossible(it)
    }
  }

  /**
   * Does nothing without a controller connection. Runs the refresh under that connection's client
   * id, and skips adapters whose lifetime has already ended.
   */
  private fun updateUIForLuxComponents() {
    val seed = 122854490092775L.toInt()
    val connection = LuxHostConnection.controllerInstance
    if (connection == null) {
      logger.trace { decodeString(-1245558210 - 3220, 1245558210 + 6172, seed) }
      return
    }

    logger.trace { decodeString(-1245558210 - 3209, 1245558210 + 302, seed) }

    ClientId.withExplicitClientId(connection.session.clientId) {
      // as updating UI might add new adapters, we need to take a copy
      adapters.values.toList().forEach {
        if (it.lifetime.isAlive) {
          IJSwingUtilities.updateComponentTreeUI(it.window)
        }
      }
    }
  }

  /**
   * IDE frames and windows marked by doNotLuxifyWindow are never bound; everything else is.
   */
  private fun shouldBindAdapter(adapter: LuxComponentAdapter): Boolean {
    val window = adapter.window
    if (window is IdeFrameImpl) {
      return false
    }
    if (ignoredWindows.contains(window)) {
      return false
    }
    return true
  }

  /**
   * Only affects later bind attempts, since nothing here unbinds an adapter that is already bound.
   */
  fun doNotLuxifyWindow(window: Window) {
    logger.trace { decodeString(-544071570 - 19959, 544071570 + 12685, 80105979140903L.toInt()) + window }
    ignoredWindows.add(window)
  }

  /**
   * Returns the adapter of a new host window holding component. A dead lifetime is reported as an
   * error but the call still goes on.
   */
  fun luxifyComponent(
    lifetime: Lifetime,
    component: Component,
    fosterParent: Component? = null,
    explicitOwner: Window? = null,
    trackVisibility: Boolean = false,
    useDialogHost: Boolean = true,
    layoutSource: LuxLayoutSource = LuxLayoutSource.Frontend): LuxPanelAdapter {
    val seed = 109321846592789L.toInt()
    if (lifetime.isNotAlive) {
      logger.error(decodeString(-2044036650 - -8811, 2044036650 - 10421, seed))
    }

    logger.trace { decodeString(-2044036650 - -8810, 2044036650 - 3432, seed) + component }
    if (paranoidLogger.isTraceEnabled) {
      paranoidLogger.trace(Throwable())
    }

    // The parent is captured before substituteComponent detaches the component, because host
    // creation and the cleanup below both need the original parent.
    val maybeComponentParent = component.parent
    val maybePlaceholder = if (maybeComponentParent != null) substituteComponent(lifetime, component) else null
    MnemonicHelper.init(component)

    // A component already inside a Lux host window should not be luxified again, which the
    // assertion below checks.
    val windowFrombridge = if (maybeComponentParent != null) SwingUtilities.windowForComponent(maybeComponentParent) else null
    logger.assertTrue(windowFrombridge !is LuxWindowWithAdapter, decodeString(-2044036650 - -8825, 2044036650 - 12322, seed))
    // Owner priority: explicitOwner, then the window of the old parent, then the topmost modal
    // Dialog. If all are null the host falls back to the visible IDE frame.
    val fallbackOwner = explicitOwner
                        ?: windowFrombridge
                        ?: LaterInvocator.getCurrentModalEntities().filterIsInstance<Dialog>().lastOrNull()

    val host = if (useDialogHost) {
      // A dialog host accepts only a Frame or Dialog owner, so an owner that is a plain Window is
      // replaced by the visible frame here, while the window host accepts any Window.
      LuxHostPanelDialog(lifetime, fallbackOwner as? Frame ?: fallbackOwner as? Dialog ?: fallbackParentWindow(), component, maybeComponentParent, layoutSource)
    } else {
      LuxHostPanelWindow(lifetime, fallbackOwner ?: fallbackParentWindow(), component, maybeComponentParent, layoutSource)
    }

    logger.trace {
      decodeString(-2044036650 - -8823, -2044036650 - -16246, seed) + host +
      decodeString(-2044036650 - -8822, -2044036650 - -15012, seed) + explicitOwner +
      decodeString(-2044036650 - -8821, -2044036650 - -2253, seed) + host.parent
    }

    // If no controller connection exists yet, this bind is skipped and is retried by
    // attachConnection.
    bindIfPossible((host as LuxWindowWithAdapter).adapter)
    UIUtil.setFosterParent(host, fosterParent ?: maybeComponentParent)

    lifetime.onTerminationIfAlive {
      val terminationSeed = 87436288998301L.toInt()
      logger.trace {
        decodeString(655218930 - 9724, 655218930 - 12645, terminationSeed) + host +
        decodeString(655218930 - 9725, 655218930 - 15572, terminationSeed) + component
      }

      UIUtil.setFosterParent(host, null)
      host.dispose()
      // A component that had no parent is detached from the disposed host here; one that had a
      // parent is put back by the closing half of substituteComponent.
      if (maybeComponentParent == null && SwingUtilities.isDescendingFrom(component, host)) {
        component.parent.remove(component)
      }
    }

    // With trackVisibility, the host content pane mirrors whether the placeholder is showing, e.g.
    // the host content hides when the placeholder's tab is switched away.
    if (trackVisibility && maybePlaceholder != null) {
      maybePlaceholder.showingProperty().advise(lifetime) { visible ->
        val visibilitySeed = 104995414209306L.toInt()
        logger.trace {
          decodeString(-643684770 - -21526, -643684770 - -22494, visibilitySeed) + component +
          decodeString(-643684770 - -21527, 643684770 - 16621, visibilitySeed) +
          (if (!visible) decodeString(-643684770 - -21525, -643684770 - -12246, visibilitySeed) else "") +
          decodeString(-643684770 - -21528, 643684770 - 14652, visibilitySeed)
        }
        host.contentPane.isVisible = visible
      }
    }

    return (host as LuxWindowWithAdapter).adapter
  }

  private fun fallbackParentWindow(): JFrame {
    return WindowManagerEx.getInstanceEx().findVisibleFrame()
  }

  /**
   * Swaps component for a placeholder in its parent for the span of lifetime and returns the
   * placeholder. Both components get a client-property flag while swapped.
   */
  private fun substituteComponent(lifetime: Lifetime, component: Component): Component {
    val placeholder = generatePlaceholder(component)
    val parent = component.parent

    lifetime.bracketIfAlive(
      {
        val seed = 39137899333252L.toInt()
        logger.trace { decodeString(2137620630 + 20307, -2137620630 - 27585, seed) + component }
        (component as? JComponent)?.putClientProperty(decodeString(2137620630 + 20320, 2137620630 + 18156, seed), true)
        placeholder.putClientProperty(decodeString(2137620630 + 20321, -2137620630 - 12391, seed), true)

        parent.remove(component)
        parent.add(placeholder)
      },
      {
        // Restoring runs under the local client id. The component is first taken out of whatever
        // parent it has now, typically the host.
        ClientId.withExplicitClientId(ClientId.localId) {
          val seed = 10649418038984L.toInt()
          logger.trace { decodeString(2100921030 - (-29938).toChar().code, 2100921030 - (-13057).toChar().code, seed) + component }
          component.parent?.remove(component)

          // The component is returned only if the placeholder is still in the original parent;
          // otherwise it stays detached.
          if (placeholder.parent == parent) {
            parent.remove(placeholder)
            parent.add(component)
          }

          (component as? JComponent)?.putClientProperty(
            decodeString(2100921030 - (-29941).toChar().code, -2100921030 - -(-1515).toChar().code, seed), null)
          placeholder.putClientProperty(
            decodeString(2100921030 - (-29941).toChar().code, -2100921030 - -(-1515).toChar().code, seed), null)
        }
      })

    return placeholder
  }

  /**
   * Copies the component's bounds and background so the placeholder fills the same area until the
   * parent lays it out again.
   */
  private fun generatePlaceholder(component: Component): JComponent {
    val placeholder = JBLabel(SplitBackendBundle.message(
      decodeString(803721240 + (-6780).toChar().code, 803721240 + (-17248).toChar().code, 97198601092291L.toInt())))
    placeholder.horizontalAlignment = SwingConstants.CENTER

    val panel = JBUI.Panels.simplePanel(placeholder)
    panel.bounds = component.bounds
    panel.background = component.background
    return panel
  }

  /**
   * The id is taken before the counter is incremented, so the first adapter gets 0. Both maps are
   * tied to lifetime through addUnique.
   */
  fun register(lifetime: Lifetime, adapter: LuxComponentAdapter): Int {
    val id = componentCounter++
    adapters.addUnique(lifetime, id, adapter)
    windowToAdapter.addUnique(lifetime, adapter.window, adapter)
    return id
  }

  /**
   * Without a controller connection the adapter is left unbound and only a trace is written;
   * attachConnection binds it later.
   */
  fun bindIfPossible(adapter: LuxComponentAdapter) {
    val seed = 48585002699008L.toInt()
    if (shouldBindAdapter(adapter)) {
      val connection = LuxHostConnection.controllerInstance
      if (connection == null) {
        logger.trace {
          decodeString(-332655660 - -11404, -332655660 - 455, seed) + adapter +
          decodeString(-332655660 - -11405, -332655660 - -23861, seed)
        }
        if (paranoidLogger.isTraceEnabled) {
          paranoidLogger.trace(Throwable())
        }
        return
      }

      adapter.bindTo(connection)
    }
  }

  fun getAdapterByWindow(window: Window?): LuxComponentAdapter? {
    return window?.let { windowToAdapter[it] }
  }

  fun wrapWindowToLxRef(window: Window?): LxWindowRef? {
    val adapter = window?.let { windowToAdapter[window] }
    // Order matters: IdeFrame is tested before Frame, and every other Frame maps to a non-Lux
    // reference even when it has an adapter. Only non-Frame windows with an adapter, such as a
    // host dialog, get LxLuxWindowRef with the adapter's luxId.
    return when {
      window == null -> null
      window is IdeFrame -> LxIdeFrameRef()
      window is Frame -> LxNonLuxWindowRef()
      adapter != null -> LxLuxWindowRef(adapter.luxId)
      else -> LxNonLuxWindowRef()
    }
  }

  fun getAdapter(id: Int): LuxComponentAdapter? {
    return adapters[id]
  }

  /**
   * Finds a frame adapter whose window is an IDE frame; with several, HashMap iteration order
   * decides which one is returned.
   */
  fun getMainWindow(): LuxFrameAdapter? {
    return adapters.values.filterIsInstance<LuxFrameAdapter>().find { it.window is IdeFrameImpl }
  }

  /**
   * Returns some modal dialog adapter; with several open, which one comes back is not tied to id
   * or nesting order.
   */
  fun getCurrentModalWindow(): LuxDialogAdapter? {
    return adapters.values.filterIsInstance<LuxDialogAdapter>().find { it.isModal }
  }


  companion object {
    // Strings of this class are kept encoded and decoded on first use.
    private val STRING_MASK = intArrayOf(51, 50, 40, 117, 52, 106, 44)
    /**
     * Both masks have 7 entries, matching the i % 7 indexing in decodeBlob.
     */
    private val COMPANION_STRING_MASK = intArrayOf(117, 41, 98, 52, 83, 106, 62)

    /**
     * 256-entry table indexed by the low byte of an encoded string's first character; decode
     * subtracts the looked-up value from both starting keys.
     */
    private val STRING_KEYS = intArrayOf(
      132, 251, 26, 22, 225, 179, 141, 237, 252, 196,
      117, 62, 246, 101, 239, 148, 47, 82, 207, 157,
      219, 11, 184, 177, 244, 212, 216, 84, 90, 40,
      144, 254, 229, 163, 176, 60, 74, 213, 98, 154,
      188, 178, 193, 89, 96, 202, 27, 68, 49, 5,
      58, 234, 69, 172, 221, 42, 99, 33, 205, 166,
      138, 152, 118, 35, 70, 2, 167, 64, 120, 79,
      147, 48, 155, 248, 51, 243, 31, 146, 187, 174,
      161, 170, 104, 143, 0, 59, 171, 23, 195, 1,
      232, 165, 37, 24, 83, 102, 30, 183, 192, 100,
      201, 158, 87, 224, 242, 113, 137, 129, 139, 231,
      197, 39, 6, 19, 3, 222, 55, 4, 235, 76,
      241, 21, 14, 253, 34, 107, 72, 97, 185, 54,
      133, 150, 211, 134, 17, 8, 29, 236, 122, 20,
      92, 245, 94, 112, 28, 151, 142, 53, 80, 249,
      162, 108, 130, 164, 85, 78, 114, 65, 255, 190,
      73, 194, 240, 119, 77, 93, 247, 127, 16, 52,
      215, 131, 206, 38, 227, 191, 25, 91, 10, 43,
      18, 109, 168, 115, 15, 210, 95, 46, 182, 12,
      57, 169, 110, 208, 136, 145, 106, 198, 209, 181,
      233, 128, 124, 226, 189, 140, 121, 63, 45, 156,
      220, 200, 66, 56, 238, 61, 81, 123, 50, 13,
      159, 7, 214, 116, 228, 204, 103, 180, 160, 75,
      111, 203, 86, 105, 32, 223, 153, 250, 36, 173,
      67, 71, 88, 9, 230, 175, 217, 135, 149, 125,
      41, 126, 44, 218, 199, 186)

    private val COMPANION_STRING_KEYS = intArrayOf(
      158, 169, 15, 165, 195, 70, 155, 54, 4, 33,
      198, 5, 208, 55, 175, 75, 39, 38, 59, 146,
      161, 127, 168, 210, 86, 159, 249, 1, 96, 16,
      120, 12, 26, 125, 177, 108, 173, 134, 28, 253,
      51, 202, 254, 19, 205, 18, 112, 10, 24, 243,
      232, 106, 251, 150, 13, 124, 156, 84, 222, 143,
      174, 46, 87, 246, 132, 213, 171, 192, 216, 190,
      149, 224, 52, 2, 114, 220, 47, 162, 97, 236,
      151, 154, 185, 49, 62, 229, 152, 176, 73, 0,
      141, 53, 139, 27, 58, 100, 71, 223, 189, 99,
      252, 78, 178, 123, 66, 7, 183, 138, 41, 199,
      64, 241, 8, 225, 37, 104, 48, 153, 50, 164,
      43, 242, 211, 247, 60, 25, 103, 119, 79, 105,
      111, 142, 30, 215, 94, 217, 214, 237, 90, 227,
      129, 204, 115, 218, 36, 221, 11, 91, 35, 9,
      231, 68, 57, 186, 235, 122, 137, 83, 179, 182,
      140, 61, 157, 145, 228, 234, 167, 32, 110, 180,
      184, 17, 148, 193, 23, 40, 244, 34, 128, 42,
      126, 144, 188, 6, 109, 206, 45, 20, 248, 135,
      121, 89, 196, 191, 69, 201, 14, 65, 93, 226,
      219, 101, 160, 72, 163, 85, 250, 107, 170, 118,
      98, 255, 136, 212, 240, 74, 92, 130, 21, 80,
      95, 238, 117, 63, 81, 245, 82, 3, 200, 197,
      203, 67, 29, 233, 44, 77, 239, 131, 207, 88,
      22, 187, 181, 102, 113, 194, 230, 76, 56, 133,
      116, 172, 209, 147, 31, 166)

    /**
     * Encoded and cached decoded strings share slot numbers, so decode fills decoded[slot] from
     * encoded[slot] on its first use.
     */
    private val encodedStrings = arrayOfNulls<String>(51)
    private val decodedStrings = arrayOfNulls<String>(51)
    private val companionEncodedStrings = arrayOfNulls<String>(3)
    private val companionDecodedStrings = arrayOfNulls<String>(3)

    init {
      // The second call for encodedStrings starts at the count returned by the first, so the two
      // blobs fill consecutive slots.
      val count = decodeBlob("", 16, 111, STRING_MASK, encodedStrings, 0)
      decodeBlob("", 30, 118, STRING_MASK, encodedStrings, count)
      decodeBlob("", 20, 100, COMPANION_STRING_MASK, companionEncodedStrings, 0)

      // Only on a remote development host is the font layout service replaced by a Lux wrapper
      // around the current instance.
      if (AppMode.isRemoteDevHost()) {
        FontLayoutService.setInstance(LuxFontLayoutService(FontLayoutService.getInstance()))
      }
    }

    /**
     * Throws when the service is missing, with the class name, its class loader and the current
     * client id in the message.
     */
    @JvmStatic
    fun getInstance(): LuxHostService {
      val clazz = LuxHostService::class.java
      val seed = 56893684246567L.toInt()
      return ApplicationManager.getApplication().getService(clazz)
             ?: throw RuntimeException(decodeCompanionString(1747556310 - 12422, -1747556310 - -31205, seed) + clazz.name +
                                       decodeCompanionString(1747556310 - 12421, -1747556310 - -26683, seed) + clazz.classLoader +
                                       decodeCompanionString(1747556310 - 12420, 1747556310 - 24127, seed) +
                                       ClientId.currentOrNull + ")")
    }

    /**
     * Splits blob into segments: the first has firstLength chars, and each later one is preceded
     * by a char whose code gives its length. For example "abc" + char(2) + "de" with firstLength 3
     * yields "abc" then "de", stops at start 6, and returns offset + 2. Every char is XORed with
     * key XOR mask[i % 7].
     */
    private fun decodeBlob(blob: String, firstLength: Int, key: Int, mask: IntArray, target: Array<String?>, offset: Int): Int {
      var count = offset
      var length = firstLength
      var start = 0
      while (true) {
        val chars = blob.substring(start, start + length).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor mask[i % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        start += length
        if (start >= blob.length) {
          return count
        }
        length = blob[start].code
        start++
      }
    }

    private fun decode(encoded: Array<String?>, decoded: Array<String?>, keys: IntArray, slotMask: Int,
                       index: Int, key: Int, seed: Int): String {
      // Slot is index XOR seed XOR slotMask, kept to 16 bits; a cached result for that slot is
      // returned without decoding again.
      val slot = (index xor seed xor slotMask) and 0xffff
      decoded[slot]?.let { return it }

      val chars = encoded[slot]!!.toCharArray()
      val shift = keys[chars[0].code and 0xff]
      val mixed = key xor seed
      // Starting keys come from the low byte and the second byte of key XOR seed, minus shift and
      // wrapped into 0..255. For example a low byte of 5 with shift 32 gives -27, then 229.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Each key is rotated right by 3 within 8 bits and XORed with the char just decoded. For
          // example key 0x10 rotates to 0x02, and with decoded char 0x41 becomes 0x43, so each
          // char depends on earlier chars of the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decoded[slot] = result
      return result
    }

    /**
     * The two wrappers differ only in the arrays, key table and slot mask they pass to decode.
     */
    private fun decodeString(index: Int, key: Int, seed: Int): String =
      decode(encodedStrings, decodedStrings, STRING_KEYS, 0xffff8942.toInt(), index, key, seed)

    private fun decodeCompanionString(index: Int, key: Int, seed: Int): String =
      decode(companionEncodedStrings, companionDecodedStrings, COMPANION_STRING_KEYS, 0xffff8f77.toInt(), index, key, seed)
  }
}
