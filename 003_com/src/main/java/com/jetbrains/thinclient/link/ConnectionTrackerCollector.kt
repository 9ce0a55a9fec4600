/*
 * Handles connection requests from a flow for a link-driven thin client connection loop, and keeps
 * the current connection attempt and link in `Ref` holders that persist between emissions. A
 * `Disconnect` request cancels the tracked process and waits for it to end. A `NewConnection`
 * request calls `ThinClientConnector.connect` once. On `Connected`, `ConnectionFailure` or
 * `VersionMismatch` it logs and terminates the loop; on `Unavailable` it launches
 * `trackConnection` with a mutable URL flow. While that tracker is still active, later links only
 * replace the flow's value. Log texts come from a companion table that is unpacked in `init` and
 * decoded lazily by `decodeString`.
 */
package com.jetbrains.thinclient.link

import com.jetbrains.rd.platform.codeWithMe.client.ClientController
import com.jetbrains.thinclient.connection.ConnectionSettings
import com.jetbrains.thinclient.connection.ThinClientConnector
import com.jetbrains.thinclient.connection.frontend.session.FrontendSession
import com.jetbrains.thinclient.connection.results.ConnectionEvent
import com.jetbrains.thinclient.connection.results.Connected
import com.jetbrains.thinclient.connection.results.ConnectionFailure
import com.jetbrains.thinclient.connection.results.Unavailable
import com.jetbrains.thinclient.connection.results.VersionMismatch

import java.net.URI

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * The state lives in `Ref` holders rather than in this instance, so whoever creates the collector
 * can share it. Flow delivers emissions to one collector sequentially, so these fields are not
 * written concurrently by `emit`.
 */
private class ConnectionTrackerCollector(
    private val lastConnection: Ref.ObjectRef<LinkConnectionLoop.ConnectionProcess?>,
    private val lastLink: Ref.ObjectRef<URI?>,
    private val linkConnectionLoop: LinkConnectionLoop,
    private val scope: CoroutineScope
) : FlowCollector<Request> {
    override suspend fun emit(request: Request) {
        // `toInt()` keeps only the low 32 bits of the literal. Every `decodeString` call in `emit`
        // passes this same key, because it enters both the table index and the per-string seed.
        val key = 41594196478792L.toInt()

        if (request is LinkConnectionLoop.Disconnect) {
            LinkConnectionLoop.logger.info(decodeString(1733138610 + 46747, -1733138610 - 48098, key))
            // `cancelAndJoin` suspends until the old tracker has fully stopped, so a later
            // `NewConnection` cannot overlap with it.
            lastConnection.element?.job?.cancelAndJoin()
            lastConnection.element = null
        } else if (request is LinkConnectionLoop.NewConnection) {
            val link = request.url
            // The controller is disabled only when the URI differs from the previous one, so a
            // repeated identical link leaves it untouched.
            if (lastLink.element != link) {
                ClientController.Companion.getInstance().setEnabled(false)
                lastLink.element = link
            }
            val connectionProcess = lastConnection.element
            // A finished or cancelled tracker counts the same as none, and a fresh connect is
            // attempted.
            if (connectionProcess == null || !connectionProcess.job.isActive) {
                val arguments = ConnectionFlowArguments(
                    linkConnectionLoop.userName,
                    link
                )
                when (val connection: ConnectionEvent =
                    ThinClientConnector.connect(arguments)) {
                    is Connected -> {
                        LinkConnectionLoop.logger.info(
                            decodeString(1733138610 + 46748, 1733138610 + 44391, key) +
                                FrontendSession.getInstance().getRemoteSession().awaitState()
                        )
                        // After a direct success the whole loop is terminated, and no tracker is
                        // stored.
                        linkConnectionLoop.terminate()
                    }

                    is ConnectionFailure -> {
                        LinkConnectionLoop.logger.error(decodeString(1733138610 + 46743, 1733138610 + 33624, key) + link)
                        linkConnectionLoop.terminate()
                    }

                    is VersionMismatch -> {
                        LinkConnectionLoop.logger.error(
                            decodeString(1733138610 + 46742, -1733138610 - 58191, key) + connection.hostBuild +
                                decodeString(1733138610 + 46745, 1733138610 + 45443, key) + connection.clientBuild
                        )
                        linkConnectionLoop.terminate()
                    }

                    is Unavailable -> {
                        LinkConnectionLoop.logger.info(decodeString(1733138610 + 46744, -1733138610 - 37789, key))
                        // This flow is shared between the stored process and the launched tracker,
                        // so a later link can be pushed into a running tracker through its value.
                        val url = MutableStateFlow(ConnectionSettings(link))
                        lastConnection.element = LinkConnectionLoop.ConnectionProcess(
                            url,
                            scope.launch(CoroutineName(decodeString(1733138610 + 46739, 1733138610 + 43678, key))) {
                                trackConnection(linkConnectionLoop, url, connection)
                            })
                    }
                }
            } else {
                // An active tracker already exists. It is redirected instead of being replaced,
                // which avoids a second parallel connection.
                val url = connectionProcess.urlFlow
                LinkConnectionLoop.logger.info(
                    decodeString(1733138610 + 46746, 1733138610 + 27236, key) + url.value.uri +
                        decodeString(1733138610 + 46749, -1733138610 - 27890, key) + link
                )
                // `MutableStateFlow` drops a value equal to the current one, so if
                // `ConnectionSettings` compares equal for the same link, the tracker sees no new
                // emission.
                url.value = ConnectionSettings(link)
            }
        } else {
            // Only the two request kinds above are handled, and any other kind fails loudly.
            throw NoWhenBranchMatchedException()
        }
    }

    private companion object {
        private val XOR_KEYS = intArrayOf(24, 13, 32, 70, 114, 95, 99)
        /**
         * The table has 256 entries, so any byte value, as produced by `and 0xff` in
         * `decodeString`, is a valid index.
         */
        private val SHIFTS = intArrayOf(
            85, 105, 236, 210, 209, 19, 133, 130, 181, 113,
            192, 188, 222, 200, 245, 76, 23, 123, 112, 1,
            14, 137, 252, 175, 126, 228, 59, 237, 248, 208,
            11, 55, 103, 53, 229, 135, 77, 58, 125, 22,
            241, 60, 233, 212, 203, 89, 215, 78, 2, 171,
            157, 7, 115, 13, 174, 185, 189, 243, 184, 68,
            219, 94, 240, 155, 160, 247, 179, 96, 6, 165,
            186, 65, 128, 8, 30, 5, 153, 120, 86, 246,
            82, 0, 16, 239, 195, 122, 227, 70, 33, 108,
            146, 64, 102, 97, 61, 162, 254, 15, 107, 216,
            255, 10, 244, 202, 66, 36, 34, 206, 129, 223,
            142, 136, 49, 4, 139, 196, 231, 45, 154, 166,
            141, 191, 190, 156, 12, 170, 67, 238, 177, 39,
            87, 197, 204, 73, 164, 218, 131, 150, 43, 220,
            214, 132, 121, 250, 31, 63, 148, 226, 21, 138,
            249, 213, 118, 29, 90, 95, 143, 100, 225, 79,
            57, 56, 51, 201, 134, 235, 232, 25, 83, 187,
            178, 47, 253, 44, 161, 52, 116, 140, 224, 98,
            217, 101, 41, 40, 99, 180, 176, 28, 106, 9,
            198, 42, 167, 124, 75, 182, 194, 62, 242, 145,
            234, 24, 172, 91, 88, 38, 32, 109, 46, 71,
            35, 80, 173, 193, 207, 127, 151, 20, 159, 149,
            119, 54, 48, 84, 230, 74, 158, 111, 183, 17,
            211, 18, 72, 199, 50, 205, 117, 163, 81, 26,
            114, 169, 110, 104, 251, 3, 147, 221, 152, 92,
            168, 27, 69, 93, 37, 144
        )
        /**
         * `encodedStrings` and `decodedStrings` are parallel by index, so a decoded entry is
         * cached in the slot of its source. Indices outside 0..9 throw.
         */
        private val encodedStrings = arrayOfNulls<String>(10)
        private val decodedStrings = arrayOfNulls<String>(10)

        init {
            // The second block starts at the index that the first block returned, so together they
            // fill consecutive slots.
            val next = unpack("", 54, 105, 0)
            unpack("", 15, 52, next)
        }

        // Splits a packed block into length-prefixed entries and unmasks each of them.
        private fun unpack(data: String, firstLength: Int, mask: Int, start: Int): Int {
            var index = start
            var length = firstLength
            var offset = 0
            while (true) {
                // The first entry's length comes from `firstLength`. Each later entry is preceded
                // by one char whose code is its length, which is read at the end of the loop.
                val chars = data.substring(offset, offset + length).toCharArray()
                for (i in chars.indices) {
                    // The key position `i % 7` restarts at every entry, because `i` counts within
                    // `chars` only.
                    chars[i] = (chars[i].code xor (mask xor XOR_KEYS[i % 7])).toChar()
                }
                encodedStrings[index++] = String(chars).intern()
                offset += length
                if (offset >= data.length) {
                    return index
                }
                length = data[offset].code
                offset++
            }
        }

        // Decodes a table entry on first use and caches the result.
        fun decodeString(id: Int, seed: Int, key: Int): String {
            // Masking with `0xffff` keeps only the low 16 bits of the combined value.
            val index = (id xor key xor 0x405) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                // The first encoded char selects the shift, so each entry carries its own starting
                // offset.
                val shift = SHIFTS[chars[0].code and 0xff]
                val mixed = seed xor key
                // The subtraction wraps into 0..255. For example, a low byte of 10 with a shift of
                // 200 gives -190, then 66.
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                // The odd positions use bits 8–15 of `mixed`, and they get the same wraparound.
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        // This rotates the 8-bit key right by 3 and XORs in the decoded char. For
                        // example, 66 (01000010) rotates to 72 (01001000). Each char therefore
                        // depends on the previous plain char of the same parity.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
