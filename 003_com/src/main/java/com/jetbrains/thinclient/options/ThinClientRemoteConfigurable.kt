/*
 * Shows a settings page whose content and optional top bar are built on the remote side and shown
 * inside the local settings editor. createComponent returns a loading panel and registers a
 * ConfigurableModel in the settings session. When that panel is first shown, requestContent and
 * requestTopComponent publish component models and wait once for the remote views, which then
 * replace the spinner. isModified, apply and reset only fire signals on that model. Views are also
 * registered in a shared cache with callbacks that drop them only when they are neither cached nor
 * visible, and disposeUIResources ends the lifetime that every subscription and registration hangs
 * on. createComponent must run before either request method, which otherwise throws
 * IllegalStateException.
 */
package com.jetbrains.thinclient.options

import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.options.Configurable.NoMargin
import com.intellij.openapi.options.Configurable.NoScroll
import com.intellij.openapi.options.Configurable.TopComponentController
import com.intellij.openapi.options.Configurable.TopComponentProvider
import com.intellij.openapi.options.Configurable.VariableProjectAppLevel
import com.intellij.openapi.options.SearchableConfigurable
import com.intellij.openapi.options.ex.HierarchicalConfigurable
import com.intellij.openapi.options.ex.Weighted
import com.intellij.openapi.options.newEditor.ConfigurableMarkerProvider
import com.intellij.openapi.options.newEditor.ConfigurableProjectProvider
import com.intellij.openapi.options.newEditor.ExternalUpdateRequest
import com.intellij.openapi.options.newEditor.SettingsEditor
import com.intellij.openapi.project.Project
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.rd.defineNestedLifetime
import com.intellij.openapi.util.NlsContexts
import com.intellij.ui.AncestorListenerAdapter
import com.intellij.ui.ComponentUtil
import com.intellij.ui.ScrollPaneFactory
import com.intellij.ui.components.ActionLink
import com.intellij.ui.components.JBLoadingPanel
import com.intellij.util.ui.JBUI.Borders.empty
import com.intellij.util.ui.JBUI.size
import com.intellij.util.ui.components.BorderLayoutPanel
import com.jetbrains.codeWithMe.model.BeControlConfigurableComponentContent
import com.jetbrains.codeWithMe.model.ConfigurableChild
import com.jetbrains.codeWithMe.model.ConfigurableComponent
import com.jetbrains.codeWithMe.model.ConfigurableInfo
import com.jetbrains.codeWithMe.model.ConfigurableModel
import com.jetbrains.codeWithMe.model.EmptyConfigurableComponentContent
import com.jetbrains.codeWithMe.model.RemoteSettingsSession
import com.jetbrains.codeWithMe.model.TopComponentControllerModel
import com.jetbrains.codeWithMe.model.TopComponentModel
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rd.ui.bindable.getView
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.put
import com.jetbrains.rd.util.reactive.adviseOnce
import com.jetbrains.rd.util.reactive.fire
import com.jetbrains.rdclient.protocol.IPermittedModalities
import java.awt.BorderLayout
import java.awt.Component
import javax.swing.Box
import javax.swing.BoxLayout
import javax.swing.JComponent
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.event.AncestorEvent
import javax.swing.event.AncestorListener
import org.jetbrains.annotations.Contract

/**
 * configurableInfo supplies the id, names, weight, parent, project and top-component flag used
 * below. settingsSession holds the model registry. session is used to look up the per-session
 * settings manager and helper.
 */
internal open class ThinClientRemoteConfigurable(
  private val settingsSession: RemoteSettingsSession,
  private val session: ClientAppSession,
  private val configurableInfo: ConfigurableInfo
) : HierarchicalConfigurable, Weighted, TopComponentProvider, VariableProjectAppLevel, ConfigurableProjectProvider,
    ConfigurableMarkerProvider, NoScroll, NoMargin, SearchableConfigurable, RemoteConfigurableMarker {

  /**
   * Every subscription, nested disposable and model registration made for the Swing view hangs on
   * this lifetime, so terminating it in disposeUIResources releases all of them at once.
   */
  private val mySwingComponentLifetimeDefinition =
    ThinClientRemoteSettingsManager.getInstance(session).defineNestedLifetime()
  private val mySwingComponentLifetime: Lifetime
    get() = mySwingComponentLifetimeDefinition.lifetime

  /**
   * Set by createComponent; requestContent and requestTopComponent throw while it is still null.
   */
  private var myConfigurableModel: ConfigurableModel? = null

  private var myLoadingPanel: JBLoadingPanel? = null
  @Suppress("MemberVisibilityCanBePrivate")
  var myLoadingPanelContent: JComponent? = null
  /**
   * Kept in step by the loading panel's ancestor listener; while true,
   * disposeContentComponentIfPossible leaves the content in place.
   */
  var isLoadingPanelVisible = false
  var myTopComponent: JComponent? = null

  // Always non-null if isAvailable
  private val myTopComponentPanel = lazy { if (isAvailable()) JPanel(BorderLayout()) else null }
  /**
   * Kept in step by the top panel's ancestor listener; while true, disposeTopComponentIfPossible
   * does nothing.
   */
  private var isTopComponentPanelVisible = false

  /**
   * The local controller comes from getCenterComponent and the remote model comes from the
   * protocol, in either order. Linking happens in tryToLinkRemoteTopComponentController once both
   * are present, and the flag stops a second set of subscriptions.
   */
  private var localTopComponentController: TopComponentController? = null
  private var remoteTopComponentControllerModel: TopComponentControllerModel? = null
  private var isRemoteTopComponentControllerLinked = false

  /**
   * When set, these take priority over the values in configurableInfo in getId and getParentId.
   */
  private var overriddenId: String? = null
  private var overriddenParentId: String? = null

  /**
   * Looked up once, at construction, for the project named in configurableInfo; null is passed for
   * application-level pages.
   */
  internal val directTransferComponentsCache =
    ThinClientRemoteSettingsManager.getInstance(session).getDirectTransferComponentsCache(getProject())

  fun overrideId(newId: String) {
    overriddenId = newId
  }

  fun overrideParentId(newParentId: String) {
    overriddenParentId = newParentId
  }

  override fun getId(): String {
    return overriddenId ?: configurableInfo.id
  }

  init {
    // When the lifetime ends, views this instance put into the shared cache are taken out again,
    // and the link flag is cleared because its subscriptions ended with the same lifetime.
    mySwingComponentLifetime.onTermination {
      LOG.trace(decodeString(1918602660 + 16674, -1918602660 - 15549, 44352208646308L.toInt()) + getId())
      myLoadingPanelContent?.let {
        directTransferComponentsCache.remove(it)
      }
      myTopComponent?.let {
        directTransferComponentsCache.remove(it)
      }
      isRemoteTopComponentControllerLinked = false
    }
  }

  override fun createComponent(): JComponent? {
    // Called first so the protocol may be pumped under the modality that is current while the
    // settings dialog builds its component.
    IPermittedModalities.getInstance().allowPumpProtocolUnderCurrentModality()

    // The panel's disposable is nested in the Swing lifetime, so terminating the lifetime disposes
    // the panel as well.
    val loadingPanel = JBLoadingPanel(BorderLayout(), mySwingComponentLifetime.createNestedDisposable())
    loadingPanel.name = decodeString(1088536350 + 65421, -1088536350 - 54407, 132829364961474L.toInt())
    myLoadingPanel = loadingPanel
    // The spinner stays until setLoadedContent adds the remote view.
    loadingPanel.startLoading()

    // Loads the content once the panel is shown and tracks its visibility
    loadingPanel.addAncestorListener(object : AncestorListener {
      // Runs on every show, but both request methods return early once their model is set, so
      // showing the page again does not request the views twice.
      override fun ancestorAdded(event: AncestorEvent) {
        isLoadingPanelVisible = true
        requestContent()
        if (isAvailable()) {
          requestTopComponent()
        }
      }

      override fun ancestorRemoved(event: AncestorEvent) {
        isLoadingPanelVisible = false
      }

      override fun ancestorMoved(event: AncestorEvent) {
      }
    })

    if (this.isAvailable()) {
      myTopComponentPanel.value?.addAncestorListener(object : AncestorListenerAdapter() {
        override fun ancestorAdded(event: AncestorEvent) {
          isTopComponentPanelVisible = true
        }

        override fun ancestorRemoved(event: AncestorEvent) {
          isTopComponentPanelVisible = false
        }
      })
    }

    // The model is keyed by configurableInfo.id, even after overrideId has changed what getId
    // returns.
    val configurableModel = ConfigurableModel(configurableInfo.id)
    // Each change of the remote modified flag asks the settings editor to query this configurable
    // again, which calls isModified.
    configurableModel.isModified.advise(mySwingComponentLifetime) {
      ApplicationManager.getApplication().messageBus
        .syncPublisher(ExternalUpdateRequest.TOPIC)
        .requestUpdate(this@ThinClientRemoteConfigurable)
    }

    this.myConfigurableModel = configurableModel

    // The registration is tied to the Swing lifetime and is removed when the lifetime ends.
    settingsSession.configurablesModels.put(mySwingComponentLifetime, configurableInfo.id, configurableModel)

    return loadingPanel
  }

  internal fun requestContent() {
    val configurableModel = this.myConfigurableModel ?: throw IllegalStateException()

    // A non-null contentComponent means a request is still pending or already answered.
    // disposeContentComponentIfPossible sets it back to null, which allows a new request.
    if (configurableModel.contentComponent.value != null) {
      // Already requested before
      return
    }

    val contentComponent = ConfigurableComponent()
    // The handler runs for the first content value only. Any content type other than the two
    // handled here throws.
    contentComponent.content.adviseOnce(mySwingComponentLifetime) { contentModel ->
      val view: JComponent = when (contentModel) {
        is BeControlConfigurableComponentContent -> contentModel.beControl.getView(this.mySwingComponentLifetime)
        is EmptyConfigurableComponentContent -> this.createDefaultContent()
        else -> throw IllegalStateException(
          decodeString(-954451740 + 1844, 954451740 + 11372, 99030015393381L.toInt()) + contentModel::class.java)
      }

      LOG.trace(decodeString(-954451740 + 1847, -954451740 - 2304, 99030015393381L.toInt()) + this.getId())

      // Hands the cache the view together with a reference to disposeContentComponentIfPossible.
      this.directTransferComponentsCache.putAsFirst(view, this::disposeContentComponentIfPossible)

      this.setLoadedContent(this.myLoadingPanel ?: throw IllegalStateException(), view)
    }
    // Published only after the handler is attached, so a reply cannot arrive before anything
    // listens for it.
    configurableModel.contentComponent.set(contentComponent)
  }

  internal fun requestTopComponent() {
    val configurableModel = this.myConfigurableModel ?: throw IllegalStateException()

    if (configurableModel.topComponentModel.value != null) {
      // Already requested before
      return
    }

    val topComponentModel = TopComponentModel()
    // Handles only the first top component value: builds its view, registers it with the cache and
    // adds it to the top panel.
    topComponentModel.topComponent.adviseOnce(mySwingComponentLifetime) { topComponent ->
      val view = topComponent.getView(this.mySwingComponentLifetime)
      this.myTopComponent = view

      LOG.trace(decodeString(1293136620 + 40158, -1293136620 - 36723, 129006639493554L.toInt()) + this.getId())

      this.directTransferComponentsCache.putAsFirst(view, this::disposeTopComponentIfPossible)

      // The panel is null only when isAvailable is false. requestTopComponent is only called when
      // isAvailable is true.
      val topComponentPanel = this.myTopComponentPanel.value
                              ?: throw IllegalStateException(
                                decodeString(1293136620 + 40159, 1293136620 + 49673, 129006639493554L.toInt()))

      topComponentPanel.add(view, decodeString(1293136620 + 40171, -1293136620 - 29924, 129006639493554L.toInt()))
      topComponentPanel.revalidate()
    }
    // Either this subscription or getCenterComponent can come second. Whichever does completes the
    // link.
    topComponentModel.topComponentControllerModel.adviseOnce(this.mySwingComponentLifetime) {
      this.remoteTopComponentControllerModel = it
      this.tryToLinkRemoteTopComponentController()
    }

    // Set after both subscriptions, for the same reason as contentComponent in requestContent.
    configurableModel.topComponentModel.set(topComponentModel)
  }

  /**
   * Stops the spinner before adding the view and records the view, so disposal can find and remove
   * it later.
   */
  private fun setLoadedContent(loadingPanel: JBLoadingPanel, component: JComponent) {
    loadingPanel.stopLoading()
    myLoadingPanelContent = component
    loadingPanel.add(component, decodeString(-1833407160 - 14689, 1833407160 + 20306, 112267983572365L.toInt()))
    component.revalidate()
  }

  /**
   * Restarts the spinner, so if the page is shown again it shows loading until a fresh request is
   * answered.
   */
  private fun removeLoadedContent(loadingPanel: JBLoadingPanel) {
    myLoadingPanelContent?.let {
      this.myLoadingPanel?.contentPanel?.remove(it)
    }

    myLoadingPanelContent = null

    loadingPanel.startLoading()
  }

  /**
   * Builds a local page when the remote side sends empty content. With no children it shows a
   * centred message and asks for 800x600. Otherwise it shows the description and, below it, one
   * link per child; for example, three children produce a 10-pixel strut followed by three links
   * stacked vertically.
   */
  private fun createDefaultContent(): JComponent {
    val wrapper = BorderLayoutPanel()
    wrapper.border = empty(11, 16, 16, 16)
    val children = configurableInfo.children
    if (children.isNullOrEmpty()) {
      val message = IdeBundle.message(decodeString(-1951370160 + 28079, -1951370160 + 31419, 93091072515988L.toInt()))
      wrapper.add(decodeString(-1951370160 + 28065, 1951370160 - 5530, 93091072515988L.toInt()),
                  JLabel(message, JLabel.CENTER))
      wrapper.preferredSize = size(800, 600)
      return wrapper
    }

    // Falls back to the display name when there is no description.
    val description = configurableInfo.description ?: configurableInfo.displayName
    wrapper.addToTop(JLabel(description))
    val customPanel = JPanel()
    customPanel.layout = BoxLayout(customPanel, BoxLayout.Y_AXIS)
    customPanel.add(Box.createVerticalStrut(10))
    wrapper.add(customPanel, decodeString(-1951370160 + 28065, 1951370160 - 5530, 93091072515988L.toInt()))

    children.forEach { element ->
      val child = element as? ConfigurableChild ?: return@forEach
      customPanel.add(ActionLink(child.displayName) {
        // Looks up the local configurable for the child id at click time. If none is found, the
        // click only logs a warning.
        val localConfigurable = ThinClientRemoteSettingsConfigurationGroupsHelper.getInstance(session)
          .getConfigurableFromId(this.getProject(), child.id)

        if (localConfigurable == null) {
          LOG.warn(decodeString(-1149221760 - 58686, 1149352830 - 65150, 34919233397049L.toInt()) + child.id +
                   decodeString(-1149221760 - 58675, 1149352830 - 59809, 34919233397049L.toInt()))
          return@ActionLink
        }

        // Selection works only while the wrapper sits inside a SettingsEditor; otherwise the click
        // does nothing.
        val settingsEditor = ComponentUtil.getParentOfType(SettingsEditor::class.java, wrapper as Component)
        if (settingsEditor == null) {
          return@ActionLink
        }

        settingsEditor.select(localConfigurable)
      }.also {
        it.border = empty(1, 17, 3, 1)
      })
    }

    val scrollPane = ScrollPaneFactory.createScrollPane(wrapper, true)
    scrollPane.horizontalScrollBarPolicy = JScrollPane.HORIZONTAL_SCROLLBAR_NEVER

    return wrapper
  }

  override fun isModified(): Boolean {
    // Fires a re-check on the remote side and then reads the last value received. It returns false
    // when there is no model yet or no value has arrived.
    myConfigurableModel?.checkIsModified?.fire()
    return myConfigurableModel?.isModified?.value ?: return false
  }

  override fun apply() {
    // Does nothing before createComponent, because the model is still null.
    myConfigurableModel?.apply?.fire(Unit)
  }

  override fun reset() {
    val configurableModel = myConfigurableModel ?: return

    // Reset if the current component is already loaded
    configurableModel.contentComponent.value?.content?.valueOrNull?.let { configurableModel }?.reset?.fire(Unit)
  }

  override fun disposeUIResources() {
    // Ends the Swing lifetime, which triggers the cleanup set up in init and the removal of the
    // model registration.
    mySwingComponentLifetimeDefinition.terminate()
  }

  @Contract(pure = true)
  override fun getDisplayName(): @NlsContexts.ConfigurableName String {
    return configurableInfo.displayName
  }

  override fun getWeight() = configurableInfo.weight

  override fun getParentId(): String? = overriddenParentId ?: configurableInfo.parentId

  /**
   * A null child leaves this configurable as it is. Otherwise it returns a wrapper combining this
   * configurable and the child.
   */
  override fun addChild(newChild: Configurable?): HierarchicalConfigurable {
    return if (newChild != null) ThinClientCompositeConfigurableWrapper(this, newChild) else this
  }

  /**
   * A page counts as project-level exactly when configurableInfo names a project.
   */
  override fun isProjectLevel(): Boolean = configurableInfo.projectId != null

  override fun getProject(): Project? = configurableInfo.projectId?.toProject()

  /**
   * Doubles as the top-component flag: it decides whether the top panel is created, whether its
   * listener is added and whether the top component is requested.
   */
  override fun isAvailable(): Boolean = configurableInfo.isTopComponentProvider

  /**
   * Stores the controller, links it if the remote model has already arrived, and returns the
   * shared top panel. It throws when isAvailable is false.
   */
  override fun getCenterComponent(controller: TopComponentController): Component {
    localTopComponentController = controller

    tryToLinkRemoteTopComponentController()

    return myTopComponentPanel.value ?: throw IllegalStateException()
  }

  private fun tryToLinkRemoteTopComponentController() {
    // Returns without doing anything unless both the local controller and the remote model are
    // present and they are not linked yet.
    val localController = localTopComponentController ?: return
    remoteTopComponentControllerModel?.let { remoteController ->
      if (isRemoteTopComponentControllerLinked) return

      isRemoteTopComponentControllerLinked = true

      // convert beControl to a component and pass it to the local top component controller
      remoteController.topLeftComponent.advise(mySwingComponentLifetime) { topLeftComponent ->
        localController.setLeftComponent(topLeftComponent?.getView(this.mySwingComponentLifetime))
      }

      remoteController.showProgress.advise(mySwingComponentLifetime) { showProgress ->
        localController.showProgress(showProgress)
      }

      remoteController.showProject.advise(mySwingComponentLifetime) { showProject ->
        localController.showProject(showProject)
      }
    }
  }

  /**
   * Removes the content view only when three things hold: a view exists, the cache no longer holds
   * it, and the page is hidden. If any of these fails, the view stays.
   */
  internal fun disposeContentComponentIfPossible() {
    val myLoadingPanelContent = myLoadingPanelContent ?: return

    if (directTransferComponentsCache.contains(myLoadingPanelContent)) {
      return
    }

    if (this.isLoadingPanelVisible) {
      return
    }

    LOG.trace(decodeString(816435030 + 45438, -816435030 - 52826, 15705878920884L.toInt()) + getId())
    myLoadingPanel?.let { removeLoadedContent(it) }

    this.myLoadingPanelContent = null

    // Clearing contentComponent lets the next show call requestContent again and fetch new
    // content.
    myConfigurableModel?.contentComponent?.set(null)
  }

  internal fun disposeTopComponentIfPossible() {
    // Uses the same guards as content disposal, but checks the visibility of the top panel.
    val myTopComponent = myTopComponent ?: return

    if (directTransferComponentsCache.contains(myTopComponent)) {
      return
    }

    if (this.isTopComponentPanelVisible) {
      return
    }

    LOG.trace(decodeString(1013564310 + 33057, 1013564310 + 45245, 129629689330390L.toInt()) + getId())
    this.myTopComponent?.let {
      myTopComponentPanel.value?.remove(it)
    }

    this.myTopComponent = null

    // With topComponentModel set back to null, the next show requests a new top component.
    myConfigurableModel?.let { model ->
      model.topComponentModel.set(null)
    }

    // Clearing the flag allows the controller model of the new top component to be linked again.
    isRemoteTopComponentControllerLinked = false
  }

  /**
   * Kept only locally; whatever is set through setMarkerText is returned unchanged.
   */
  private var markerText: String? = null

  override fun getMarkerText(): String? = markerText

  override fun setMarkerText(text: String?) {
    markerText = text
  }

  companion object {
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      // Both arrays have 26 slots. decodeString fills the second one lazily, slot by slot, from
      // the first.
      val unpacked = arrayOfNulls<String>(26)
      var count = 0
      // Each call fills slots starting at count and returns the next free index, so the second
      // table continues where the first one ended.
      count = unpackStrings("", 15, 68, unpacked, count)
      unpackStrings("", 8, 14, unpacked, count)
      encodedStrings = unpacked
      decodedStrings = arrayOfNulls(26)
    }

    private val LOG = logger<ThinClientRemoteConfigurable>()

    // Splits a packed table into length-prefixed entries and unmasks each of them
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, target: Array<String?>, startIndex: Int): Int {
      var index = startIndex
      var length = firstLength
      var position = -1
      while (true) {
        // Starting at -1 means the first entry begins at 0. For firstLength 15, the entry covers
        // positions 0 to 14, position 15 holds the next length, and the increment at the top of
        // the loop moves past it to 16.
        position++
        val chars = packed.substring(position, position + length).toCharArray()
        var i = 0
        do {
          val mask = when (i % 7) {
            0 -> 48
            1 -> 57
            2 -> 73
            3 -> 62
            4 -> 113
            5 -> 16
            else -> 44
          }
          chars[i] = (chars[i].code xor (key xor mask)).toChar()
          i++
        } while (i < chars.size)
        target[index++] = String(chars).intern()
        position += length
        // Unpacking stops once position reaches the end of the packed string, and the next free
        // index is returned.
        if (position >= packed.length) {
          return index
        }
        length = packed[position].code
      }
    }

    // Restores an entry of the packed string table and caches the result
    private fun decodeString(index: Int, seed: Int, key: Int): String {
      val slot = (index xor key xor 0xfffffe6c.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = when (chars[0].code and 0xff) {
          0 -> 121; 1 -> 118; 2 -> 195; 3 -> 15; 4 -> 19; 5 -> 137; 6 -> 113; 7 -> 67
          8 -> 69; 9 -> 7; 10 -> 30; 11 -> 53; 12 -> 230; 13 -> 68; 14 -> 214; 15 -> 63
          16 -> 151; 17 -> 228; 18 -> 23; 19 -> 13; 20 -> 203; 21 -> 197; 22 -> 145; 23 -> 52
          24 -> 100; 25 -> 109; 26 -> 249; 27 -> 182; 28 -> 12; 29 -> 127; 30 -> 60; 31 -> 8
          32 -> 217; 33 -> 44; 34 -> 237; 35 -> 135; 36 -> 224; 37 -> 70; 38 -> 120; 39 -> 98
          40 -> 159; 41 -> 16; 42 -> 146; 43 -> 34; 44 -> 61; 45 -> 253; 46 -> 246; 47 -> 131
          48 -> 242; 49 -> 51; 50 -> 80; 51 -> 227; 52 -> 88; 53 -> 174; 54 -> 91; 55 -> 11
          56 -> 136; 57 -> 46; 58 -> 201; 59 -> 27; 60 -> 105; 61 -> 28; 62 -> 181; 63 -> 62
          64 -> 239; 65 -> 247; 66 -> 138; 67 -> 1; 68 -> 168; 69 -> 48; 70 -> 186; 71 -> 117
          72 -> 190; 73 -> 20; 74 -> 210; 75 -> 129; 76 -> 245; 77 -> 207; 78 -> 86; 79 -> 154
          80 -> 226; 81 -> 32; 82 -> 205; 83 -> 103; 84 -> 64; 85 -> 196; 86 -> 235; 87 -> 172
          88 -> 39; 89 -> 157; 90 -> 254; 91 -> 58; 92 -> 79; 93 -> 77; 94 -> 198; 95 -> 55
          96 -> 84; 97 -> 31; 98 -> 156; 99 -> 160; 100 -> 57; 101 -> 17; 102 -> 152; 103 -> 119
          104 -> 49; 105 -> 189; 106 -> 26; 107 -> 87; 108 -> 206; 109 -> 59; 110 -> 95; 111 -> 102
          112 -> 173; 113 -> 215; 114 -> 222; 115 -> 22; 116 -> 147; 117 -> 233; 118 -> 199; 119 -> 2
          120 -> 71; 121 -> 204; 122 -> 158; 123 -> 37; 124 -> 225; 125 -> 43; 126 -> 24; 127 -> 231
          128 -> 126; 129 -> 155; 130 -> 0; 131 -> 116; 132 -> 85; 133 -> 163; 134 -> 140; 135 -> 248
          136 -> 35; 137 -> 179; 138 -> 240; 139 -> 78; 140 -> 128; 141 -> 40; 142 -> 108; 143 -> 255
          144 -> 132; 145 -> 47; 146 -> 252; 147 -> 111; 148 -> 167; 149 -> 184; 150 -> 123; 151 -> 10
          152 -> 144; 153 -> 90; 154 -> 6; 155 -> 153; 156 -> 187; 157 -> 94; 158 -> 65; 159 -> 244
          160 -> 3; 161 -> 66; 162 -> 164; 163 -> 29; 164 -> 148; 165 -> 202; 166 -> 21; 167 -> 177
          168 -> 130; 169 -> 76; 170 -> 171; 171 -> 50; 172 -> 73; 173 -> 162; 174 -> 99; 175 -> 166
          176 -> 38; 177 -> 223; 178 -> 104; 179 -> 134; 180 -> 234; 181 -> 188; 182 -> 192; 183 -> 141
          184 -> 216; 185 -> 56; 186 -> 45; 187 -> 194; 188 -> 208; 189 -> 122; 190 -> 81; 191 -> 178
          192 -> 193; 193 -> 191; 194 -> 106; 195 -> 185; 196 -> 5; 197 -> 218; 198 -> 250; 199 -> 9
          200 -> 33; 201 -> 232; 202 -> 180; 203 -> 169; 204 -> 211; 205 -> 82; 206 -> 161; 207 -> 14
          208 -> 93; 209 -> 4; 210 -> 36; 211 -> 143; 212 -> 18; 213 -> 236; 214 -> 200; 215 -> 183
          216 -> 150; 217 -> 220; 218 -> 92; 219 -> 221; 220 -> 112; 221 -> 170; 222 -> 42; 223 -> 213
          224 -> 209; 225 -> 72; 226 -> 110; 227 -> 97; 228 -> 125; 229 -> 176; 230 -> 25; 231 -> 83
          232 -> 229; 233 -> 107; 234 -> 89; 235 -> 238; 236 -> 124; 237 -> 243; 238 -> 251; 239 -> 149
          240 -> 142; 241 -> 101; 242 -> 241; 243 -> 133; 244 -> 74; 245 -> 175; 246 -> 219; 247 -> 75
          248 -> 165; 249 -> 54; 250 -> 139; 251 -> 115; 252 -> 41; 253 -> 114; 254 -> 96
          else -> 212
        }
        val mixed = seed xor key
        // The even mask is the low byte of seed XOR key, minus the shift and wrapped into 0..255;
        // the odd mask is built the same way from the second byte.
        var evenMask = (mixed and 0xff) - shift
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((mixed and 0xffff) ushr 8) - shift
        if (oddMask < 0) {
          oddMask += 256
        }
        for (i in chars.indices) {
          val c = chars[i]
          if (i % 2 == 0) {
            chars[i] = (c.code xor evenMask).toChar()
            // Rotates the 8-bit mask right by 3 (for example 0x01 becomes 0x20) and XORs in the
            // decoded character. Each mask therefore depends on the characters of the same parity
            // decoded before it.
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (c.code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
