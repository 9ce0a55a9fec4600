/*
 * Runs the server side of a frame transport. serve reads frames one at a time from the transport's
 * channel and hands each one to send2. It stops when the coroutine scope is no longer active, the
 * channel closes, or readFrameOf yields null. Each way out of the loop is logged, and unexpected
 * failures are passed on through sendError. Afterwards the channel is closed, then the send side
 * of the frame queue, then the send side of the error queue. All log text comes from a companion
 * string table that is built once when the class loads and decoded on first use into a cache.
 */
package com.jetbrains.rd.platform.codeWithMe.transport

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import tlschannel.NeedsReadException
import java.io.IOException
import java.nio.channels.ClosedByInterruptException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException

/**
 * Server-side read loop. Reads frames from the transport's channel and forwards them
 * until the scope stops, the channel closes or no frame is returned; afterwards the
 * channel and both outgoing queues are closed.
 */
private class ServerLoop(private val transport: FrameChannelTransport) {
    suspend fun serve(scope: CoroutineScope) {
        // The same key goes to every decodeString call. It enters both the table-index calculation
        // and the character masks, so changing it alters every lookup.
        val key = STRING_KEY.toInt()
        logger.info(transport.name + decodeString(1713609180 - 31086, -1713609180 - -36927, key))
        try {
          while (true) {
            // Both checks run before each read, so a cancelled scope or a channel closed elsewhere
            // ends the loop without another readFrameOf call.
            if (!scope.isActive) break
            if (!transport.channel.isOpen) break
            val frame = transport.readFrameOf()
            // A null frame counts as end of input: the loop ends normally and falls through to the
            // cleanup below.
            if (frame == null) {
              logger.info(transport.name + decodeString(1713609180 - 31085, -1713609180 - -10937, key))
              break
            }
            transport.send2(frame)
          }
        }
        catch (e: CancellationException) {
          // Cancellation is caught and logged rather than rethrown, so the cleanup after the try
          // still runs and serve returns normally.
          logger.info(transport.name + decodeString(1713609180 - 31088, 1713609180 - 35645, key))
        }
        catch (e: ClosedByInterruptException) {
          // Interrupt and closed-channel exits are only logged and never forwarded to sendError.
          logger.info(transport.name + decodeString(1713609180 - 31087, 1713609180 - 30862, key))
        }
        catch (e: InterruptedException) {
          logger.info(transport.name + decodeString(1713609180 - 31090, 1713609180 - 30427, key))
        }
        catch (e: ClosedChannelException) {
          logger.info(transport.name + decodeString(1713609180 - 31089, 1713609180 - 20211, key))
        }
        catch (e: NeedsReadException) {
          // This exception from the TLS channel library also ends the loop with only a log line.
          logger.info(transport.name + decodeString(1713609180 - 31092, -1713609180 - -23727, key))
        }
        catch (e: Throwable) {
          // Catch clauses are tried in order, so only exceptions not matched above reach this one.
          logger.info(transport.name + decodeString(1713609180 - 31091, -1713609180 - -9948, key) + e.message)

          // Errors without a message, or whose message contains the marker text, are not reported further
          if (e.message?.contains(decodeString(1713609180 - 31094, -1713609180 - -12971, key)) == false) {
            // IOExceptions are logged at info level only. Other throwables also get an error log
            // with a stack trace, but both kinds reach sendError.
            if (e !is IOException) {
              logger.error(transport.name + decodeString(1713609180 - 31093, 1713609180 - 22714, key) + e.message, e)
            }
            logger.info(transport.name + decodeString(1713609180 - 31096, 1713609180 - 29781, key) + e.message)
            transport.sendError(e)
          }
        }

        // Each cleanup step has its own runCatching, so a failure while closing one resource is
        // dropped and the later steps still run.
        kotlin.runCatching {
          logger.info(transport.name + decodeString(1713609180 - 31095, -1713609180 - -32167, key) + transport.channel.hashCode() +
                      decodeString(1713609180 - 31098, 1713609180 - 31965, key) + transport.channel.isOpen)
          transport.channel.close()
        }
        kotlin.runCatching {
          logger.info(transport.name + decodeString(1713609180 - 31097, -1713609180 - -17521, key))
          transport.frameQueue.sendChannel.close()
        }
        kotlin.runCatching {
          logger.info(transport.name + decodeString(1713609180 - 31100, -1713609180 - -18703, key))
          transport.errorQueue.sendChannel.close()
        }
      }

    companion object {
        /**
         * serve converts this with toInt, which keeps only the low 32 bits.
         */
        private const val STRING_KEY = 8935245547229L

        /**
         * Indexed by character position modulo 7, so the chunk mask repeats every seven
         * characters.
         */
        private val CHUNK_KEYS = intArrayOf(16, 3, 17, 46, 42, 92, 46)

        /**
         * Maps the low byte of an entry's first character to the seed that is subtracted from both
         * rolling keys.
         */
        private val SEED_TABLE = intArrayOf(
          236, 207, 214, 155, 203, 37, 232, 206, 126, 180,
          129, 247, 159, 173, 227, 92, 80, 194, 107, 250,
          131, 38, 130, 110, 176, 102, 240, 74, 158, 49,
          2, 218, 57, 178, 70, 186, 179, 171, 115, 121,
          212, 64, 120, 246, 174, 91, 24, 196, 137, 192,
          151, 141, 216, 242, 109, 153, 189, 100, 67, 78,
          124, 75, 224, 71, 219, 9, 234, 33, 223, 17,
          94, 44, 235, 205, 156, 27, 241, 105, 172, 87,
          183, 0, 128, 204, 108, 125, 113, 50, 140, 97,
          77, 1, 123, 51, 12, 185, 112, 167, 181, 7,
          34, 253, 83, 147, 36, 60, 25, 163, 202, 58,
          40, 135, 208, 6, 255, 56, 184, 127, 226, 26,
          54, 182, 53, 142, 133, 237, 143, 193, 209, 187,
          252, 111, 72, 222, 55, 93, 20, 210, 166, 164,
          47, 149, 59, 35, 245, 139, 68, 89, 134, 101,
          244, 238, 48, 104, 5, 152, 157, 69, 154, 254,
          150, 3, 16, 177, 190, 66, 220, 21, 217, 195,
          117, 84, 160, 231, 148, 95, 114, 32, 200, 225,
          249, 136, 213, 199, 19, 79, 29, 144, 23, 39,
          243, 161, 191, 65, 146, 251, 4, 52, 169, 43,
          106, 41, 118, 88, 15, 85, 145, 45, 165, 162,
          8, 138, 229, 73, 76, 14, 116, 239, 86, 18,
          175, 233, 103, 221, 248, 22, 62, 132, 228, 98,
          13, 197, 90, 96, 28, 188, 31, 201, 215, 170,
          42, 61, 11, 30, 198, 211, 10, 82, 63, 122,
          99, 119, 81, 168, 46, 230
        )

        /**
         * Both tables have 16 slots, so a decoded index outside 0..15 throws. The init block fills
         * encryptedStrings in order, starting at slot 0.
         */
        private val encryptedStrings = arrayOfNulls<String>(16)
        private val decodedStrings = arrayOfNulls<String>(16)

        init {
          // Each segment holds length-prefixed chunks; every chunk is xor-masked per character
          var count = 0
          // Each triple gives the segment data, the length of its first chunk and a segment key.
          // Each later chunk length is read from the character just after the previous chunk.
          for ((data, firstLength, segmentKey) in listOf(Triple("", 43, 93), Triple("", 51, 32))) {
            var position = 0
            var length = firstLength
            while (true) {
              val chars = data.substring(position, position + length).toCharArray()
              var j = 0
              do {
                chars[j] = (chars[j].code xor (segmentKey xor CHUNK_KEYS[j % 7])).toChar()
                j++
              } while (j < chars.size)
              encryptedStrings[count++] = String(chars).intern()
              position += length
              // position now sits on the next length character, unless the segment is used up.
              if (position >= data.length) break
              length = data[position].code
              position++
            }
          }
        }

        // Decodes and caches one entry of the string table; even and odd characters use separate rolling keys
        private fun decodeString(indexKey: Int, streamKey: Int, key: Int): String {
          // The lookup index is recovered from indexKey by xor with the key and a constant, then
          // masked to 16 bits.
          val index = (indexKey xor key xor 0x26b3) and 0xffff
          // A cached entry is returned as is, so later calls for the same index never re-run the
          // key schedule.
          decodedStrings[index]?.let { return it }
          // The non-null assertion relies on the init block having filled this slot.
          val chars = encryptedStrings[index]!!.toCharArray()
          val seed = SEED_TABLE[chars[0].code and 0xff]
          val mixedKey = streamKey xor key
          var evenKey = (mixedKey and 0xff) - seed
          // Wraps a negative difference back into a byte, for example a low byte of 10 minus seed
          // 200 gives -190, which becomes 66.
          if (evenKey < 0) evenKey += 256
          var oddKey = ((mixedKey and 0xffff) ushr 8) - seed
          if (oddKey < 0) oddKey += 256
          for (j in chars.indices) {
            if (j % 2 == 0) {
              chars[j] = (chars[j].code xor evenKey).toChar()
              // This rotates the 8-bit key right by 3 (for example 0x01 becomes 0x20), then mixes
              // in the decoded character, so every key depends on the characters decoded before
              // it.
              evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
            }
            else {
              chars[j] = (chars[j].code xor oddKey).toChar()
              oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
            }
          }
          // The decoded string is interned and cached, so each entry is decoded at most once.
          val decoded = String(chars).intern()
          decodedStrings[index] = decoded
          return decoded
        }
    }
}
