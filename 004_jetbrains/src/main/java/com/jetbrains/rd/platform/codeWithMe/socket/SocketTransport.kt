/*
 * Wraps an already-open SocketChannel as a Transport: the channel itself is exposed as the byte
 * channel, and its connection state is published through the connected property. Construction
 * checks that the socket is open, logs every state change, and starts a monitoring coroutine tied
 * to the lifetime on the IO dispatcher. The coroutine finishes the connect, polls until the socket
 * is connected or closed, then polls until it disconnects, setting a connected, disconnected or
 * failed state at each step. When the lifetime ends, the coroutine's job is cancelled and the
 * socket closed. Log and error texts come from an encoded string pool in the companion, decoded on
 * demand.
 */
package com.jetbrains.rd.platform.codeWithMe.socket

import com.intellij.openapi.progress.ProcessCanceledException
import com.jetbrains.rd.platform.codeWithMe.connection.settings.ConnectionTimeoutSettings
import com.jetbrains.rd.platform.codeWithMe.transport.ChannelState
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectedChannelState
import com.jetbrains.rd.platform.codeWithMe.transport.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.transport.DisconnectedChannelState
import com.jetbrains.rd.platform.codeWithMe.transport.FailedChannelState
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.Maybe
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.reactive.adviseWithPrev
import java.io.IOException
import java.nio.channels.ByteChannel
import java.nio.channels.SocketChannel
import java.util.concurrent.CancellationException
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runInterruptible

/**
 * The constructor name parameter is only used to build the name property; everything else reads
 * that property.
 */
class SocketTransport(lifetime: Lifetime, name: String, private val socket: SocketChannel) : Transport {

    companion object {
        /**
         * XOR key bytes applied by position modulo 7 while unpacking the pool in the companion
         * init.
         */
        private val STRING_KEYS = intArrayOf(84, 99, 121, 115, 106, 94, 82)

        /**
         * Lookup table indexed by the low byte of a pooled string's first character; the value is
         * subtracted from both starting keys in decodeString.
         */
        private val CHAR_SHIFTS = intArrayOf(
            169, 248, 181, 23, 48, 176, 206, 44, 167, 73,
            36, 15, 104, 5, 14, 108, 122, 241, 1, 106,
            102, 64, 200, 53, 156, 75, 114, 52, 162, 16,
            149, 118, 250, 0, 245, 76, 152, 40, 197, 226,
            251, 205, 94, 242, 136, 18, 22, 135, 155, 180,
            27, 228, 154, 185, 191, 125, 244, 4, 220, 165,
            46, 33, 163, 124, 139, 29, 99, 232, 60, 170,
            208, 190, 195, 71, 231, 142, 91, 219, 11, 3,
            177, 137, 79, 247, 83, 187, 51, 127, 141, 43,
            204, 121, 69, 223, 133, 161, 90, 126, 24, 209,
            88, 227, 172, 130, 32, 188, 116, 254, 145, 202,
            138, 110, 211, 89, 9, 214, 199, 55, 41, 19,
            26, 70, 175, 215, 74, 7, 87, 171, 150, 56,
            184, 146, 111, 255, 132, 189, 30, 61, 134, 196,
            148, 37, 233, 239, 193, 21, 103, 50, 31, 236,
            39, 144, 20, 178, 8, 117, 213, 97, 129, 78,
            62, 183, 147, 186, 119, 65, 28, 82, 229, 243,
            13, 207, 222, 59, 101, 81, 2, 80, 203, 35,
            225, 237, 153, 85, 68, 249, 54, 131, 246, 210,
            235, 113, 159, 57, 42, 100, 95, 10, 84, 107,
            123, 158, 38, 25, 216, 240, 166, 49, 182, 157,
            168, 174, 45, 164, 140, 109, 120, 218, 63, 105,
            221, 179, 92, 252, 12, 160, 173, 98, 212, 86,
            234, 6, 128, 217, 194, 112, 230, 93, 198, 151,
            77, 67, 201, 47, 192, 224, 66, 238, 58, 253,
            96, 17, 115, 72, 143, 34
        )

        /**
         * Pool entries as unpacked by init, still encoded; decodeString reads them by slot.
         */
        private val encodedStrings: Array<String?>
        /**
         * Cache parallel to encodedStrings; a null slot means that entry has not been decoded yet.
         */
        private val decodedStrings: Array<String?>

        init {
            // the string pool is packed in two sections of length-prefixed chunks
            val strings = arrayOfNulls<String>(24)
            var count = 0
            var data = ""
            // Starting state for the first section; the second section resets these four values at
            // the bottom of the loop.
            var sectionKey = 13
            var chunkLength = 8
            var position = -1
            var lastSection = false
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                var index = 0
                do {
                    // Each character is XORed with the section key combined with the
                    // position-based key from STRING_KEYS.
                    chars[index] = (chars[index].code xor (sectionKey xor STRING_KEYS[index % 7])).toChar()
                    index++
                } while (index < chars.size)
                // Entries are stored in unpacking order, so an entry's slot is its position across
                // both sections.
                strings[count++] = String(chars).intern()
                // After the chunk, position points at the character holding the next chunk's
                // length; the loop's position++ then steps past it.
                position += chunkLength
                if (position < data.length) {
                    chunkLength = data[position].code
                    continue
                }
                // The loop ends only when the second section's data has been consumed.
                if (lastSection) {
                    break
                }
                lastSection = true
                data = ""
                sectionKey = 17
                chunkLength = 7
                position = -1
            }
            // Both arrays are assigned once here, before any instance can call decodeString.
            encodedStrings = strings
            decodedStrings = arrayOfNulls(24)
        }

        // Decodes a pooled string once and caches the result.
        private fun decodeString(id: Int, key: Int, seed: Int): String {
            // Maps the caller's id and seed to a slot in 0..65535, so a bad combination fails on
            // the array index or on the null assertion below.
            val slot = (id xor seed xor 0xffffa5c3.toInt()) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encodedStrings[slot]!!.toCharArray()
                // The shift depends on the encoded text itself, so two entries decoded with the
                // same key still start from different keys.
                val shift = CHAR_SHIFTS[chars[0].code and 0xff]
                val mixed = key xor seed
                // Even positions start from the low byte of key xor seed and odd positions from
                // the next byte, each minus the shift and wrapped into 0..255; for a low byte of
                // 32 and a shift of 40 the key is -8 + 256 = 248.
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
                        // Rotates the 8-bit key right by 3 and folds in the decoded character, so
                        // every later character depends on all earlier ones at the same parity.
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Interned and cached, so later calls with the same slot skip decoding and return
                // the same instance.
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }

    /**
     * The decoded prefix is prepended to the caller's name; this initializer runs before the init
     * block, which relies on it.
     */
    override val name: String = "${decodeString(669374490 - 21278, -669374490 - -8752, 103095725596988L.toInt())}$name"

    /**
     * Observable state that monitorConnection updates and that logStateChange reports.
     */
    override val connected = ConnectedState()
    override val byteChannel: ByteChannel = socket

    init {
        // Fails construction with IllegalArgumentException when the channel is already closed; the
        // message is built only in that case.
        require(socket.isOpen) {
            this.name + decodeString(669374490 - 21279, 669374490 - 17445, 103095725596988L.toInt()) +
                javaClass.simpleName + decodeString(669374490 - 21280, 669374490 - 19075, 103095725596988L.toInt())
        }

        // The subscription lives only as long as the lifetime; prev is empty on the first
        // notification.
        connected.adviseWithPrev(lifetime) { prev, current -> logStateChange(prev, current) }

        // The callback receives the coroutine's Job and is used to stop the monitor on
        // termination; the soft-cancellation timeout comes from the connection timeout settings.
        lifetime.launchAndJoinOnTerminationWithSoftCancellation(
            decodeString(669374490 - 21281, -669374490 - -210, 103095725596988L.toInt()),
            ConnectionTimeoutSettings.instance.softCancellationTimeout().get(),
            { it.cancelAndClose() },
            Dispatchers.IO
        ) {
            // Runs for the whole lifetime of the connection, returning only after a failure or a
            // disconnect.
            monitorConnection()
        }
    }

    /**
     * Follows the state of [socket] and publishes it to [connected].
     */
    private suspend fun monitorConnection() {
        // The outer handlers log and rethrow cancellation so it propagates, and turn any other
        // error into a failed state.
        try {
            // Polling intervals: short while the connect completes, longer while watching an
            // established connection.
            val waitForAckDelay = 10.milliseconds
            val waitForChannelCloseDelay = 50.milliseconds

            try {
                LoggerProvider.getLogger().let { logger ->
                    if (logger.isDebugEnabled) {
                        logger.debug(name + decodeString(-1563796170 - -(-22254).toChar().code, -1563665100 + -(-6258).toChar().code, 56304290014092L.toInt()), null)
                    }
                }
                LoggerProvider.getLogger().let { logger ->
                    if (logger.isTraceEnabled) logger.trace(name + decodeString(-1563796170 - -(-22255).toChar().code, -1563796170 - -(-16033).toChar().code, 56304290014092L.toInt()))
                }

                // finishConnect may block, so it runs interruptibly
                runInterruptible { socket.finishConnect() }
            } catch (e: Throwable) {
                // A failed finishConnect is reported as a failed state and the monitor stops
                // without reaching the connected state.
                LoggerProvider.getLogger().warn(name + decodeString(-1563796170 - -(-22256).toChar().code, -1563665100 + -(-7862).toChar().code, 56304290014092L.toInt()), e)
                connected.setFailure(FailedChannelState(e))
                return
            }

            LoggerProvider.getLogger().let { logger -> if (logger.isTraceEnabled) logger.trace(name + decodeString(-1563796170 - -(-22257).toChar().code, -1563796170 - -(-18401).toChar().code, 56304290014092L.toInt())) }

            // wait until the socket is connected or closed
            while (!socket.isConnected && socket.isOpen) {
                // Polling is needed because finishConnect can return before the connection is
                // established on a non-blocking channel.
                delay(waitForAckDelay)
            }

            // The socket was closed before it connected; this is reported as a failure with an
            // IOException rather than as a disconnect.
            if (!socket.isOpen) {
                LoggerProvider.getLogger().let { logger ->
                    if (logger.isTraceEnabled) logger.trace(name + decodeString(-1563796170 - -(-22258).toChar().code, -1563796170 - -(-22339).toChar().code, 56304290014092L.toInt()))
                }
                connected.setFailure(FailedChannelState(IOException(decodeString(-1563796170 - -(-22259).toChar().code, 1563796170 - (-16075).toChar().code, 56304290014092L.toInt()))))
                return
            }

            LoggerProvider.getLogger().let { logger -> if (logger.isDebugEnabled) logger.debug(name + decodeString(-1563796170 - -(-22260).toChar().code, -1563796170 - -(-5566).toChar().code, 56304290014092L.toInt()), null) }
            // Set only after finishConnect succeeded and isConnected turned true.
            connected.set(ConnectedChannelState)
            LoggerProvider.getLogger().let { logger -> if (logger.isDebugEnabled) logger.debug(name + decodeString(-1563796170 - -(-22261).toChar().code, -1563796170 - -(-22925).toChar().code, 56304290014092L.toInt()), null) }

            // wait for termination
            try {
                // No event signals a drop, so the loop re-checks isConnected every 50 ms.
                while (socket.isConnected) {
                    delay(waitForChannelCloseDelay)
                }
            } catch (e: Throwable) {
                // An error during the wait, such as cancellation from delay, still leaves the
                // state disconnected before it is rethrown to the outer handlers.
                LoggerProvider.getLogger().let { logger -> if (logger.isDebugEnabled) logger.debug(name + decodeString(-1563796170 - -(-22231).toChar().code, -1563665100 + -(-3410).toChar().code, 56304290014092L.toInt()), null) }
                connected.set(DisconnectedChannelState)
                throw e
            }

            LoggerProvider.getLogger().let { logger -> if (logger.isDebugEnabled) logger.debug(name + decodeString(-1563796170 - -(-22262).toChar().code, 1563796170 - (-8678).toChar().code, 56304290014092L.toInt()), null) }
            // Normal end of the connection: the socket stopped reporting connected without an
            // error.
            connected.set(DisconnectedChannelState)
            LoggerProvider.getLogger().let { logger -> if (logger.isDebugEnabled) logger.debug(name + decodeString(-1563796170 - -(-22232).toChar().code, 1563796170 - (-9856).toChar().code, 56304290014092L.toInt()), null) }
        } catch (e: CancellationException) {
            LoggerProvider.getLogger().let { logger -> if (logger.isDebugEnabled) logger.debug(name + decodeString(-1563796170 - -(-22233).toChar().code, -1563796170 - -(-8774).toChar().code, 56304290014092L.toInt()), null) }
            throw e
        } catch (e: Throwable) {
            // The exception message is appended to the log text as well as attached to the log
            // entry.
            LoggerProvider.getLogger().warn(name + decodeString(-1563796170 - -(-22234).toChar().code, -1563796170 - -(-13969).toChar().code, 56304290014092L.toInt()) + e.message, e)
            connected.setFailure(FailedChannelState(e))
        }
    }

    private fun logStateChange(prev: Maybe<ChannelState>, current: ChannelState) {
        // asNullable gives null for the first notification, when there is no previous state.
        LoggerProvider.getLogger().info(describeStateChange(prev.asNullable, current))
    }

    /**
     * Cancelling first stops monitorConnection before the socket is closed under it.
     */
    private fun Job.cancelAndClose() {
        cancel()
        // Skips closing an already closed socket.
        if (socket.isOpen) {
            val logger = LoggerProvider.getLogger()
            try {
                socket.close()
            } catch (e: ProcessCanceledException) {
                // Cancellation exceptions are rethrown so they are not swallowed by the catch-all
                // below.
                throw e
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Any other error from close is only logged, so termination of the lifetime
                // carries on.
                logger.warn(null, e)
            }
        }
    }
}
