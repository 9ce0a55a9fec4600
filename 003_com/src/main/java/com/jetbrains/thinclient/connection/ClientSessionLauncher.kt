/*
 * Starts a thin-client session, either under a managed lifetime or directly in the caller's
 * coroutine scope, depending on a flag of the connection state. In the managed path,
 * runWithLifetime builds a product descriptor and plugin descriptors, and opens a host session
 * through a store object. It then runs the caller's action on the IO dispatcher and waits until
 * cancelled, and the session is disposed when the lifetime ends. Most platform calls go through
 * methods invoked reflectively, and each one rethrows the target exception of an
 * InvocationTargetException so callers see the original error. Callbacks handed to the session
 * report startup results and licensing state back over the protocol, while debug text comes from a
 * masked string table that decryptString decodes lazily.
 */
package com.jetbrains.thinclient.connection

import com.intellij.ide.i.K.e
import com.intellij.ide.i.n
import com.intellij.ide.session2.iB
import com.intellij.ide.session2.iK
import com.intellij.ide.session2.iW
import com.intellij.ide.session2.ia
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.extensions.PluginId
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.util.Key
import com.intellij.openapi.util.removeUserData
import com.intellij.ui.LicensingFacade
import com.intellij.util.Producer
import com.intellij.util.application
import com.jetbrains.codeWithMe.model.codeWithMeUnattendedHostControlModel
import com.jetbrains.codeWithMe.model.h
import com.jetbrains.rd.framework.IProtocol
import com.jetbrains.rd.platform.codeWithMe.i.B
import com.jetbrains.rd.platform.codeWithMe.i.J
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.certificates.CertificateUtils
import com.jetbrains.thinclient.connection.errors.MissingProductException

import java.lang.reflect.InvocationTargetException
import java.util.concurrent.CompletableFuture
import java.util.function.Function

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.coroutineContext

object ClientSessionLauncher {

  /**
   * Filled only by the init block with still-encoded entries; decryptString reads a slot from here
   * the first time that slot is asked for.
   */
  private val encryptedStrings = arrayOfNulls<String>(12)
  /**
   * Parallel cache of decoded entries; a null slot means that entry has not been decoded yet.
   */
  private val decryptedStrings = arrayOfNulls<String>(12)

  // Unpacks the encoded string table: two blocks of length-prefixed segments, each xor-masked with its own key
  init {
    // count is the next free slot in encryptedStrings, so producing more than twelve segments
    // would overflow the array.
    var count = 0
    var data = ""
    var length = data.length
    var segmentLength = 47
    var position = -1
    var segmentKey = 71
    var lastBlock = false
    while (true) {
      // position starts at -1 and is bumped here, so the first segment begins at index 0; later it
      // steps over the length char that precedes each following segment.
      position++
      val chars = data.substring(position, position + segmentLength).toCharArray()
      var index = 0
      do {
        // The mask cycles through seven values by character index and is xored with the block key,
        // so equal chars decode differently depending on position and block.
        val mask = when (index % 7) {
          0 -> 30
          1 -> 86
          2 -> 31
          3 -> 48
          4 -> 106
          5 -> 99
          else -> 113
        }
        chars[index] = (chars[index].code xor (segmentKey xor mask)).toChar()
        index++
      }
      while (index < chars.size)
      encryptedStrings[count++] = String(chars).intern()
      position += segmentLength
      // The char right after a segment holds the next segment's length as its code point.
      if (position < length) {
        segmentLength = data[position].code
        continue
      }
      // After the second block the table is complete; otherwise the loop switches to the second
      // block with its own first length and key, and restarts at -1.
      if (lastBlock) break
      data = ""
      length = data.length
      segmentLength = 11
      position = -1
      segmentKey = 25
      lastBlock = true
    }
  }

  private val logger = Logger.getInstance(ClientSessionLauncher::class.java)

  /**
   * In direct mode the action runs in a child coroutineScope and this call returns when the action
   * and its children finish; in managed mode it only returns through cancellation or failure.
   */
  suspend fun runSession(connection: SessionBase,
                         action: suspend CoroutineScope.() -> Unit) {
    val connectionState = connection.state
    if (connectionState.i()) {
      runWithLifetime(connection, action)
    }
    else {
      coroutineScope {
        action()
      }
    }
  }

  private suspend fun runWithLifetime(connection: SessionBase,
                                      action: suspend CoroutineScope.() -> Unit) {
    // Each numeric key below is derived from this seed by xor and passed along with the arguments
    // of a reflective call.
    val seed = 98371925049490L
    val descriptorKey = seed xor 0x54f818a5d74cL
    val storeKey = seed xor 0xfac325c7bb1L
    val connectionState = connection.state
    val productInfo = connection.productInfo
    val descriptorArgs = h.a(productInfo.e(), descriptorKey)
    val descriptorMethod = h.d(246899041000110884L, seed)
    // The method is invoked with a null receiver, so it is static; the target exception is
    // unwrapped so the caller sees the underlying error.
    val platformProductDescriptor = try {
      descriptorMethod.invoke(null, *descriptorArgs) as n?
    }
    catch (ex: InvocationTargetException) {
      throw ex.targetException
    }
    // A missing descriptor for the product stops the launch before any plugins or session are
    // created.
    if (platformProductDescriptor == null) throw MissingProductException(productInfo)
    val protocol = connection.protocol
    val plugins = createPlugins(protocol, productInfo)

    val storeArgs = h.a(storeKey)
    val storeMethod = h.d(246334437541142050L, seed)
    val store = try {
      storeMethod.invoke(null, *storeArgs) as iK
    }
    catch (ex: InvocationTargetException) {
      throw ex.targetException
    }
    // Captured before the lifetime starts, so the disposal callback passes the branch value read
    // at launch.
    val branchId = connection.state.F()
    val key = h.c(246417631738374553L, seed).get(null) as Key<String>
    val lifetimeDef = LifetimeDefinition()
    try {
      // bracketOrThrow runs startHostSession now and ties disposeSession to termination of
      // lifetimeDef, so the host session is released when the finally block terminates it; if the
      // start lambda throws, the error propagates from here.
      val sessionHost = lifetimeDef.lifetime.bracketOrThrow(
        { startHostSession(key, connection, store, connectionState, protocol, productInfo, platformProductDescriptor, plugins) },
        { disposeSession(store, branchId, key) }
      )
      // The caller's context is captured before switching dispatchers, so runSessionStatic
      // receives the original context rather than the IO one.
      val callerContext = coroutineContext
      withContext(Dispatchers.IO) {
        runSessionStatic(sessionHost, callerContext, action)
      }
      // Keeps the session alive until the surrounding coroutine is cancelled; the finally block
      // then terminates the lifetime, which runs disposeSession.
      awaitCancellation()
    }
    finally {
      lifetimeDef.terminate()
    }
  }

  /**
   * Chooses between two session types. When productInfo.w() is true, it scans the product's
   * entries for one whose main module id equals a string fetched reflectively, and returns an iW
   * for the first match. With no match, or a false flag, it returns an ia. Both receive the same
   * callbacks, which route startup results and licensing state to the protocol.
   */
  private fun createSession(protocol: IProtocol,
                            productInfo: B,
                            platformProductDescriptor: n,
                            plugins: List<e>,
                            remoteFlsUrl: String?): iB {
    val seed = 101322609294416L
    val moduleKey = seed xor 0x17ee0929528cL
    val ideSessionKey = seed xor 0x1f1ccd5533b8L
    val assetSessionKey = seed xor 0x1e4c008f094bL
    val resultReceiver = { project: Project, flag: Boolean -> runStartupActions(protocol, project, flag) }
    val facadeReceiver = { project: Project, facade: LicensingFacade -> syncLicensingFacade(protocol, project, facade) }
    // The project is wrapped in an already completed future, so its value is available to the
    // session without waiting.
    val configDir = PathManager.getOriginalConfigDir().toFile()
    val project = CompletableFuture.completedFuture(ProjectManager.getInstance().defaultProject)
    if (productInfo.w()) {
      for (libraryPlugin in productInfo.i()) {
        val mainModuleId = libraryPlugin.w()
        val holder = h.c(9200701719906732580L, seed).get(null)
        val args = h.a(moduleKey)
        val method = h.d(9067052665907811004L, seed)
        val expectedModuleId = try {
          // holder, a static field value read reflectively, is the receiver of this call.
          method.invoke(holder, *args) as String?
        }
        catch (ex: InvocationTargetException) {
          throw ex.targetException
        }
        // The first matching entry wins; later entries are not checked.
        if (mainModuleId == expectedModuleId) {
          return iW(
            platformProductDescriptor, productInfo.i(), productInfo.w(), plugins, remoteFlsUrl, project, resultReceiver,
            ideSessionKey, facadeReceiver, configDir
          )
        }
      }
    }
    return ia(platformProductDescriptor, productInfo.w(), assetSessionKey, productInfo.i(), productInfo.w(), productInfo.x(),
              plugins, remoteFlsUrl, project, resultReceiver, facadeReceiver, configDir)
  }

  /**
   * Derives the remote FLS URL from the connection's certificate and an identifier string. The
   * string comes from calling a method reflectively on a shared identifier object, and the result
   * is then handed to createSession.
   */
  private fun createSessionForCertificate(protocol: IProtocol,
                                          productInfo: B,
                                          platformProductDescriptor: n,
                                          plugins: List<e>,
                                          connection: SessionBase,
                                          prodSpecificUrl: String): iB {
    val seed = 91216190258360L
    val certificate = connection.certificate
    val identifier = com.jetbrains.rd.platform.codeWithMe.i.n.e.w()
    val args = h.d()
    val method = h.d(4559822413530948017L, seed)
    val identifierValue = try {
      method.invoke(identifier, *args) as String
    }
    catch (ex: InvocationTargetException) {
      throw ex.targetException
    }
    return createSession(protocol, productInfo, platformProductDescriptor, plugins,
                         CertificateUtils.getClientFlsUrl(certificate, identifierValue))
  }

  /**
   * Turns each plugin entry of the product into a descriptor through a static factory invoked
   * reflectively, keeping the entries' order; an empty entry list yields an empty list. Each
   * descriptor carries a Producer that asks the remote side whether that plugin is enabled, and
   * the check runs only when the producer is called.
   */
  private fun createPlugins(protocol: IProtocol,
                            productInfo: B): List<e> {
    val seed = 52797539238446L
    val plugins = buildList {
      for (pluginEntry in productInfo.i()) {
        // The message is built inside the lambda, so the string table is decoded only when debug
        // logging is enabled.
        logger.debug { decryptString(-493740690 - -10982, -493740690 - -22738, seed.toInt()) + pluginEntry.R() }
        val pluginId = PluginId.getId(pluginEntry.K())
        val args = h.a(
          pluginEntry.R(),
          pluginId,
          pluginEntry.w(),
          pluginEntry.i(),
          pluginEntry.R(),
          pluginEntry.i(),
          Producer { isPluginEnabled(protocol, pluginId) }
        )
        val method = h.d(4742751127589791160L, seed)
        val descriptor = try {
          method.invoke(null, *args) as e
        }
        catch (ex: InvocationTargetException) {
          throw ex.targetException
        }
        add(descriptor)
      }
    }
    logger.debug { decryptString(-493740690 - -10984, -493740690 - 3436, seed.toInt()) + plugins.size }
    return plugins
  }

  /**
   * Records the branch value on the application and then asks the store to open the session. The
   * store gets a function that builds the session through createSessionForCertificate from a
   * client URL, so building happens only when the store calls it.
   */
  private fun startHostSession(key: Key<String>,
                               connection: SessionBase,
                               messageBus: iK,
                               connectionState: J,
                               protocol: IProtocol,
                               productInfo: B,
                               platformDescriptor: n,
                               plugins: List<e>): iB {
    val seed = 35704798174924L
    val requestKey = seed xor 0x32d78d06a35dL
    logger.debug { decryptString(735040560 + 129, 735040560 - 8035, seed.toInt()) }
    val app = application
    // Stored under key on the application for as long as the session lives; disposeSession removes
    // it.
    app.putUserData(key, connection.state.F())
    val args = h.a(
      connectionState.F(),
      requestKey,
      Function<String, iB> { clientUrl ->
        createSessionForCertificate(
          protocol, productInfo, platformDescriptor, plugins,
          connection, clientUrl
        )
      }
    )
    val method = h.d(-2680755950132136904L, seed)
    return try {
      method.invoke(messageBus, *args) as iB
    }
    catch (ex: InvocationTargetException) {
      throw ex.targetException
    }
  }

  /**
   * Asks the store to close the session for branchId, then clears the application user data set by
   * startHostSession; if the reflective call throws, that user data stays in place.
   */
  private fun disposeSession(messageBus: iK,
                             branchId: String?,
                             key: Key<String>) {
    val seed = 80003357899733L
    // Packs an int, a short and a char argument into one long
    val packed = seed xor 0x2f06318db3ebL
    // The top 32 bits of packed become the int. shl 32 followed by ushr 48 isolates bits 16 to 31
    // for the short, and shl 48 followed by ushr 48 isolates bits 0 to 15 for the char.
    val args = h.a(
      (packed ushr 32).toInt(),
      (packed shl 32 ushr 48).toInt().toShort(),
      branchId,
      (packed shl 48 ushr 48).toInt().toChar())
    val method = h.d(9211337254388564985L, seed)
    try {
      method.invoke(messageBus, *args)
    }
    catch (ex: InvocationTargetException) {
      throw ex.targetException
    }
    val app = application
    app.removeUserData(key)
  }

  /**
   * Called back by the session. Because of the short-circuit, a false flag skips
   * ProjectStartupBlock entirely, and either a false flag or a false block result leads to
   * IdeStartup.onLicenseRejected.
   */
  private fun runStartupActions(protocol: IProtocol,
                                project: Project,
                                isNoStartupActions: Boolean) {
    val hasActions = isNoStartupActions && runBlockingCancellable {
      ProjectStartupBlock(protocol)
    }
    if (!hasActions) {
      IdeStartup.onLicenseRejected()
    }
  }

  /**
   * Reads a JSON string from the LicensingFacade reflectively and publishes it in the protocol
   * model's licensingFacadeJson property, replacing the previous value.
   */
  private fun syncLicensingFacade(protocol: IProtocol,
                                  project: Project,
                                  propertiesService: LicensingFacade) {
    val seed = 92397533868030L
    val licensingFacadeJson = protocol.codeWithMeUnattendedHostControlModel.licensingFacadeJson
    val args = h.d()
    val method = h.d(3170226258602013647L, seed)
    val json = try {
      method.invoke(propertiesService, *args) as String
    }
    catch (ex: InvocationTargetException) {
      throw ex.targetException
    }
    licensingFacadeJson.set(json)
  }

  /**
   * Blocks the calling thread, cancellably, until the remote check completes; the Producer built
   * in createPlugins calls this.
   */
  private fun isPluginEnabled(protocol: IProtocol, pluginId: PluginId): Boolean =
    runBlockingCancellable {
      PluginEnabledCheck(protocol, pluginId)
    }

  // Decodes an entry of the string table on first use and caches it
  private fun decryptString(index: Int, mix: Int, seed: Int): String {
    // The slot is index xor seed xor a constant, cut to 16 bits; it must fall in 0..11, or the
    // array access throws.
    val slot = (index xor seed xor 0xa7b) and 0xffff
    if (decryptedStrings[slot] == null) {
      val chars = encryptedStrings[slot]!!.toCharArray()
      // The offset is chosen from a fixed 256-entry table by the low byte of the first encoded
      // char; the else branch covers 255.
      val offset = when (chars[0].code and 0xff) {
        0 -> 45; 1 -> 82; 2 -> 160; 3 -> 244
        4 -> 130; 5 -> 224; 6 -> 226; 7 -> 199
        8 -> 102; 9 -> 68; 10 -> 99; 11 -> 70
        12 -> 255; 13 -> 66; 14 -> 32; 15 -> 166
        16 -> 86; 17 -> 126; 18 -> 194; 19 -> 233
        20 -> 41; 21 -> 135; 22 -> 136; 23 -> 85
        24 -> 81; 25 -> 147; 26 -> 65; 27 -> 157
        28 -> 89; 29 -> 150; 30 -> 250; 31 -> 115
        32 -> 197; 33 -> 159; 34 -> 72; 35 -> 34
        36 -> 231; 37 -> 35; 38 -> 181; 39 -> 10
        40 -> 121; 41 -> 116; 42 -> 117; 43 -> 108
        44 -> 243; 45 -> 129; 46 -> 14; 47 -> 21
        48 -> 76; 49 -> 216; 50 -> 51; 51 -> 163
        52 -> 153; 53 -> 215; 54 -> 254; 55 -> 173
        56 -> 17; 57 -> 193; 58 -> 40; 59 -> 184
        60 -> 38; 61 -> 232; 62 -> 212; 63 -> 60
        64 -> 164; 65 -> 229; 66 -> 88; 67 -> 201
        68 -> 92; 69 -> 209; 70 -> 58; 71 -> 5
        72 -> 219; 73 -> 50; 74 -> 114; 75 -> 87
        76 -> 222; 77 -> 59; 78 -> 162; 79 -> 191
        80 -> 52; 81 -> 161; 82 -> 16; 83 -> 185
        84 -> 83; 85 -> 234; 86 -> 200; 87 -> 47
        88 -> 225; 89 -> 251; 90 -> 98; 91 -> 43
        92 -> 6; 93 -> 154; 94 -> 55; 95 -> 246
        96 -> 143; 97 -> 96; 98 -> 1; 99 -> 2
        100 -> 149; 101 -> 138; 102 -> 3; 103 -> 48
        104 -> 228; 105 -> 152; 106 -> 57; 107 -> 235
        108 -> 141; 109 -> 190; 110 -> 49; 111 -> 142
        112 -> 78; 113 -> 26; 114 -> 120; 115 -> 118
        116 -> 174; 117 -> 198; 118 -> 203; 119 -> 202
        120 -> 8; 121 -> 110; 122 -> 137; 123 -> 155
        124 -> 248; 125 -> 134; 126 -> 213; 127 -> 13
        128 -> 73; 129 -> 156; 130 -> 109; 131 -> 132
        132 -> 24; 133 -> 247; 134 -> 122; 135 -> 189
        136 -> 223; 137 -> 245; 138 -> 133; 139 -> 46
        140 -> 182; 141 -> 171; 142 -> 103; 143 -> 15
        144 -> 69; 145 -> 56; 146 -> 22; 147 -> 107
        148 -> 123; 149 -> 241; 150 -> 75; 151 -> 30
        152 -> 63; 153 -> 128; 154 -> 236; 155 -> 220
        156 -> 33; 157 -> 175; 158 -> 105; 159 -> 177
        160 -> 204; 161 -> 100; 162 -> 145; 163 -> 79
        164 -> 93; 165 -> 84; 166 -> 11; 167 -> 144
        168 -> 221; 169 -> 124; 170 -> 104; 171 -> 64
        172 -> 80; 173 -> 131; 174 -> 158; 175 -> 151
        176 -> 91; 177 -> 230; 178 -> 176; 179 -> 0
        180 -> 148; 181 -> 239; 182 -> 195; 183 -> 53
        184 -> 214; 185 -> 20; 186 -> 119; 187 -> 249
        188 -> 106; 189 -> 7; 190 -> 170; 191 -> 18
        192 -> 101; 193 -> 42; 194 -> 54; 195 -> 28
        196 -> 77; 197 -> 112; 198 -> 125; 199 -> 37
        200 -> 227; 201 -> 237; 202 -> 192; 203 -> 74
        204 -> 44; 205 -> 97; 206 -> 165; 207 -> 211
        208 -> 71; 209 -> 183; 210 -> 252; 211 -> 139
        212 -> 67; 213 -> 167; 214 -> 94; 215 -> 240
        216 -> 61; 217 -> 25; 218 -> 95; 219 -> 168
        220 -> 196; 221 -> 36; 222 -> 188; 223 -> 210
        224 -> 90; 225 -> 206; 226 -> 29; 227 -> 169
        228 -> 113; 229 -> 140; 230 -> 207; 231 -> 172
        232 -> 253; 233 -> 205; 234 -> 4; 235 -> 217
        236 -> 146; 237 -> 186; 238 -> 12; 239 -> 242
        240 -> 208; 241 -> 111; 242 -> 39; 243 -> 218
        244 -> 23; 245 -> 62; 246 -> 27; 247 -> 9
        248 -> 179; 249 -> 31; 250 -> 127; 251 -> 19
        252 -> 178; 253 -> 180; 254 -> 187
        else -> 238
      }
      val mixed = mix xor seed
      // Two running keys start from the low and high bytes of mix xor seed, minus the offset,
      // wrapped into 0..255; for example, a low byte of 10 with offset 45 gives -35, which wraps
      // to 221.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) {
        oddKey += 256
      }
      // Even and odd positions use separate keys. After each char is decoded, its key is rotated
      // right by three bits within a byte and xored with the decoded char, so every char depends
      // on all earlier chars of the same parity.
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
      // Interned and cached, so later calls for the same slot return without decoding again.
      decryptedStrings[slot] = String(chars).intern()
    }
    return decryptedStrings[slot]!!
  }
}
