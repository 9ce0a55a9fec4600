/*
 * Builds diagnostic log archives on the backend and sends them to a requesting client.
 * collectLogsBackend can first gather logs from every remote guest client concurrently, then zips
 * them with the backend logs into a timestamped temp file under a progress indicator when a
 * project is known. getLogsFromBackend asks the host user for consent unless the session is the
 * owner, builds the archive, starts an asynchronous transfer and deletes the zip once the transfer
 * ends. Every text constant is fetched through decryptString or decryptDialogString, which decode
 * table entries on first use and cache them per slot.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.CommonBundle
import com.intellij.codeWithMe.ClientId
import com.intellij.codeWithMe.asContextElement
import com.intellij.ide.IdeBundle
import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.writeIntentReadAction
import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.client.ClientKind
import com.intellij.openapi.client.ClientSessionsManager
import com.intellij.openapi.client.ClientSessionsUtil
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.util.io.FileUtil
import com.intellij.platform.ide.progress.withBackgroundProgress
import com.intellij.platform.util.coroutines.mapConcurrent
import com.intellij.platform.util.progress.indeterminateStep
import com.intellij.platform.util.progress.reportProgress
import com.intellij.remoteDev.util.addAllFromZip
import com.intellij.util.application
import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.codeWithMe.model.LogFileData
import com.jetbrains.rd.ide.model.FileTransmissionRequest
import com.jetbrains.rd.ide.model.RdProjectId
import com.jetbrains.rd.platform.codeWithMe.PlatformSplitBundle
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import com.jetbrains.rd.platform.codeWithMe.diagnostics.deleteTempDirectory
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import com.jetbrains.rd.platform.toProject
import com.jetbrains.rdserver.SplitBackendBundle
import com.jetbrains.rdserver.unattendedHost.UnattendedHostManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Per-position XOR keys used when the encrypted string table is unpacked.
private val STRING_TABLE_KEYS = intArrayOf(21, 39, 121, 100, 79, 114, 49)

// Encrypted string constants of this file, unpacked from length-prefixed chunks when the file class loads.
private val encryptedStrings: Array<String?> = run {
  val strings = arrayOfNulls<String>(24)
  var count = 0
  var data = ""
  var dataLength = data.length
  var chunkLength = 34
  var offset = -1
  var seed = 82
  var lastPart = false
  while (true) {
    offset++
    val chars = data.substring(offset, offset + chunkLength).toCharArray()
    var index = 0
    do {
      // Each character is XORed with the chunk's seed combined with the key at its position modulo
      // 7, so the key pattern repeats every seven characters.
      chars[index] = (chars[index].code xor (seed xor STRING_TABLE_KEYS[index % 7])).toChar()
      index++
    } while (index < chars.size)
    strings[count++] = String(chars).intern()
    offset += chunkLength
    if (offset < dataLength) {
      // Chunks are length-prefixed: the character at the new offset holds the length of the next
      // chunk, and the loop skips past it with the offset++ at the top.
      chunkLength = data[offset].code
      continue
    }
    // After the first data block runs out, the loop switches once to a second block with its own
    // seed and first chunk length, and stops when that one is exhausted too.
    if (lastPart) break
    data = ""
    dataLength = data.length
    chunkLength = 32
    offset = -1
    seed = 9
    lastPart = true
  }
  strings
}

// Cache of already decrypted entries of [encryptedStrings].
private val decryptedStrings = arrayOfNulls<String>(24)

// Start values of the string cipher, chosen by the first character of an encrypted string.
private val STRING_SHIFTS = intArrayOf(
  32, 88, 49, 131, 67, 241, 153, 218, 188, 39,
  96, 183, 220, 78, 223, 245, 42, 99, 30, 208,
  173, 249, 136, 103, 130, 166, 212, 70, 154, 44,
  216, 204, 177, 195, 199, 198, 144, 102, 142, 161,
  19, 234, 3, 120, 80, 135, 134, 91, 113, 190,
  62, 172, 181, 57, 202, 244, 40, 243, 143, 141,
  175, 48, 82, 167, 5, 69, 54, 164, 87, 23,
  168, 58, 77, 158, 186, 128, 179, 28, 79, 18,
  114, 148, 17, 137, 187, 25, 35, 157, 41, 232,
  221, 112, 250, 122, 47, 4, 213, 237, 38, 45,
  8, 83, 159, 73, 160, 59, 115, 119, 72, 71,
  238, 194, 109, 94, 104, 203, 184, 165, 92, 147,
  138, 110, 205, 50, 11, 111, 132, 64, 251, 239,
  254, 95, 60, 192, 163, 145, 31, 140, 108, 176,
  151, 22, 182, 215, 86, 1, 162, 174, 127, 9,
  46, 116, 229, 124, 201, 14, 61, 21, 105, 222,
  10, 155, 43, 152, 56, 97, 139, 29, 253, 227,
  66, 211, 55, 107, 150, 230, 90, 171, 20, 236,
  85, 214, 68, 242, 189, 180, 156, 63, 169, 207,
  252, 200, 51, 196, 224, 178, 34, 235, 133, 24,
  15, 146, 185, 206, 225, 93, 255, 12, 219, 101,
  240, 197, 16, 125, 121, 81, 52, 6, 74, 98,
  106, 246, 129, 193, 123, 2, 76, 37, 75, 149,
  228, 7, 117, 231, 33, 13, 217, 36, 247, 191,
  233, 248, 226, 210, 65, 209, 100, 89, 27, 53,
  118, 170, 0, 26, 126, 84,
)

// Decrypts (once) the string selected by [id] and [key], using [salt] for the cipher start values.
private fun decryptString(id: Int, salt: Int, key: Int): String {
  // The slot combines id, key and a fixed mask into a 16-bit index into the 24-entry cache, so
  // only id and key pairs that land in 0..23 are valid lookups.
  val slot = (id xor key xor 0xffffdd3f.toInt()) and 0xffff
  if (decryptedStrings[slot] == null) {
    val chars = encryptedStrings[slot]!!.toCharArray()
    // The first encrypted character's low byte picks a start shift from the 256-entry table, so
    // the index is always in range.
    val shift = STRING_SHIFTS[chars[0].code and 0xff]
    val mixed = salt xor key
    // Key bytes are wrapped back into 0..255: for example, a low byte of 10 with a shift of 200
    // gives -190, which becomes 66.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    // Even and odd positions use separate rolling keys; after each character, its key is rotated
    // right by 3 within a byte and XORed with the decoded character, so each result depends on
    // earlier characters of the same parity.
    for (index in chars.indices) {
      if (index % 2 == 0) {
        chars[index] = (chars[index].code xor evenKey).toChar()
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
      }
      else {
        chars[index] = (chars[index].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
      }
    }
    // Interning and caching mean later calls for the same slot return the stored instance without
    // decoding again.
    decryptedStrings[slot] = String(chars).intern()
  }
  return decryptedStrings[slot]!!
}

// Per-position XOR keys of the log collection dialog's string table.
private val DIALOG_STRING_TABLE_KEYS = intArrayOf(97, 42, 25, 118, 100, 69, 44)

// Encrypted strings of the log collection dialog, unpacked like [encryptedStrings].
private val dialogEncryptedStrings: Array<String?> = run {
  val strings = arrayOfNulls<String>(4)
  var count = 0
  var data = ""
  var dataLength = data.length
  var chunkLength = 47
  var offset = -1
  var seed = 49
  var lastPart = false
  while (true) {
    offset++
    val chars = data.substring(offset, offset + chunkLength).toCharArray()
    var index = 0
    do {
      chars[index] = (chars[index].code xor (seed xor DIALOG_STRING_TABLE_KEYS[index % 7])).toChar()
      index++
    } while (index < chars.size)
    strings[count++] = String(chars).intern()
    offset += chunkLength
    if (offset < dataLength) {
      chunkLength = data[offset].code
      continue
    }
    if (lastPart) break
    data = ""
    dataLength = data.length
    chunkLength = 24
    offset = -1
    seed = 43
    lastPart = true
  }
  strings
}

// Cache of already decrypted entries of [dialogEncryptedStrings].
private val dialogDecryptedStrings = arrayOfNulls<String>(4)

// Start values of the dialog string cipher, chosen by the first character of an encrypted string.
private val DIALOG_STRING_SHIFTS = intArrayOf(
  123, 170, 177, 55, 148, 72, 162, 13, 201, 185,
  60, 144, 88, 24, 92, 206, 110, 197, 43, 80,
  5, 128, 75, 151, 212, 52, 169, 36, 217, 94,
  121, 0, 141, 85, 164, 7, 223, 57, 195, 158,
  172, 216, 194, 131, 125, 209, 237, 180, 3, 183,
  173, 109, 64, 30, 155, 89, 137, 41, 133, 69,
  93, 235, 21, 219, 35, 65, 58, 240, 105, 188,
  150, 45, 230, 191, 1, 54, 115, 108, 143, 205,
  96, 62, 79, 68, 252, 239, 190, 203, 18, 33,
  2, 176, 27, 165, 50, 117, 138, 87, 78, 181,
  198, 4, 83, 213, 255, 160, 241, 139, 251, 22,
  120, 127, 34, 211, 98, 171, 28, 104, 48, 208,
  66, 76, 73, 220, 227, 225, 67, 145, 32, 20,
  186, 189, 174, 152, 250, 112, 61, 214, 193, 132,
  182, 236, 135, 102, 175, 204, 63, 163, 46, 129,
  100, 234, 70, 179, 38, 16, 99, 184, 224, 14,
  157, 8, 153, 221, 97, 116, 218, 149, 187, 101,
  71, 124, 168, 243, 118, 192, 111, 51, 77, 6,
  232, 242, 81, 90, 84, 202, 31, 91, 142, 26,
  210, 25, 23, 147, 136, 29, 244, 253, 156, 228,
  107, 9, 130, 245, 229, 222, 119, 74, 15, 167,
  82, 59, 166, 49, 161, 19, 159, 56, 86, 200,
  178, 238, 10, 249, 17, 95, 42, 12, 39, 113,
  140, 231, 40, 126, 114, 103, 207, 215, 233, 254,
  199, 106, 146, 134, 247, 246, 154, 248, 226, 196,
  47, 53, 37, 11, 44, 122,
)

// Decrypts (once) the dialog string selected by [id] and [key], using [salt] for the cipher start values.
private fun decryptDialogString(id: Int, salt: Int, key: Int): String {
  // Same scheme as decryptString, but with its own mask, shift table and a 4-entry cache, so slots
  // must fall in 0..3.
  val slot = (id xor key xor 0x588f) and 0xffff
  if (dialogDecryptedStrings[slot] == null) {
    val chars = dialogEncryptedStrings[slot]!!.toCharArray()
    val shift = DIALOG_STRING_SHIFTS[chars[0].code and 0xff]
    val mixed = salt xor key
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) {
      oddKey += 256
    }
    for (index in chars.indices) {
      if (index % 2 == 0) {
        chars[index] = (chars[index].code xor evenKey).toChar()
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
      }
      else {
        chars[index] = (chars[index].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
      }
    }
    dialogDecryptedStrings[slot] = String(chars).intern()
  }
  return dialogDecryptedStrings[slot]!!
}

/**
 * Log messages from every function here are reported under the BackendDiagnosticsHost category.
 */
private val logger = Logger.getInstance(BackendDiagnosticsHost::class.java)

/**
 * Runs [action] with a progress indicator if [project] is not null, without a progress indicator otherwise.
 */
private suspend fun <T> withProgress(
  project: Project?,
  title: String,
  cancellable: Boolean,
  action: suspend CoroutineScope.() -> T,
): T {
  // Without a project there is nowhere to show a background progress bar, so the action just runs
  // in a child coroutine scope.
  return if (project != null) {
    withBackgroundProgress(project, title, cancellable, action)
  }
  else {
    coroutineScope {
      action()
    }
  }
}

suspend fun collectLogsBackend(project: Project?, collectClientLogs: Boolean): File {
  // Only the low 32 bits of the literal are kept; that value is the shared key for every string
  // lookup in this function.
  val stringKey = 24669646128538L.toInt()
  // Client collection is cancellable; when it is skipped, the archive holds backend logs only.
  val userLogs = if (collectClientLogs) {
    withProgress(project, IdeBundle.message(decryptString(646011045, 646003927, stringKey)), true) {
      collectClientLogs()
    }
  }
  else emptyList()

  // Unattended hosts get a different file name prefix from ordinary hosts.
  val prefix = if (UnattendedHostManager.getInstance().isUnattendedMode) decryptString(646011047, 646001803, stringKey) else decryptString(646011046, -646004348, stringKey)
  // The current date and time go into the file name, so archives from separate runs get distinct
  // names.
  val timestamp = SimpleDateFormat(decryptString(646011041, 646015834, stringKey)).format(Date())
  // The third argument asks for the temp file to be deleted when the JVM exits, as a fallback if
  // no caller removes it.
  val destinationZip = FileUtil.createTempFile(prefix + decryptString(646011040, 645994981, stringKey) + timestamp, decryptString(646011043, 645996999, stringKey), true)

  // Zipping is not cancellable and runs on the IO dispatcher because it reads and writes files.
  withProgress(project, IdeBundle.message(decryptString(646011053, 646009983, stringKey)), false) {
    withContext(Dispatchers.IO) {
      zipLogsBackend(project, destinationZip, userLogs)
    }
  }

  return destinationZip
}

/**
 * Each triple holds an extracted client log directory (or null), the client id, and an optional
 * error text.
 */
internal fun archiveUserLogs(
  userLogs: List<Triple<File?, String, String?>>,
  prefixGenerator: UniqueNameGenerator,
  compressor: Compressor.Zip,
) {
  val stringKey = 89949571021134L.toInt()
  for ((userLogsDir, id, error) in userLogs) {
    // The name generator is shared across the loop, so two clients with the same sanitized id
    // still get distinct folders in the zip.
    val userLogsPrefix = prefixGenerator.generateUniqueName(FileUtil.sanitizeFileName(id))
    if (userLogsDir != null) {
      compressor.addAllFromZip(userLogsDir.toPath(), userLogsPrefix)
      // The client's temporary directory is removed once its contents have been copied into the
      // archive.
      userLogsDir.toPath().deleteTempDirectory()
    }
    // An error is logged even when some logs were received, so partial results are both archived
    // and reported.
    if (error != null) {
      logger.error(decryptString(-70933377, -70929012, stringKey) + id + decryptString(-70933378, 70923412, stringKey) + error)
    }
  }
}

/**
 * Reads the fingerprint file for the project path chosen by FingerprintJsonManager and returns
 * only the fingerprint values.
 */
fun getFingerprints(): FingerprintsData {
  val serializer = FingerprintJsonManager()
  val backendFingerprintFilePath = serializer.getProjectFingerprintFilePath()
  val backendFingerprints = serializer.getFingerprints(backendFingerprintFilePath, true)
  return FingerprintsData(backendFingerprints.map { it.fingerprint })
}

/**
 * Request and send the logs from the backend.
 * @return the requested logs.
 * A null result means that the log collection was declined or failed
 */
suspend fun getLogsFromBackend(projectId: RdProjectId?, session: ClientAppSession): LogFileData? {
  val stringKey = 117217334817138L.toInt()

  logger.info(decryptString(912632925, -912633950, stringKey))
  val clientDescription = session.name
  // If consent is refused, null is returned before any logs are collected.
  if (!askForLogCollection(projectId, session, clientDescription)) return null
  try {
    val project = projectId?.let { toProject(it) }
    val logsZip = collectLogsBackend(project, true)
    // The transmission host for the session is looked up on the EDT.
    val transmissionService = withContext(Dispatchers.EDT) { FileTransmissionService.transmissionHostFor(session) }
    // A fresh random UUID identifies this transfer; the same name and UUID are returned so the
    // client can match the incoming file.
    val request = FileTransmissionRequest(decryptString(912632924, 912630221, stringKey), UUID.randomUUID())

    // handleAsync runs whether sending succeeds or fails, so the zip is removed either way; this
    // function returns without waiting for the transfer.
    transmissionService.sendFileAsync(logsZip, request).handleAsync { _: Unit?, _: Throwable? ->
      // Delete after sending
      logsZip.toPath().deleteTempDirectory()
    }
    return LogFileData(request.name, request.uuid)
  }
  catch (e: Throwable) {
    // Any failure while collecting or starting the transfer is logged as a warning and turned into
    // a null result.
    logger.warn(decryptString(912632926, -912632572, stringKey), e)
    return null
  }
}

private suspend fun askForLogCollection(
  projectId: RdProjectId?,
  session: ClientAppSession,
  clientDescription: String,
): Boolean {
  // The owner is asking for its own logs, so no consent dialog is needed.
  if (session.isOwner) return true
  // The dialog runs on the EDT under the local client id, inside a write-intent read action.
  return withContext(Dispatchers.EDT + ClientId.localId.asContextElement()) {
    writeIntentReadAction {
      val stringKey = 86382272353355L.toInt()
      val project = projectId?.let { toProject(it) }
      // Consent is given only when OK is pressed; Cancel or closing the dialog returns false. The
      // message names the requesting client and the host's log directory.
      Messages.OK == Messages.showOkCancelDialog(
        project,
        SplitBackendBundle.message(decryptDialogString(1890110661, 1890096190, stringKey), clientDescription, PathManager.getLogPath()),
        PlatformSplitBundle.message(decryptDialogString(1890110662, -1890119531, stringKey)), SplitBackendBundle.message(decryptDialogString(1890110663, -1890092377, stringKey)),
        CommonBundle.getCancelButtonText(), Messages.getWarningIcon())
    }
  }
}

private suspend fun collectClientLogs(): List<Triple<File, String, String?>> {
  val owner = ClientSessionsUtil.getCurrentSession(application)
  // When the current session is local, this id is null and the filter below removes no session by
  // id.
  val ownerClientId = owner.takeIf { owner.isRemote }?.clientId

  // Gathers REMOTE project sessions across every project open in the current application session.
  val remoteGuestSessions = owner.projectSessions.flatMap { projectSession ->
    ClientSessionsManager.getProjectSessions(projectSession.project, ClientKind.REMOTE)
  }.filter {
    // don't collect logs from the owner
    it.clientId != ownerClientId
  }

  // A client joined to several projects has one app session, so distinct asks it for logs only
  // once.
  val sessions = remoteGuestSessions
    .map { it.appSession }
    .distinct()
  // The reporter is sized to the number of clients, and each client's logs are fetched in
  // parallel.
  return reportProgress(sessions.size) { reporter ->
    sessions.mapConcurrent { reporter.clientLogsOf(it) }
  }.toList()
}

internal suspend fun getLogsFromClient(session: ClientAppSession): File {
  val stringKey = 70735933825015L.toInt()
  // The client is asked for a log transfer request through its diagnostics host; a null answer
  // means it gave no logs and becomes a LogTransmissionException.
  val diagnosticsService = BackendDiagnosticsHost.getInstance(session)
  val clientDescription = session.name
  val logClientRequest = diagnosticsService.getLog() ?: throw LogTransmissionException(decryptString(-2117434659, -2117406629, stringKey))
  // The file is received inside an indeterminate progress step, labelled with the client's name as
  // the description.
  return indeterminateStep(IdeBundle.message(decryptString(-2117434658, 2117425232, stringKey))) {
    FileTransmissionService.transmissionHostFor(session).receiveFile(logClientRequest, clientDescription)
  }
}
