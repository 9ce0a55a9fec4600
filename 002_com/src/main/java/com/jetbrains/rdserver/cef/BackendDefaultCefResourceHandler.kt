/*
 * Serves embedded-browser resource requests by fetching them through java.net.URLConnection.
 * processRequest opens the connection and copies headers, method and post body onto it.
 * getResponseHeaders and readResponse then read status, headers, length and body from that stored
 * connection. Log messages come from a private string table that is unpacked once in the companion
 * and decoded lazily, with each entry cached after first use.
 */
package com.jetbrains.rdserver.cef

import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.cef.asByteArray
import org.cef.callback.CefCallback
import org.cef.handler.CefResourceHandler
import org.cef.misc.IntRef
import org.cef.misc.StringRef
import org.cef.network.CefRequest
import org.cef.network.CefResponse
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection

private val LOG = logger<BackendDefaultCefResourceHandler>()

class BackendDefaultCefResourceHandler : CefResourceHandler {
  private companion object {
    // Per-position masks applied to the packed string blobs
    private val CHUNK_MASKS = intArrayOf(29, 42, 3, 42, 22, 15, 114)

    // Initial key offsets, selected by the first character of an encoded string
    private val KEY_TABLE = intArrayOf(
      248, 24, 110, 196, 72, 212, 80, 54, 30, 137,
      157, 53, 63, 216, 168, 81, 102, 166, 105, 219,
      236, 46, 36, 56, 138, 142, 244, 223, 85, 14,
      124, 75, 71, 252, 16, 158, 174, 178, 64, 171,
      222, 58, 69, 125, 35, 163, 233, 42, 206, 167,
      147, 211, 18, 4, 117, 253, 23, 73, 149, 182,
      28, 176, 214, 9, 180, 41, 191, 234, 90, 184,
      51, 8, 230, 3, 220, 225, 34, 162, 100, 106,
      13, 255, 207, 55, 197, 169, 132, 39, 66, 15,
      57, 218, 83, 82, 131, 19, 199, 159, 6, 62,
      183, 245, 99, 150, 192, 242, 237, 164, 109, 240,
      49, 21, 122, 29, 160, 146, 50, 194, 213, 1,
      61, 181, 235, 129, 31, 95, 208, 7, 239, 76,
      193, 27, 254, 121, 44, 94, 92, 108, 141, 25,
      111, 37, 98, 202, 177, 238, 79, 89, 127, 161,
      145, 33, 251, 187, 156, 10, 97, 52, 0, 188,
      210, 45, 200, 88, 154, 38, 143, 70, 32, 120,
      209, 119, 60, 22, 115, 215, 101, 103, 153, 67,
      224, 104, 77, 116, 250, 40, 140, 228, 221, 84,
      151, 231, 48, 170, 205, 91, 185, 20, 47, 190,
      74, 123, 113, 11, 5, 68, 130, 229, 198, 246,
      204, 126, 17, 249, 78, 93, 243, 65, 195, 189,
      112, 87, 114, 144, 148, 203, 12, 232, 135, 165,
      118, 59, 2, 173, 43, 241, 201, 172, 247, 179,
      155, 217, 107, 86, 227, 136, 96, 128, 139, 26,
      175, 186, 152, 133, 134, 226
    )

    private val encodedStrings: Array<String?>
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(16)
      var count = 0
      // The second unpack starts at the count returned by the first, so both blobs fill one array
      // without overwriting entries.
      count = unpackStrings("", 7, 115, strings, count)
      unpackStrings("", 8, 103, strings, count)
      encodedStrings = strings
      decodedStrings = arrayOfNulls(16)
    }

    // Splits a blob into length-prefixed chunks and unmasks each one into the target array
    private fun unpackStrings(blob: String, firstLength: Int, key: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var offset = 0
      var length = firstLength
      while (true) {
        // Each character is unmasked with the shared key xor a mask chosen by position modulo 7,
        // so the eighth character reuses the first mask.
        val chars = blob.substring(offset, offset + length).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (key xor CHUNK_MASKS[index % 7])).toChar()
          index++
        } while (index < chars.size)
        target[count++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) {
          return count
        }
        // After each chunk, one char gives the next chunk's length. Only the first length comes
        // from the caller, and the loop ends once offset reaches the blob's end.
        length = blob[offset].code
        offset++
      }
    }

    // Decodes an entry of the string table on first use and caches it
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The 16-bit mask folds id and key into a slot, but the arrays hold 16 entries, so only
      // results below 16 are valid.
      val index = (id xor key xor 0xffffc30e.toInt()) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first encoded character picks an offset from KEY_TABLE. Subtracting it from the low
        // and second bytes of seed xor key gives separate even and odd keys, wrapped into 0..255,
        // so 10 - 30 becomes 236.
        val offset = KEY_TABLE[chars[0].code and 0xff]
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
            // The key is rotated right by 3 within 8 bits and mixed with the just-decoded
            // character, so each output depends on earlier ones of the same parity. A key of 1
            // rotates to 32.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }
  }

  // Assigned in processRequest. getResponseHeaders and readResponse read it unguarded and throw
  // UninitializedPropertyAccessException if it was never set.
  private lateinit var connection: URLConnection

  override fun processRequest(request: CefRequest, callback: CefCallback): Boolean {
    try {
      connection = URL(request.url).openConnection()

      // Copy request headers
      HashMap<String, String>().apply { request.getHeaderMap(this) }.forEach { (key, value) ->
        connection.setRequestProperty(key, value)
      }

      (connection as? HttpURLConnection)?.run {
        // Redirect responses are returned as they are rather than followed.
        instanceFollowRedirects = false
        requestMethod = request.method

        // Writing the body opens the connection, so it must come after the method and every
        // request property are set.
        val data = asByteArray(request.postData)

        if (data != null) {
          doOutput = true

          outputStream.buffered().use {
            it.write(data)
          }
        }
      }
    }
    catch (e: IOException) {
      // Failures log a decoded message plus the URL and return false. Continue is called only on
      // success.
      LOG.debug(decodeString(2076673080 - 26146, 2076673080 - 16695, 27391224765725L.toInt()) + request.url, e)
      return false
    }

    callback.Continue()

    return true
  }

  override fun getResponseHeaders(response: CefResponse, responseLength: IntRef, redirectUrl: StringRef) {
    connection.headerFields.forEach { (key, values) ->
      if (key != null) {
        // HttpURLConnection lists its status line under a null key, which is skipped. Repeated
        // header values are joined with ", ".
        response.setHeaderByName(key, values!!.joinToString(), true)
      }
    }

    // Status is -1 if reading it fails. Non-HTTP connections, such as file URLs, report 200.
    response.status = if (connection is HttpURLConnection) {
      try {
        (connection as HttpURLConnection).responseCode
      } catch (e: IOException) {
        LOG.debug(decodeString(2076673080 - 8451, 2076673080 - 19637, 132669463109681L.toInt()), e)

        -1
      }
    } else {
      200
    }

    // Parameters are dropped, so "text/html; charset=UTF-8" becomes "text/html". contentLength is
    // -1 when unknown.
    response.mimeType = connection.contentType?.substringBefore(';')
    responseLength.set(connection.contentLength)
  }

  override fun readResponse(dataOut: ByteArray, bytesToRead: Int, bytesRead: IntRef, callback: CefCallback): Boolean {
    val bytesTotal = try {
      connection.getInputStream().read(dataOut, 0, bytesToRead)
    }
    catch (e: IOException) {
      LOG.debug(decodeString(-1711905270 - 2950, -1711905270 - 16466, 120282271029637L.toInt()), e)
      -1
    }

    // End of stream, an error (both -1) and a zero-byte read all return false.
    return if (bytesTotal > 0) {
      bytesRead.set(bytesTotal)
      true
    }
    else {
      false
    }
  }

  override fun cancel() {
    // The guard covers cancel arriving before a connection was assigned. Close failures are
    // ignored.
    if (::connection.isInitialized) {
      try {
        connection.inputStream.close()
      }
      catch (e: IOException) {
      }
    }
  }
}
