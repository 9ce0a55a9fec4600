/*
 * Routes CEF queries that arrive through the RD model to an ordered list of
 * CefMessageRouterHandler instances, and the first handler whose onQuery returns true claims the
 * query. handleQuery gives that handler a CompletableCefQueryCallback, records it in
 * pendingQueries and suspends until the callback yields a response. removeHandler and
 * cancelPending cancel recorded callbacks, and handleQuery's catch branches then call
 * onQueryCanceled. Log and cancellation texts come from a companion that unmasks packed strings
 * and caches each decoded slot on first use.
 */
package com.jetbrains.rdserver.cef

import com.intellij.util.containers.MultiMap
import com.jetbrains.rd.ide.model.RdCefQuery
import com.jetbrains.rd.ide.model.RdCefQueryFailure
import com.jetbrains.rd.ide.model.RdCefQueryResponse
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import org.cef.browser.CefBrowser
import org.cef.browser.CefMessageRouter
import org.cef.handler.CefMessageRouterHandler

class BackendCefMessageRouter(config: CefMessageRouter.CefMessageRouterConfig?) : CefMessageRouter(config) {
    /**
     * CopyOnWriteArrayList lets handleQuery iterate a stable snapshot while handlers are added or
     * removed concurrently; order matters because the first accepting handler wins.
     */
    private val handlers = CopyOnWriteArrayList<CefMessageRouterHandler>()

    /**
     * Callbacks still awaiting a result, grouped by the handler that accepted them; every read and
     * write below happens inside synchronized(pendingQueries).
     */
    private val pendingQueries = MultiMap<CefMessageRouterHandler, CompletableCefQueryCallback>()

    override fun dispose() {}

    /**
     * With first=true the handler goes to index 0 and is offered queries before all others; the
     * method always reports success.
     */
    override fun addHandler(handler: CefMessageRouterHandler, first: Boolean): Boolean {
        if (first) {
            handlers.add(0, handler)
        } else {
            handlers.add(handler)
        }
        return true
    }

    /**
     * An unregistered handler returns false without touching pendingQueries; otherwise every
     * callback it still holds is cancelled with a fixed message.
     */
    override fun removeHandler(handler: CefMessageRouterHandler): Boolean {
        val removed = handlers.remove(handler)
        if (!removed) return removed

        synchronized(pendingQueries) {
            pendingQueries[handler].forEach {
                it.cancel(decodeString(34602480 - 17858, -34602480 - -11363, 69230612441856L.toInt()))
            }
        }
        return removed
    }

    /**
     * Cancel all pending queries associated with the specified |browser| and/or |handler|. Pass null for either
     * value to match all values for that argument.
     */
    override fun cancelPending(browser: CefBrowser?, handler: CefMessageRouterHandler?) {
        // Each argument filters independently: a null handler walks every handler's list, a null
        // browser matches every callback; e.g. (b1, null) cancels only b1's callbacks across all
        // handlers. Callbacks are cancelled here but removed only by handleQuery's finally block.
        synchronized(pendingQueries) {
            for ((queryHandler, queries) in pendingQueries.entrySet()) {
                if (handler != null && handler != queryHandler) {
                    continue
                }
                queries.forEach {
                    if (browser == null || browser == it.browser) {
                        it.cancel(
                            decodeString(
                                565698120 - (-27405).toChar().code,
                                565698120 - (-30134).toChar().code,
                                39166372420222L.toInt()
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Returns the accepting handler's response, or RdCefQueryFailure(-1, null) when every handler
     * declines. A fresh callback is made per handler, so a declining handler never holds the
     * callback that a later handler completes.
     */
    suspend fun handleQuery(browser: CefBrowser, query: RdCefQuery): RdCefQueryResponse {
        log(browser, query) {
            "${
                decodeString(
                    -298184250 - -(-13954).toChar().code,
                    298184250 - (-6894).toChar().code,
                    59699747260514L.toInt()
                )
            }${query.persistent}${
                decodeString(
                    -298184250 - -(-13955).toChar().code,
                    298184250 - (-17544).toChar().code,
                    59699747260514L.toInt()
                )
            }${query.request}"
        }

        // Converted once before the loop, so every handler receives the same frame object.
        val frame = query.frame.fromModel()
        for (handler in handlers) {
            val callback = CompletableCefQueryCallback(browser)
            if (handler.onQuery(
                    browser, frame, query.queryId, query.request, query.persistent, callback
                )
            ) {
                log(browser, query) {
                    "${decodeString(-2026080060 - 11488, 2026080060 + 8237, 20162845350084L.toInt())}$handler"
                }

                // The callback is recorded only after onQuery accepted, so cancellation can reach
                // it only from this point on.
                synchronized(pendingQueries) {
                    pendingQueries.putValue(handler, callback)
                }
                val callbackResponse = try {
                    callback.await()
                } catch (e: CancellationException) {
                    handler.onQueryCanceled(browser, frame, query.queryId)
                    log(browser, query) {
                        decodeString(
                            -241693080 + -(-27551).toChar().code,
                            241693080 + (-9982).toChar().code,
                            18051505793316L.toInt()
                        )
                    }
                    throw e
                } catch (e: OurCancellationException) {
                    handler.onQueryCanceled(browser, frame, query.queryId)
                    log(browser, query) {
                        "${
                            decodeString(
                                -1722915150 - -(-15204).toChar().code,
                                1722915150 - (-20982).toChar().code,
                                47728248715372L.toInt()
                            )
                        }${e.message}"
                    }
                    return RdCefQueryFailure(-1, e.message)
                } finally {
                    synchronized(pendingQueries) {
                        pendingQueries.remove(handler, callback)
                    }
                }
                log(browser, query) {
                    "${decodeString(755356410 - 6010, -755356410 - -5067, 20582238644413L.toInt())}$callbackResponse"
                }
                return callbackResponse
            }
        }
        log(browser, query) { decodeString(1895272200 + 27007, -1895272200 - 22862, 41903596219323L.toInt()) }
        return RdCefQueryFailure(-1, null)
    }

    /**
     * The lambda runs only when debug logging is on, so message text and request bodies are not
     * built otherwise; each line carries the browser identifier and query id.
     */
    private fun log(browser: CefBrowser, query: RdCefQuery, messageProvider: () -> String) {
        if (LOG.isDebugEnabled) {
            LOG.debug(
                "${
                    decodeString(-2118353340 - -12015, 2118353340 - 25920, 88229394841110L.toInt())
                }${browser.identifier}${
                    decodeString(-2118353340 - -12014, 2118353340 - 13884, 88229394841110L.toInt())
                }${query.queryId}${
                    decodeString(-2118353340 - -12013, 2118353340 - 16447, 88229394841110L.toInt())
                }${messageProvider()}"
            )
        }
    }

    companion object {
        // Message texts are stored encoded and decoded lazily by slot on first use.
        private val encryptedStrings: Array<String?>
        /**
         * Shares slot numbering with encryptedStrings; a null entry means that slot has not been
         * decoded yet.
         */
        private val decodedStrings: Array<String?>

        /**
         * Indexed by the low byte of an encoded string's first character; the value found is
         * subtracted from both starting keys in decodeString.
         */
        private val decodeOffsets = intArrayOf(
            15, 80, 234, 129, 88, 219, 220, 43, 253, 137, 185, 172, 238, 55, 91, 212,
            18, 173, 106, 109, 21, 6, 147, 38, 164, 182, 79, 66, 78, 30, 32, 156,
            255, 127, 52, 48, 246, 250, 209, 218, 225, 33, 214, 141, 92, 68, 221, 160,
            130, 45, 152, 114, 122, 180, 247, 107, 175, 120, 153, 204, 134, 5, 83, 167,
            0, 125, 23, 64, 190, 115, 245, 119, 169, 26, 251, 63, 254, 142, 177, 28,
            2, 161, 144, 243, 208, 126, 118, 226, 103, 189, 100, 216, 27, 240, 51, 16,
            174, 105, 179, 44, 29, 236, 56, 59, 139, 223, 140, 210, 41, 186, 197, 138,
            198, 136, 112, 62, 10, 65, 25, 110, 213, 87, 252, 229, 57, 102, 60, 67,
            117, 191, 124, 242, 99, 86, 11, 46, 50, 40, 85, 93, 98, 196, 248, 181,
            35, 111, 1, 159, 199, 222, 131, 188, 77, 151, 108, 37, 39, 217, 19, 237,
            148, 81, 61, 149, 69, 97, 178, 232, 116, 162, 94, 9, 146, 31, 200, 104,
            202, 49, 12, 207, 42, 201, 72, 227, 22, 183, 74, 89, 165, 133, 211, 154,
            75, 193, 192, 3, 123, 239, 241, 163, 244, 145, 58, 132, 84, 170, 76, 90,
            184, 71, 194, 82, 17, 53, 143, 96, 54, 187, 73, 150, 20, 230, 101, 168,
            47, 113, 235, 24, 231, 171, 34, 14, 224, 206, 8, 233, 70, 4, 176, 195,
            249, 36, 95, 7, 203, 157, 128, 205, 228, 166, 215, 135, 155, 158, 121, 13
        )

        /**
         * The second unpack starts at the count returned by the first, so its strings fill the
         * following slots without a gap.
         */
        init {
            val strings = arrayOfNulls<String>(18)
            val count = unpackStrings(strings, 0, "", '\u0007', 69)
            unpackStrings(strings, count, "", '\u0011', 72)
            encryptedStrings = strings
            decodedStrings = arrayOfNulls(18)
        }

        // Splits a length-prefixed packed string into chunks and unmasks each chunk.
        private fun unpackStrings(
            target: Array<String?>,
            start: Int,
            packed: String,
            firstLength: Char,
            key: Int
        ): Int {
            // The first chunk's length comes from firstLength; after each chunk, the next
            // character gives the following chunk's length. The returned count is the next free
            // slot.
            var count = start
            var chunkLength = firstLength.code
            var index = 0
            while (true) {
                val chars = packed.substring(index, index + chunkLength).toCharArray()
                var j = 0
                do {
                    // The mask cycles every seven positions; e.g. j=8 gives 8 % 7 = 1 and mask
                    // 105, which is combined with key before the xor.
                    val mask = when (j % 7) {
                        0 -> 66
                        1 -> 105
                        2 -> 125
                        3 -> 35
                        4 -> 53
                        5 -> 79
                        else -> 44
                    }
                    chars[j] = (chars[j].code xor (key xor mask)).toChar()
                    j++
                } while (j < chars.size)
                target[count++] = String(chars).intern()
                index += chunkLength
                // Stops once the index reaches the end, so the last chunk needs no trailing length
                // character.
                if (index >= packed.length) return count
                chunkLength = packed[index].code
                index++
            }
        }

        private fun decodeString(id: Int, seed: Int, salt: Int): String {
            // Only the low 16 bits of id xor salt xor 0x532d choose the slot; a slot is decoded
            // once and later calls return the cached string.
            val slot = (id xor salt xor 0x532d) and 0xffff
            if (decodedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                val offset = decodeOffsets[chars[0].code and 0xff]
                val mixed = seed xor salt
                // The low byte of seed xor salt keys even positions and the next byte keys odd
                // ones; a negative result after subtracting the offset wraps by 256, e.g. 10 - 30
                // = -20 becomes 236.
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
                        // The key is rotated right by three within eight bits and mixed with the
                        // just-decoded character, e.g. key 1 becomes 32 before the xor, so each
                        // position depends on all earlier ones of the same parity.
                        evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                decodedStrings[slot] = String(chars).intern()
            }
            return decodedStrings[slot]!!
        }
    }
}
