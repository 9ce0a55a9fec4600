/*
 * Serves a CEF browser's resource requests by forwarding each one over the rd model and streaming
 * the answer back to CEF. processRequest starts the resourceRequest task and keeps the response it
 * returns. CEF then reads status and headers through getResponseHeaders and pulls the body through
 * readResponse, which drains one shared ByteBuffer and refills it one nextDataChunk at a time. All
 * tasks are bound to one lifetime, which cancel terminates, and log lines pass through a helper
 * that is a no-op unless debug logging is on.
 */
package com.jetbrains.thinclient.cef

import com.intellij.openapi.util.registry.Registry
import com.jetbrains.rd.framework.RdTaskResult
import com.jetbrains.rd.ide.model.RdCefBrowser
import com.jetbrains.rd.ide.model.RdCefFrame
import com.jetbrains.rd.ide.model.RdCefResourceRequest
import com.jetbrains.rd.ide.model.RdCefResponse
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.string.printToString
import java.nio.ByteBuffer
import org.cef.callback.CefCallback
import org.cef.handler.CefLoadHandler
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse

/**
 * browserId and requestId are used only as log prefixes, frame is attached to the outgoing
 * request, and callbackScheduler is where every task result is delivered.
 */
class FrontendCefResourceHandler(
  private val browserId: Int,
  private val model: RdCefBrowser,
  private val frame: RdCefFrame?,
  private val requestId: Long,
  private val callbackScheduler: IScheduler,
) : CefResourceHandler {

  /**
   * Every startAndAdviseOn call below is bound to this lifetime, so terminating it ends them
   * together.
   */
  private val lifetime = LifetimeDefinition()

  /**
   * Assigned only on a successful resourceRequest, so getResponseHeaders and readResponse depend
   * on CEF calling them after callback.Continue(); reading it earlier throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var responseModel: RdCefResponse

  /**
   * The registry value is in KiB, with default 16 and bounds 1 to 1024, so the default gives a
   * 16384-byte buffer.
   */
  private val packetSize = Registry.intValue(decode((-568319520 - (-94)),(-568319520 - (-17958)),122901057493831L.toInt()),16,1,1024) * 1024 /* KiB */

  //initially empty
  private val buffer: ByteBuffer = ByteBuffer.allocate(packetSize).flip()

  /**
   * Set once a chunk arrives shorter than the buffer; after that buffer drains, readResponse
   * reports the end of the body.
   */
  private var eof = false

  /**
   * Returns true at once, meaning the request is handled asynchronously; the task callback later
   * resumes CEF with Continue or aborts with cancel.
   */
  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    log { decode(-482468670 + -(-25805).toChar().code,482468670 + 22038,100245019195620L.toInt()) + request}
    val request = RdCefResourceRequest(request.toModel(), frame)
    model.resourceRequest.startAndAdviseOn(lifetime, callbackScheduler, request) { result ->
      when (result) {
        is RdTaskResult.Success -> {
          // Stored before callback.Continue() so that getResponseHeaders, which CEF calls next,
          // can read it.
          responseModel = result.value
          log { decode(1687788390 + 3708,1687788390 + 17694,25613497159816L.toInt())  + responseModel.printToString() }
          //interrupt next steps of loading on failure
          if (responseModel.status < 0) {
            callback.cancel()
          }
          else {
            callback.Continue()
          }
        }

        is RdTaskResult.Cancelled -> {
          log { decode(951568200 + 23299,-951568200 + -(-18939).toChar().code,432840104738L.toInt()) }
          callback.cancel()
        }

        is RdTaskResult.Fault -> {
          log { decode(1621729110 + (-26967).toChar().code,1621729110 + (-13601).toChar().code,140216175545495L.toInt()) }
          callback.cancel()
        }
      }
    }
    return true
  }

  override fun getResponseHeaders(response: CefResponse, responseLengthRef: IntRef, redirectUrlRef: StringRef) {
    log { decode(-1291563780 - -(-13182).toChar().code,-1291563780 - -(-2444).toChar().code,77340767608848L.toInt()) }

    response.error = CefLoadHandler.ErrorCode.findByCode(responseModel.errorCode)
    response.status = responseModel.status
    response.statusText = responseModel.statusText
    response.mimeType = responseModel.mimeType
    // associate keeps only the last value when a header name repeats.
    response.setHeaderMap(responseModel.headers.associate {
      it.name to it.value })
    responseLengthRef.set(responseModel.length)
    redirectUrlRef.set(responseModel.redirectUrl)
  }

  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
    val remaining = buffer.remaining()
    if (remaining > 0) {
      // With bytesToRead 8192 and 3000 bytes buffered, 3000 are copied and the next call finds the
      // buffer empty.
      val toRead = minOf(bytesToRead, remaining)
      buffer.get(dataOut, 0, toRead)
      bytesRead.set(toRead)
      log { decode(1810076700 - 24197,-1810076700 - (-7354),135916724997370L.toInt()) + toRead + decode(1810076700 - 24198,1810076700 - 13613,135916724997370L.toInt()) }
      return true
    }
    // Zero bytes with a true result tells CEF that data will arrive later through the callback.
    bytesRead.set(0)
    if (eof) {
      log { decode(-1704565350 - 11395,1704565350 + 13421,5421953302644L.toInt()) }
      return false
    }

    // clear sets the position to 0 and the limit to the capacity, so the incoming chunk can fill
    // the whole buffer; exactly that capacity is requested.
    buffer.clear()
    log { decode(-2054522250 - (-29775),-2054522250 - (-2475),20592127711143L.toInt()) }
    responseModel.nextDataChunk.startAndAdviseOn(lifetime, callbackScheduler, buffer.capacity()) { result ->
      when (result) {
        is RdTaskResult.Success -> {
          // put needs the chunk to be no longer than the capacity, otherwise it throws
          // BufferOverflowException.
          buffer.put(result.value)
          // a chunk shorter than requested is the last one
          eof = buffer.hasRemaining()
          // Limits the buffer to the bytes just written so the next readResponse serves them from
          // position 0.
          buffer.flip()
          log { decode(2111930910 - (-15570).toChar().code,-2111930910 - -(-24289).toChar().code,138231410542481L.toInt()) + eof + "" }
          callback.Continue()
        }

        is RdTaskResult.Cancelled -> {
          log { decode(209449860 + 13107,209449860 + (-31177).toChar().code,37039588499415L.toInt()) }
          callback.cancel()
        }

        is RdTaskResult.Fault -> {
          log { decode(131987490 + (-26008).toChar().code,-132118560 - -(-481).toChar().code,16054455725037L.toInt()) }
          callback.cancel()
        }
      }
    }
    // true while the chunk is pending, because the callback resumes CEF.
    return true
  }

  override fun cancel() {
    log { decode(-1634836110 - 9704,-1634836110 - 14045,84427806982895L.toInt()) }
    // Ends every task started under this handler's lifetime.
    lifetime.terminate()
  }

  private fun log(msg: () -> String) {
    // When debug logging is off, msg is never invoked, so callers build no strings.
    if (!LOG.isDebugEnabled) return
    val message = msg()
    LOG.debug(decode(355986120 + (-10003).toChar().code,355986120 + (-10248).toChar().code,47970133686979L.toInt()) + browserId + decode(355986120 + (-10002).toChar().code,-355986120 + -(-4512).toChar().code,47970133686979L.toInt()) + requestId + decode(355986120 + (-10001).toChar().code,-355986120 + -(-26139).toChar().code,47970133686979L.toInt()) + message)
  }

  /**
   * Holds a string table filled once in init and decoded entry by entry on demand.
   */
  private companion object {
    /** Per-position masks applied while unpacking the string table. */
    private val PIECE_MASKS = intArrayOf(120, 65, 59, 115, 29, 7, 55)

    /** Key offsets selected by the first character of an encoded entry. */
    private val KEY_OFFSETS = intArrayOf(
      199, 5, 6, 169, 45, 114, 191, 239, 1, 235, 2, 118, 115, 131, 21, 206,
      40, 67, 197, 225, 201, 133, 106, 215, 73, 31, 148, 152, 232, 245, 141, 97,
      79, 132, 96, 51, 195, 251, 119, 233, 160, 222, 217, 112, 121, 125, 164, 50,
      177, 113, 219, 247, 150, 230, 184, 207, 165, 211, 117, 250, 18, 84, 103, 159,
      108, 28, 54, 143, 182, 253, 110, 158, 162, 116, 78, 181, 52, 43, 237, 173,
      15, 59, 88, 231, 80, 111, 194, 46, 208, 92, 176, 193, 42, 227, 180, 77,
      241, 189, 203, 128, 172, 36, 122, 146, 11, 91, 179, 105, 89, 48, 254, 10,
      153, 57, 87, 29, 107, 123, 8, 20, 136, 109, 61, 7, 178, 83, 82, 34,
      234, 204, 33, 101, 14, 202, 100, 200, 3, 102, 186, 35, 9, 192, 69, 0,
      64, 129, 175, 98, 12, 24, 149, 30, 142, 56, 240, 209, 44, 248, 198, 252,
      224, 75, 249, 85, 255, 144, 171, 220, 53, 76, 145, 166, 134, 41, 25, 22,
      135, 174, 242, 185, 94, 130, 126, 196, 39, 104, 23, 243, 95, 154, 157, 223,
      58, 70, 63, 71, 168, 138, 27, 49, 188, 81, 4, 26, 236, 38, 205, 218,
      139, 68, 93, 66, 221, 86, 90, 13, 246, 216, 137, 127, 170, 16, 214, 228,
      55, 65, 163, 183, 156, 124, 99, 187, 62, 60, 120, 238, 140, 17, 147, 213,
      37, 72, 19, 212, 151, 190, 74, 155, 229, 167, 47, 226, 244, 32, 210, 161,
    )

    /**
     * Both arrays hold 31 slots at the same indices, and decodedStrings caches the result of
     * decode for each slot.
     */
    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(31)
      // The second unpack starts at the index the first one returned, so its entries follow
      // directly.
      val count = unpack("", 5, 20, strings, 0)
      unpack("", 2, 3, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(31)
    }

    /**
     * Splits [blob] into pieces (the first one [firstLength] long, each next one prefixed by its length),
     * unmasks them and stores them into [target] starting at [start]. Returns the next free index.
     */
    private fun unpack(blob: String, firstLength: Int, mask: Int, target: Array<String?>, start: Int): Int {
      // Each char is XORed with mask XOR PIECE_MASKS[j % 7]; with mask 20, position 0 uses 20 xor
      // 120 = 108. Every piece after the first starts with one char whose code is its length.
      var count = start
      var length = firstLength
      var position = 0
      while (true) {
        val chars = blob.substring(position, position + length).toCharArray()
        for (j in chars.indices) {
          chars[j] = (chars[j].code xor (mask xor PIECE_MASKS[j % 7])).toChar()
        }
        target[count++] = String(chars).intern()
        position += length
        if (position >= blob.length) return count
        length = blob[position].code
        position++
      }
    }

    /** Decodes the string table entry selected by [indexKey] and [seed], caching the result. */
    private fun decode(indexKey: Int, cipherKey: Int, seed: Int): String {
      // The index is the low 16 bits of the XOR and must fall below 31, the size of both tables.
      val index = (indexKey xor seed xor 0xfffff97b.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encodedStrings[index]!!.toCharArray()
      // The low byte of the first encoded char selects the offset subtracted from both keys.
      val offset = KEY_OFFSETS[chars[0].code and 0xff]
      val mixed = cipherKey xor seed
      // Keys wrap into 0..255; a low byte of 10 with offset 40 gives -30 + 256 = 226.
      var evenKey = (mixed and 0xff) - offset
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - offset
      if (oddKey < 0) oddKey += 256
      // Even and odd positions keep separate keys. After each char, its key is rotated right by 3
      // within 8 bits and XORed with the decoded char, so 226 rotates to 92 before that XOR.
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interned and cached, so later calls for the same index return the same instance without
      // decoding again.
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }
}
