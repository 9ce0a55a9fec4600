/*
 * Answers SSH agent requests for identity listing and signing that arrive over the client session
 * protocol, using either a local SSH agent or an isolated agent loaded with one chosen key file.
 * appSessionInitialized registers handlers on the session's model with a background scheduler and
 * copies the forwarding-enabled setting into the model, both at start and on every later settings
 * change. Each request first goes through configureConnectionWithUserNotification, which reuses
 * valid saved connection parameters or else shows an authorization dialog on the UI thread and
 * saves the answer; createConnectionFromParams then builds the connection. Agent errors become
 * notifications plus an empty or failure reply. Log and notification texts come from an encoded
 * string table in the companion object, decoded on first use and cached.
 */
package com.jetbrains.thinclient.sshAgentProxy

import com.intellij.notification.Notification
import com.intellij.notification.NotificationType
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.rd.createNestedDisposable
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.util.NlsContexts
import com.intellij.ssh.SshConnectionService
import com.intellij.util.application
import com.intellij.util.text.nullize
import com.jcraft.jsch.agentproxy.AgentProxy
import com.jetbrains.codeWithMe.model.FailureSignRequestResult
import com.jetbrains.codeWithMe.model.SignRequestArg
import com.jetbrains.codeWithMe.model.SshAgentProxyModel
import com.jetbrains.codeWithMe.model.SshRequesterProcessInfo
import com.jetbrains.codeWithMe.model.sshAgentProxyModel
import com.jetbrains.rd.framework.createBackgroundScheduler
import com.jetbrains.rd.framework.impl.RdTask
import com.jetbrains.rd.platform.codeWithMe.i.K
import com.jetbrains.rd.platform.codeWithMe.sshAgentProxy.SshAgentConnection
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rdclient.client.protocol
import com.jetbrains.rdclient.connection.ClientSessionListener
import com.jetbrains.thinclient.PlatformFrontendSplitBundle
import com.jetbrains.thinclient.sshAgentProxy.state.AuthDialogState
import com.jetbrains.thinclient.sshAgentProxy.state.SshAgentForwardingSettings
import com.jetbrains.thinclient.sshAgentProxy.ui.SshAuthRequestDialog
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.nio.file.Path
import kotlin.io.path.notExists

/**
 * A client session listener; the coroutine scope it receives is only handed to the authorization
 * dialog.
 */
@Suppress("UnstableApiUsage")
class SshAgentProxyEndPoint(
  private val coroutineScope: CoroutineScope
) : ClientSessionListener {

  /**
   * Built lazily, so the ask-pass support and connector exist only once a SpecifiedKey request
   * first needs them. The one instance is shared by all later requests, which is why
   * createConnectionFromParams clears its keys before adding a new one.
   */
  private val isolatedAgentConnector by lazy {
    val askPassSupport = IsolatedSshAgentConnector.createIdeaAskPassSupport()
    IsolatedSshAgentConnector.createConnector(askPassSupport) {
      MsysSshAgentBinariesLocator.msysSshAgentDirectory.toFile()
    }
  }

  /**
   * Runs per app session. The scheduler and the message bus subscription both hang off the session
   * lifetime, so handlers and listener stop with the session. Handlers are registered before
   * enabled is set, so they are in place by the time the model reports forwarding as enabled.
   */
  override fun appSessionInitialized(lifetime: Lifetime, session: ClientAppSession) {
    val scheduler = lifetime.createBackgroundScheduler(javaClass.name)
    val sshAgentProxyModel = session.protocol.sshAgentProxyModel
    initCallbacks(sshAgentProxyModel, scheduler)
    val isForwardingEnabled = SshAgentForwardingSettings.getInstance().forwardingEnabled
    sshAgentProxyModel.enabled.set(isForwardingEnabled)
    // A nested disposable of the session lifetime removes this listener when the session ends;
    // each settings change is written straight into the model's enabled property.
    application.messageBus.connect(lifetime.createNestedDisposable()).subscribe(SshAgentForwardingSettingsListener.TOPIC, object : SshAgentForwardingSettingsListener {
      override fun forwardingEnabledChanged(enabled: Boolean) {
        sshAgentProxyModel.enabled.set(enabled)
      }
    })
  }

  private fun initCallbacks(
    sshAgentProxyModel: SshAgentProxyModel,
    scheduler: IScheduler,
  ) {
    // Runs on the background scheduler. A null connection means forwarding is off, the dialog was
    // declined or the connection could not be built, and the reply is then an empty identity list
    // rather than an error.
    sshAgentProxyModel.requestIdentities.set(null, scheduler) { _, req ->
      val stringKey = 40313019611166L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(-456516810 - 43155, -456516810 - 53988, stringKey))
      }
      val conn = configureConnectionWithUserNotification(decodeString(-456516810 - 43158, 456516810 + 50514, stringKey), req.requesterProcess)
                 ?: return@set RdTask.fromResult(listOf())

      // Any Throwable from the agent is caught: the user gets a warning with the exception
      // message, or a fallback text when it has none, the error is logged and the reply is an
      // empty list.
      try {
        val identities = conn.requestIdentities(req)
        RdTask.fromResult(identities)
      }
      catch (e: Throwable) {
        notify(PlatformFrontendSplitBundle.message(decodeString(-456516810 - 43157, -456516810 - 55734, stringKey),
                                                   e.message ?: decodeString(-456516810 - 43146, -456647880 + 63022, stringKey)),
               NotificationType.WARNING)
        logger.warn(decodeString(-456516810 - 43160, -456647880 + 61497, stringKey), e)
        RdTask.fromResult(listOf())
      }
    }

    // Same flow as the identity handler, but the failure reply is FailureSignRequestResult. The
    // trace line appends the whole argument, so it is written only when trace logging is on.
    sshAgentProxyModel.signRequest.set(null, scheduler) { _, arg: SignRequestArg ->
      val stringKey = 126098823537785L.toInt()
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(1416342420 - 64666, -1416342420 + 59154, stringKey) + arg)
      }
      val conn = configureConnectionWithUserNotification(decodeString(1416342420 - 64663, -1416342420 + 65251, stringKey), arg.requesterProcess)
                 ?: return@set RdTask.fromResult(FailureSignRequestResult())

      try {
        val signed = conn.sign(arg)
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(1416342420 - 64664, -1416211350 - 62686, stringKey))
        }
        RdTask.fromResult(signed)
      }
      catch (e: Throwable) {
        notify(PlatformFrontendSplitBundle.message(decodeString(1416342420 - 64661, 1416342420 - 58280, stringKey),
                                                   e.message ?: decodeString(1416342420 - 64713, 1416342420 - 56979, stringKey)),
               NotificationType.WARNING)
        logger.warn(decodeString(1416342420 - 64662, -1416342420 + 46001, stringKey), e)
        RdTask.fromResult(FailureSignRequestResult())
      }
    }
  }

  /**
   * Decision order: forwarding disabled returns null with no dialog; valid saved parameters
   * connect with no dialog; otherwise the user is asked. operationComment only appears in the
   * debug line written when the user declines.
   */
  private fun configureConnectionWithUserNotification(operationComment: String,
                                                      requesterProcess: SshRequesterProcessInfo): SshAgentConnection? {
    val stringKey = 54536790333292L.toInt()
    val settings = SshAgentForwardingSettings.getInstance()
    if (!settings.forwardingEnabled) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(704370180 + 18375, 704370180 + 35830, stringKey))
      }
      return null
    }

    // When this check yields null only a trace line is written; the method goes on in either case.
    if (K.e.w().w() == null) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(704370180 + 18368, -704370180 - 13839, stringKey))
      }
    }

    // The dialog writes its answers into this object, and the same object is then saved as
    // lastDialogAuthState, so the next dialog starts from the previous answers; with nothing saved
    // it starts from defaults.
    val state = settings.lastDialogAuthState ?: AuthDialogState()
    val connectionParamsFromSettings = settings.connectionParams
    // Validity is checked on every request, so a key file removed since it was saved leads to the
    // dialog instead of a failed connection.
    if (connectionParamsFromSettings != null && isConnectionParametersValid(connectionParamsFromSettings)) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(704370180 + 18369, -704370180 - 38678, stringKey) + connectionParamsFromSettings)
      }
      return createConnectionFromParams(connectionParamsFromSettings)
    }

    if (logger.isTraceEnabled) {
      logger.trace(decodeString(704370180 + 18370, 704370180 + 14493, stringKey))
    }

    var accepted = false
    // invokeAndWait blocks the scheduler thread until the modal dialog closes, so accepted is set
    // before it is read below. Changes are applied only on OK; cancelling leaves state as it was.
    application.invokeAndWait {
      val dialog = SshAuthRequestDialog(coroutineScope, state, requesterProcess)
      val exitCode = dialog.show()
      accepted = exitCode == DialogWrapper.OK_EXIT_CODE
      if (accepted) {
        dialog.applyChangesToState()
      }
    }

    if (!accepted) {
      if (logger.isDebugEnabled) {
        logger.debug(operationComment + decodeString(704370180 + 18371, -704370180 - 37105, stringKey), null)
      }
      return null
    }

    // Saved only after acceptance, so a cancelled dialog never replaces earlier answers.
    settings.lastDialogAuthState = state
    // AllowForSession stores the parameters as currentSessionParams; AllowForThisRequest stores
    // nothing beyond the dialog state and only writes a trace.
    when (state.accessType) {
      ProvideAccessType.AllowForSession -> settings.currentSessionParams = state.connectionParams
      ProvideAccessType.AllowForThisRequest -> if (logger.isTraceEnabled) {
        logger.trace(decodeString(704370180 + 18364, 704370180 + 14647, stringKey))
      }
    }

    return createConnectionFromParams(state.connectionParams)
  }

  /**
   * Returns null when the connection cannot be built; errors have then already been logged and
   * shown as information notifications, so callers only map null to an empty or failure reply.
   */
  private fun createConnectionFromParams(connectionParams: ConnectionParams): SshAgentConnection? {
    val stringKey = 48214618787864L.toInt()
    return when (connectionParams.forwardingType) {
      // clearKeys runs first because the connector is shared, so only the key from these
      // parameters is offered; a missing or unreadable file throws into the catch below.
      ForwardingType.SpecifiedKey -> try {
        isolatedAgentConnector.apply {
          clearKeys()
          addSshKey(File(connectionParams.resolvedKeyPath))
        }.let {
          SshAgentConnectionOverProxy(AgentProxy(it))
        }
      }
      catch (e: Throwable) {
        logger.warn(decodeString(684054330 + 17262, 684054330 + 11281, stringKey), e)
        notify(PlatformFrontendSplitBundle.message(decodeString(684054330 + 17263, -684054330 - 19502, stringKey),
                                                   e.message ?: decodeString(684054330 + 17264, 684054330 + 41510, stringKey)),
               NotificationType.INFORMATION)
        null
      }
      // A null from getSshAgentConnection returns at once, since that method has already notified
      // the user; only thrown errors reach the catch.
      ForwardingType.LocalAgent -> try {
        getSshAgentConnection() ?: return null
      }
      catch (e: Throwable) {
        logger.warn(decodeString(684054330 + 17275, -684054330 - 42575, stringKey), e)
        notify(PlatformFrontendSplitBundle.message(decodeString(684054330 + 17276, -684054330 - 32290, stringKey),
                                                   e.message ?: decodeString(684054330 + 17277, -684054330 - 37903, stringKey)),
               NotificationType.INFORMATION)
        null
      }
    }
  }

  /**
   * Asks the platform SSH service for an agent connector. The pair's first element is wrapped in
   * an AgentProxy; the second is only written to the trace log.
   */
  private fun getSshAgentConnection(): SshAgentConnection? {
    val stringKey = 70035611581523L.toInt()
    val result = SshConnectionService.getInstance().agentProxyConnectorFactory.get()
    if (result != null) {
      if (logger.isTraceEnabled) {
        logger.trace(decodeString(-1874825280 - 14542, 1874825280 + 4126, stringKey) + result.second)
      }
      return SshAgentConnectionOverProxy(AgentProxy(result.first))
    }
    else {
      if (logger.isDebugEnabled) {
        logger.debug(decodeString(-1874825280 - 14543, -1874825280 - -2597, stringKey), null)
      }
      // No agent was found: the user gets an information notice and the caller receives null.
      notify(PlatformFrontendSplitBundle.message(decodeString(-1874825280 - 14544, 1874825280 + 10279, stringKey)),
             NotificationType.INFORMATION)
      return null
    }
  }

  /**
   * Group id and title come from the decoded table; notify(null) posts the notification without a
   * project.
   */
  private fun notify(@NlsContexts.NotificationContent message: String, notificationType: NotificationType) {
    val stringKey = 1591555739967L.toInt()
    Notification(decodeString(1877184540 - 62608, 1877184540 - 58727, stringKey),
                 PlatformFrontendSplitBundle.message(decodeString(1877184540 - 62609, -1877184540 + 46288, stringKey)),
                 message, notificationType).notify(null)
  }

  /**
   * Only SpecifiedKey parameters are checked; LocalAgent parameters always pass, since the agent
   * is looked up when connecting.
   */
  private fun isConnectionParametersValid(connectionParams: ConnectionParams): Boolean {
    val stringKey = 9892739512047L.toInt()
    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-1429842630 - -26400, 1429842630 - 23858, stringKey) + connectionParams)
    }

    if (connectionParams.forwardingType == ForwardingType.SpecifiedKey) {
      // nullize(true) turns a blank filePath into null, so a path of only spaces falls back to
      // autodetectedKeyPath; if both are blank or null the parameters are invalid.
      val path = connectionParams.filePath.nullize(true) ?: connectionParams.autodetectedKeyPath
      if (path.isNullOrBlank()) {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-1429842630 - -26399, -1429842630 + 33034, stringKey) + connectionParams)
        }
        return false
      }
      // File existence is checked at request time, so a key deleted after it was configured fails
      // here and the dialog is shown.
      if (Path.of(path).notExists()) {
        if (logger.isTraceEnabled) {
          logger.trace(decodeString(-1429842630 - -26397, -1429842630 - -20827, stringKey) + path)
        }
        return false
      }
    }

    if (logger.isTraceEnabled) {
      logger.trace(decodeString(-1429842630 - -26396, 1429842630 - 33603, stringKey))
    }

    return true
  }

  companion object {
    /**
     * Built once at class initialisation; decodedStrings holds the decoded text for each of the
     * same 43 indices and starts empty.
     */
    private val encryptedStrings: Array<String?> = readStringTable()
    private val decodedStrings = arrayOfNulls<String>(43)

    private val logger = Logger.getInstance(SshAgentProxyEndPoint::class.java)

    /**
     * These two are decoded during companion initialisation, so they must stay declared after both
     * arrays: initialisers run in declaration order and decodeString would otherwise meet unset
     * arrays.
     */
    private val notificationGroupId = decodeString(-381524201, -381548550, 122780611620254L.toInt())
    private val unknownError = decodeString(-381524204, -381549179, 122780611620254L.toInt())

    // Splits the packed data into length-prefixed chunks and unmasks each chunk with its part's key.
    private fun readStringTable(): Array<String?> {
      val strings = arrayOfNulls<String>(43)
      var count = 0
      var data = ""
      var dataLength = data.length
      // The first chunk has a fixed length of 14; each later length is read from the character
      // right after the previous chunk. position starts at -1 because the loop increments it
      // before reading.
      var chunkLength = 14
      var position = -1
      var key = 27
      var secondPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // The mask repeats every 7 characters and is combined with the current part's key; XOR
          // undoes itself, so the same step both masks and unmasks.
          val mask = when (index % 7) {
            0 -> 99
            1 -> 21
            2 -> 65
            3 -> 115
            4 -> 66
            5 -> 40
            else -> 25
          }
          chars[index] = (chars[index].code xor (key xor mask)).toChar()
          index++
        }
        while (index < chars.size)
        // Each chunk fills the next slot; more than 43 chunks would throw
        // ArrayIndexOutOfBoundsException.
        strings[count++] = String(chars).intern()
        position += chunkLength
        // The character at position is the next chunk's length, and the next loop's position++
        // steps past it.
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        // After the second part is read the table is complete; otherwise the loop resets its
        // cursor and switches to the second part's key of 85.
        if (secondPart) {
          return strings
        }
        data = ""
        dataLength = data.length
        chunkLength = 14
        position = -1
        key = 85
        secondPart = true
      }
    }

    // Decodes a table entry lazily; the entry index and the two rolling keys come from the arguments.
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // Only the low 16 bits form the index, and the result must lie in 0 to 42 for both arrays.
      val index = (id xor key xor 0xffffcaa0.toInt()) and 0xffff
      // Each entry is decoded at most once per cache miss, and later calls return the cached
      // string.
      if (decodedStrings[index] == null) {
        val chars = encryptedStrings[index]!!.toCharArray()
        // The first character's low byte picks a shift from this fixed lookup.
        val shift = when (chars[0].code and 0xff) {
          0 -> 233; 1 -> 248; 2 -> 45; 3 -> 172; 4 -> 158; 5 -> 44; 6 -> 178; 7 -> 152
          8 -> 230; 9 -> 131; 10 -> 0; 11 -> 122; 12 -> 34; 13 -> 78; 14 -> 88; 15 -> 87
          16 -> 100; 17 -> 55; 18 -> 199; 19 -> 216; 20 -> 186; 21 -> 247; 22 -> 59; 23 -> 28
          24 -> 63; 25 -> 5; 26 -> 109; 27 -> 181; 28 -> 245; 29 -> 219; 30 -> 238; 31 -> 198
          32 -> 253; 33 -> 66; 34 -> 47; 35 -> 49; 36 -> 226; 37 -> 236; 38 -> 156; 39 -> 235
          40 -> 27; 41 -> 20; 42 -> 231; 43 -> 153; 44 -> 14; 45 -> 251; 46 -> 200; 47 -> 96
          48 -> 254; 49 -> 80; 50 -> 130; 51 -> 22; 52 -> 103; 53 -> 79; 54 -> 154; 55 -> 95
          56 -> 17; 57 -> 86; 58 -> 64; 59 -> 220; 60 -> 107; 61 -> 94; 62 -> 46; 63 -> 190
          64 -> 211; 65 -> 123; 66 -> 157; 67 -> 112; 68 -> 162; 69 -> 138; 70 -> 101; 71 -> 208
          72 -> 150; 73 -> 183; 74 -> 15; 75 -> 213; 76 -> 113; 77 -> 192; 78 -> 136; 79 -> 116
          80 -> 210; 81 -> 13; 82 -> 97; 83 -> 38; 84 -> 164; 85 -> 32; 86 -> 237; 87 -> 243
          88 -> 250; 89 -> 120; 90 -> 73; 91 -> 197; 92 -> 140; 93 -> 41; 94 -> 105; 95 -> 234
          96 -> 39; 97 -> 119; 98 -> 182; 99 -> 242; 100 -> 24; 101 -> 134; 102 -> 35; 103 -> 201
          104 -> 93; 105 -> 36; 106 -> 204; 107 -> 67; 108 -> 161; 109 -> 195; 110 -> 166; 111 -> 147
          112 -> 126; 113 -> 61; 114 -> 11; 115 -> 12; 116 -> 114; 117 -> 191; 118 -> 165; 119 -> 222
          120 -> 155; 121 -> 229; 122 -> 139; 123 -> 171; 124 -> 146; 125 -> 19; 126 -> 160; 127 -> 92
          128 -> 98; 129 -> 43; 130 -> 187; 131 -> 37; 132 -> 84; 133 -> 3; 134 -> 106; 135 -> 249
          136 -> 176; 137 -> 62; 138 -> 169; 139 -> 196; 140 -> 209; 141 -> 33; 142 -> 246; 143 -> 133
          144 -> 214; 145 -> 170; 146 -> 141; 147 -> 252; 148 -> 65; 149 -> 144; 150 -> 72; 151 -> 177
          152 -> 205; 153 -> 31; 154 -> 26; 155 -> 57; 156 -> 7; 157 -> 102; 158 -> 50; 159 -> 9
          160 -> 99; 161 -> 23; 162 -> 53; 163 -> 227; 164 -> 202; 165 -> 69; 166 -> 125; 167 -> 74
          168 -> 21; 169 -> 2; 170 -> 68; 171 -> 239; 172 -> 132; 173 -> 29; 174 -> 193; 175 -> 83
          176 -> 90; 177 -> 4; 178 -> 16; 179 -> 129; 180 -> 52; 181 -> 70; 182 -> 81; 183 -> 111
          184 -> 127; 185 -> 148; 186 -> 194; 187 -> 8; 188 -> 189; 189 -> 228; 190 -> 168; 191 -> 110
          192 -> 145; 193 -> 121; 194 -> 76; 195 -> 174; 196 -> 89; 197 -> 82; 198 -> 85; 199 -> 128
          200 -> 48; 201 -> 108; 202 -> 207; 203 -> 241; 204 -> 51; 205 -> 91; 206 -> 223; 207 -> 215
          208 -> 203; 209 -> 149; 210 -> 167; 211 -> 184; 212 -> 221; 213 -> 244; 214 -> 118; 215 -> 151
          216 -> 218; 217 -> 18; 218 -> 60; 219 -> 25; 220 -> 180; 221 -> 225; 222 -> 135; 223 -> 40
          224 -> 104; 225 -> 137; 226 -> 30; 227 -> 10; 228 -> 185; 229 -> 71; 230 -> 179; 231 -> 217
          232 -> 212; 233 -> 54; 234 -> 42; 235 -> 1; 236 -> 117; 237 -> 159; 238 -> 142; 239 -> 255
          240 -> 173; 241 -> 143; 242 -> 175; 243 -> 232; 244 -> 206; 245 -> 115; 246 -> 163; 247 -> 56
          248 -> 77; 249 -> 75; 250 -> 188; 251 -> 58; 252 -> 124; 253 -> 6; 254 -> 224
          else -> 240
        }
        // The low byte of seed xor key seeds the even-position key and the next byte seeds the
        // odd-position key, each reduced by the shift.
        val mixed = seed xor key
        // Wraps into 0 to 255; for example a low byte of 10 with a shift of 30 gives -20, which
        // becomes 236.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // After each character its parity's key is rotated right by 3 within 8 bits and XORed with
        // the decoded character, so each output depends on all earlier characters of the same
        // parity; for example a key of 1 rotates to 32.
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
        // Interned and stored so later calls with the same index skip decoding.
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

}
