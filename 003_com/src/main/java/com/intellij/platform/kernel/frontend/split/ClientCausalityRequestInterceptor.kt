/*
 * Adds causality metadata to outgoing RPC call requests and waits on the causality clock that
 * comes back in call results. Each outgoing request passes through withClock and then
 * withPatchEngine. Each step either returns a copy with one more meta entry or returns the request
 * unchanged when its source is missing. On a result, a clock found in meta is decoded and awaited,
 * and a timeout is logged and rethrown as RpcCausalityTimeout. Meta keys and log texts come from a
 * string table that is decoded one slot at a time and cached.
 */
package com.intellij.platform.kernel.frontend.split

import com.intellij.openapi.application.ApplicationManager
import com.jetbrains.rd.platform.codeWithMe.patchEngine.PatchEngineSynchronizationData
import com.jetbrains.rdclient.client.getFrontendSessionOrNull
import com.jetbrains.rdclient.requests.FrontendAsyncRequestExecutor
import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.TimedOutWaitingForClockException
import fleet.kernel.Transactor
import fleet.kernel.await
import fleet.kernel.db
import fleet.kernel.rebase.clientClock
import fleet.rpc.client.RpcCausalityTimeout
import fleet.rpc.client.RpcInterceptor
import fleet.rpc.core.RpcMessage.CallRequest
import fleet.rpc.core.RpcMessage.CallResult
import fleet.util.CompressedVectorClock
import fleet.util.WithoutCausalityContextElement
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.json.Json

object ClientCausalityRequestInterceptor : RpcInterceptor {
  /**
   * Both serializers are nullable, so a null value maps to JSON null; in interceptCallResult, a
   * clock that decodes to null ends the call without waiting.
   */
  private val clockSerializer = CompressedVectorClock.serializer().nullable
  private val patchEngineSerializer = PatchEngineSynchronizationData.serializer().nullable
  private val log: KLogger = KLoggers.logger(loggerNameFromSource {})

  /**
   * The clock entry is added before the patch-engine entry, and each step builds on the request
   * the previous one returned.
   */
  override suspend fun interceptCallRequest(request: CallRequest): CallRequest =
    request
      .withClock()
      .withPatchEngine()

  private suspend fun CallRequest.withClock(): CallRequest {
    // The seed is xored into both the slot index and the key bits in decodeString.
    val seed = 105384125793807L.toInt()
    // A coroutine context carrying WithoutCausalityContextElement opts out, and db() is only
    // reached once a DbContext is bound.
    if (currentCoroutineContext()[WithoutCausalityContextElement] != null) {
      return this
    }

    if (!DbContext.isBound()) {
      return this
    }

    val clock = db().clientClock
    if (clock != null) {
      // The clock is compressed before encoding, and Map plus a pair replaces any existing entry
      // with the same key.
      val clockJson = Json.encodeToJsonElement(clockSerializer, clock.compressed())
      return copy(meta = meta + (decodeString(1486729943, 1486720039, seed) to clockJson))
    }
    else {
      return this
    }
  }

  private fun CallRequest.withPatchEngine(): CallRequest {
    val seed = 120288711251375L.toInt()
    val app = ApplicationManager.getApplication()
    // Nothing is reported if there is no frontend session or if the session has been disposed.
    val session = app.getFrontendSessionOrNull() ?: return this

    if (session.isDisposed) {
      return this
    }

    val lastQueuedRequest = FrontendAsyncRequestExecutor.getInstance(session).lastQueuedRequest
    // A value of -1 means no request has been queued, so no entry is added.
    if (lastQueuedRequest == -1L) {
      return this
    }

    val lastQueuedRequestData = PatchEngineSynchronizationData(lastQueuedRequest)
    val lastQueuedRequestDataJson = Json.encodeToJsonElement(patchEngineSerializer, lastQueuedRequestData)

    return copy(meta = meta + (decodeString(437789042, -437807306, seed) to lastQueuedRequestDataJson))
  }

  override suspend fun interceptCallResult(displayName: String, result: CallResult) {
    val seed = 1137349424536L.toInt()
    try {
      val clockJson = result.meta[decodeString(816922948, 816917377, seed)]
      if (clockJson != null) {
        val clock = Json.decodeFromJsonElement(clockSerializer, clockJson) ?: return
        // This check keeps the concatenation and string decoding from running unless trace logging
        // is on.
        if (log.isTraceEnabled)
          log.trace(decodeString(816922951, -816906621, seed) + currentCoroutineContext()[Transactor] +
                    decodeString(816922950, 816908102, seed) + clock)
        // The call suspends here, so the result is not handed back until await returns.
        clock.await()
      }
    }
    catch (e: TimedOutWaitingForClockException) {
      if (log.isWarnEnabled)
        log.warn(e, displayName + decodeString(816922953, 816909958, seed))

      // The original timeout becomes the cause, and any other exception passes through unchanged.
      throw RpcCausalityTimeout(decodeString(816922952, -816931452, seed), e)
    }
  }

  /**
   * This table is indexed by character position modulo 7 in unpackStrings.
   */
  private val packMask = intArrayOf(71, 98, 53, 24, 87, 119, 55)

  /**
   * The table has 256 entries and is indexed by the low byte of an entry's first character to give
   * the key offset.
   */
  private val keyPermutation = intArrayOf(
    65, 135, 238, 158, 133, 111, 185, 26, 206, 48,
    83, 243, 60, 230, 59, 28, 255, 155, 89, 71,
    250, 189, 39, 213, 102, 205, 37, 69, 38, 241,
    214, 200, 225, 92, 177, 152, 73, 188, 215, 19,
    246, 0, 240, 196, 125, 186, 110, 150, 31, 107,
    32, 29, 55, 226, 237, 149, 167, 232, 191, 127,
    114, 44, 35, 86, 128, 131, 21, 93, 112, 70,
    109, 67, 245, 50, 172, 56, 116, 94, 202, 40,
    79, 13, 15, 153, 175, 247, 229, 168, 236, 222,
    74, 138, 223, 82, 90, 25, 75, 52, 45, 85,
    120, 234, 163, 117, 6, 190, 174, 51, 143, 95,
    10, 161, 77, 199, 63, 178, 251, 180, 118, 2,
    54, 164, 165, 253, 193, 181, 252, 224, 141, 233,
    171, 197, 204, 22, 66, 137, 140, 76, 64, 101,
    254, 47, 182, 210, 194, 16, 62, 72, 218, 18,
    41, 9, 96, 176, 7, 88, 207, 17, 145, 3,
    146, 33, 58, 14, 124, 166, 216, 61, 49, 87,
    162, 160, 80, 5, 36, 8, 46, 148, 53, 126,
    129, 157, 212, 132, 121, 154, 12, 211, 136, 139,
    113, 20, 198, 203, 170, 192, 183, 151, 228, 119,
    1, 99, 221, 122, 34, 159, 219, 156, 184, 91,
    201, 115, 231, 105, 78, 4, 23, 100, 134, 244,
    144, 42, 235, 147, 106, 81, 11, 179, 242, 173,
    43, 142, 27, 208, 217, 209, 248, 123, 68, 220,
    130, 57, 239, 195, 84, 30, 169, 24, 227, 104,
    97, 187, 98, 103, 249, 108,
  )

  // Packed string table, unpacked once when the object is initialized.
  private val encodedStrings: Array<String?> = arrayOfNulls<String>(10).also { table ->
    val count = unpackStrings("", '/'.code, 37, table, 0)
    // The second segment starts writing at the count returned by the first, so its entries follow
    // the first segment's entries.
    unpackStrings("", 0x1d, 89, table, count)
  }

  private val decodedStrings = arrayOfNulls<String>(10)

  // Splits a segment of length-prefixed chunks and unmasks each chunk into the table.
  private fun unpackStrings(packed: String, firstLength: Int, key: Int, into: Array<String?>, start: Int): Int {
    var count = start
    // Starting at -1 lets the increment land on 0 for the first chunk; later it steps past the
    // length character, so with firstLength 3 the first chunk is 0..2, the length is read at 3,
    // and the next chunk starts at 4.
    var pos = -1
    var length = firstLength
    while (true) {
      pos++
      val chars = packed.substring(pos, pos + length).toCharArray()
      for (j in chars.indices) {
        chars[j] = (chars[j].code xor (key xor packMask[j % 7])).toChar()
      }
      into[count++] = String(chars).intern()
      pos += length
      if (pos >= packed.length) {
        // The returned value is the next free index in the table.
        return count
      }
      length = packed[pos].code
    }
  }

  // Resolves an entry of the string table, caching the decoded value.
  private fun decodeString(index: Int, keyBits: Int, seed: Int): String {
    // Only the low 16 bits are kept, and the resulting slot must fall within the ten-entry table.
    val slot = (index xor seed xor 0xffffb4d9.toInt()) and 0xffff
    decodedStrings[slot]?.let { return it }
    val chars = encodedStrings[slot]!!.toCharArray()
    val offset = keyPermutation[chars[0].code and 0xff]
    val bits = keyBits xor seed
    // Both keys wrap into 0..255; for example, a low byte of 10 with offset 20 gives -10 + 256 =
    // 246.
    var evenKey = (bits and 0xff) - offset
    if (evenKey < 0) {
      evenKey += 256
    }
    var oddKey = ((bits and 0xffff) ushr 8) - offset
    if (oddKey < 0) {
      oddKey += 256
    }
    for (j in chars.indices) {
      if (j % 2 == 0) {
        chars[j] = (chars[j].code xor evenKey).toChar()
        // Each key rotates right by 3 within 8 bits and then mixes in the decoded character, so
        // decoding has to run left to right; for example, key 1 becomes 32 before the xor.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
      }
      else {
        chars[j] = (chars[j].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
      }
    }
    // Interning and caching mean that later calls for the same slot return this instance without
    // decoding again.
    val decoded = String(chars).intern()
    decodedStrings[slot] = decoded
    return decoded
  }
}
