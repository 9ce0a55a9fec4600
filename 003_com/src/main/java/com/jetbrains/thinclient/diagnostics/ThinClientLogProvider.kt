/*
 * Gathers log folders for upload and groups session subfolders into a current-session entry and an
 * archived entry. When a project is given, it asks ThinClientDiagnosticsService for the host's
 * fingerprints, waiting at most GET_FINGERPRINTS_TIMEOUT seconds. Each session folder's sessions
 * JSON is read, and the folder counts as current if any of its stored fingerprints matches.
 * Without fingerprints, the fallback is to match the folder name against the running log folder.
 * Regex and label strings come from decryptString, which decodes entries of a table filled in the
 * companion init and caches the results.
 */
package com.jetbrains.thinclient.diagnostics

import com.intellij.ide.logsUploader.LogProvider
import com.intellij.ide.logsUploader.LogProvider.LogsEntry
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.progress.runBlockingCancellable
import com.intellij.openapi.project.Project
import com.jetbrains.codeWithMe.model.FingerprintsData
import com.jetbrains.rd.platform.codeWithMe.fingerprint.Fingerprint
import com.jetbrains.rd.platform.codeWithMe.fingerprint.FingerprintJsonManager
import java.nio.file.Path
import kotlin.io.path.name
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.withTimeoutOrNull

class ThinClientLogProvider : LogProvider {
  override fun getAdditionalLogFiles(project: Project?): List<LogsEntry> {
    val stringKey = 56678373120897L.toInt()
    val sessionFolderPattern = Regex(decryptString(1984661940 + 22345, -1984661940 - 17939, stringKey))
    // Split mode means the log directory itself is a session folder, so its parent holds all the
    // sessions.
    val isSplitMode = sessionFolderPattern.matches(PathManager.getLogDir().name)
    val currentSessionLogPath = if (isSplitMode) PathManager.getLogDir() else null
    val logsRootPath = if (isSplitMode) PathManager.getLogDir().parent else PathManager.getLogDir()
    try {
      // Yields null when there is no project or when the call passes the timeout, since
      // withTimeoutOrNull returns null then; this later forces the folder-name fallback.
      val fingerprints = project?.let {
        runBlockingCancellable<FingerprintsData?> {
          withTimeoutOrNull(GET_FINGERPRINTS_TIMEOUT.seconds) {
            ThinClientDiagnosticsService.getInstance(it).getFingerprints()
          }
        }
      }?.fingerprints

      val currentSession = mutableListOf<Path>()
      val archivedSessions = mutableListOf<Path>()

      // listFiles returns null when the root can't be listed, so the whole root is returned as a
      // single entry.
      val files = logsRootPath.toFile().listFiles() ?: return listOf(LogsEntry("", listOf(logsRootPath)))

      for (sessionDir in files.asSequence().filter { it.isDirectory }) {
        if (!sessionFolderPattern.matches(sessionDir.name)) continue

        val sessionFile = sessionDir.resolve(FingerprintJsonManager.SESSIONS_JSON)
        val emptyFingerprints = mutableListOf<Fingerprint>()

        if (sessionFile.exists()) {
          val fingerprintsData = FingerprintJsonManager().getFingerprints(sessionFile.toPath(), false)
          emptyFingerprints.addAll(fingerprintsData)
        }

        // A fingerprint match wins; only when no host fingerprints were obtained does the folder
        // name decide, and then only in split mode. Any other folder is archived.
        if (hasMatchingFp(emptyFingerprints, fingerprints)) {
          currentSession.add(sessionDir.toPath())
        }
        else if (fingerprints == null && currentSessionLogPath != null && sessionDir.name == currentSessionLogPath.name) {
          currentSession.add(sessionDir.toPath())
        }
        else {
          archivedSessions.add(sessionDir.toPath())
        }
      }
      val currentSessionLogsEntry = LogsEntry(decryptString(1984661940 + 22347, 1984661940 + 12404, stringKey), currentSession)
      val archivedSessionLogsEntry = LogsEntry(decryptString(1984661940 + 22346, -1984661940 - 23715, stringKey), archivedSessions)
      return listOf(currentSessionLogsEntry, archivedSessionLogsEntry)
    }
    catch (e: Exception) {
      // Any failure, including in JSON parsing, is logged and yields no entries at all.
      LOG.error(decryptString(1984661940 + 22341, -1984661940 - 539, stringKey), e)
      return emptyList()
    }
  }

  private fun hasMatchingFp(clientFingerprints: List<Fingerprint>?, hostFingerprints: List<String>?): Boolean {
    // An empty or missing list on either side means no match, e.g. client [a, b] against host []
    // gives false, while against ["b"] gives true.
    if (hostFingerprints == null || hostFingerprints.isEmpty()) return false
    if (clientFingerprints == null || clientFingerprints.isEmpty()) return false

    return clientFingerprints.any {
      hostFingerprints.contains(it.fingerprint)
    }
  }

  companion object {
    const val GET_FINGERPRINTS_TIMEOUT = 10

    // Per-position masks applied while unpacking the encrypted string table
    private val CHUNK_MASKS = intArrayOf(26, 108, 16, 86, 86, 115, 31)

    // Maps the first character of an encrypted string to its key offset
    private val KEY_TABLE = intArrayOf(
      223, 16, 231, 203, 190, 179, 191, 189, 90, 196,
      230, 172, 70, 193, 85, 101, 84, 164, 22, 5,
      115, 59, 9, 220, 76, 184, 206, 237, 214, 34,
      27, 204, 96, 102, 11, 242, 7, 99, 178, 243,
      215, 107, 186, 117, 229, 152, 54, 65, 125, 98,
      201, 241, 26, 217, 103, 228, 39, 53, 104, 227,
      209, 19, 122, 93, 6, 219, 89, 78, 239, 72,
      176, 82, 44, 43, 24, 33, 197, 244, 135, 222,
      159, 183, 29, 25, 252, 142, 13, 133, 15, 238,
      63, 52, 156, 167, 175, 249, 116, 213, 71, 211,
      218, 110, 62, 106, 111, 128, 246, 149, 119, 182,
      23, 247, 192, 68, 171, 177, 28, 51, 61, 49,
      221, 42, 226, 127, 145, 112, 140, 194, 165, 210,
      83, 55, 3, 148, 92, 80, 4, 136, 130, 195,
      121, 69, 17, 180, 132, 200, 81, 79, 123, 91,
      60, 253, 134, 131, 37, 205, 14, 235, 88, 74,
      95, 108, 232, 251, 188, 236, 198, 12, 151, 86,
      45, 139, 118, 181, 1, 212, 143, 138, 137, 30,
      185, 234, 168, 141, 207, 255, 18, 113, 169, 225,
      154, 248, 77, 57, 208, 31, 161, 126, 124, 224,
      0, 66, 114, 87, 166, 109, 170, 94, 10, 147,
      105, 75, 120, 41, 150, 144, 216, 153, 21, 146,
      163, 174, 38, 48, 58, 20, 97, 56, 199, 202,
      46, 158, 50, 67, 129, 173, 254, 2, 187, 36,
      32, 162, 245, 250, 35, 100, 155, 64, 160, 240,
      47, 233, 157, 73, 8, 40
    )

    /**
     * The two arrays share indices: a slot holds the encoded form and, once decoded, its cached
     * plain form.
     */
    private val encryptedStrings = arrayOfNulls<String>(5)
    private val decryptedStrings = arrayOfNulls<String>(5)

    init {
      // The first call fills slots from 0 and returns the next free slot, where the second call
      // continues.
      val count = unpackStrings("", 53, 110, 0)
      unpackStrings("", 5, 81, count)
    }

    // Splits a blob of length-prefixed chunks into the encrypted string table
    private fun unpackStrings(blob: String, firstLength: Int, seed: Int, start: Int): Int {
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chars = blob.substring(pos, pos + length).toCharArray()
        var i = 0
        do {
          // Each char is XORed with the seed and a mask chosen by its position modulo 7.
          chars[i] = (chars[i].code xor (seed xor CHUNK_MASKS[i % 7])).toChar()
          i++
        } while (i < chars.size)
        encryptedStrings[count++] = String(chars).intern()
        pos += length
        // The char right after a chunk gives the length of the next chunk, and reaching the end of
        // the blob stops the loop.
        if (pos >= blob.length) return count
        length = blob[pos].code
      }
    }

    // Decrypts and caches an entry of the encrypted string table
    private fun decryptString(id: Int, salt: Int, key: Int): String {
      val index = (id xor key xor 0x3b7c) and 0xffff
      // A slot that has been decoded once is returned from the cache.
      decryptedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The low byte of the first encoded char picks the offset taken from both starting keys.
      val offset = KEY_TABLE[chars[0].code and 0xff]
      val mixed = salt xor key
      // Keys wrap into 0..255, e.g. low byte 10 with offset 30 gives -20 + 256 = 236.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      // The odd-position key starts from bits 8 to 15 of the mixed value.
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // The key is rotated right by 3 bits within a byte and then XORed with the char just
          // decoded, so each key depends on the earlier output.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val result = String(chars).intern()
      decryptedStrings[index] = result
      return result
    }
  }
}
