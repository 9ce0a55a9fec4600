/*
 * Drives one reconnection attempt sequence for a client. It records the starting address, then
 * repeatedly connects under a fresh child lifetime. On ordinary failures it reports statistics,
 * logs, waits the configured retry delay and tries again. Two failure types end the loop by
 * rethrowing, unless the address changed during the attempt, in which case it retries at once with
 * the new settings. A side job polls the settings flow until the address moves. After success the
 * elapsed time is logged and the coroutine stays suspended until cancelled. Log texts come from
 * the companion's string pool, decoded lazily by slot and cached.
 */
package com.jetbrains.thinclient.connection

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.i.w.R
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.thinclient.connection.errors.FatalConnectionException
import com.jetbrains.thinclient.connection.options.ReconnectOptions
import com.jetbrains.thinclient.connection.state.ConnectionStates
import com.jetbrains.thinclient.diagnostics.ProtocolPingTracker

import java.util.concurrent.CancellationException

import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Attempts to reconnect to the server
 *
 * @param state Flow updated when there are changes to the client's parameters
 * @param connectionManager ConnectionManager used to connect and to log the reconnection
 * @param pingTracker ProtocolPingTracker which supplies the ping values reported on failures
 */
internal class ReconnectCoroutine(
    private val state: StateFlow<ConnectionSettings>,
    private val connectionManager: ConnectionManager,
    private val pingTracker: ProtocolPingTracker
) {
    /**
     * Polling job launched by run; cancelled once a connect succeeds.
     */
    private lateinit var job: Job
    /**
     * Parent lifetime obtained once per run; every attempt's lifetime is nested under it.
     */
    private lateinit var lifetimeDefinition: LifetimeDefinition
    /**
     * Settings snapshot used by the current attempt, re-read at the top of each loop pass.
     */
    private lateinit var currentState: ConnectionSettings
    /**
     * Child lifetime of a single attempt, terminated whenever that attempt throws, so each retry
     * starts under a new child.
     */
    private lateinit var nestedLifetimeDefinition: LifetimeDefinition

    /**
     * Sets all lateinit fields, so nothing else may read them before this is called; it never
     * returns normally, ending either by throwing or by suspending in awaitCancellation.
     */
    suspend fun run(scope: CoroutineScope) {
        // Only the low 32 bits of the literal survive toInt; the same salt is passed to every
        // décode call.
        val salt = 9717861120515L.toInt()
        val initialState = state.value
        connectionManager.logWithClientName(
            ConnectionManager.getLogger(),
            décode(-1649909160 - -(-27404).toChar().code, 1649909160 - 29812, salt) + initialState.uri
        )

        // The job's only effect is to exit its loop when the URI differs from the initial one; the
        // main loop does not read its result.
        this.job = scope.launch(Dispatchers.Default) {
            while (true) {
                // Throws CancellationException once the scope is cancelled, so the poller cannot
                // outlive its scope.
                scope.ensureActive()
                if (state.value.uri != initialState.uri) break
                delay(ReconnectOptions.instance.getRetryDelay().getValue())
            }
        }

        lifetimeDefinition = connectionManager.getReconnectLifetimes().next()
        currentState = this.state.value

        // Marked before the first attempt, so the reported time includes every failed attempt and
        // retry delay.
        val startTimeInitial = TimeSource.Monotonic.markNow()
        while (true) {
            scope.ensureActive()
            // Re-reading here lets a retry pick up settings changed during the previous delay.
            currentState = this.state.value
            ConnectionStates.updater.update(ConnectionStateKind.Connecting)
            // A new child per attempt, so terminating a failed one leaves the parent usable.
            nestedLifetimeDefinition = lifetimeDefinition.createNested()

            try {
                // Returning normally from connect is the only way to leave the loop without
                // throwing.
                connectionManager.connect(nestedLifetimeDefinition.lifetime, currentState)
                break
            } catch (e: CancellationException) {
                nestedLifetimeDefinition.terminate()
                throw e
            } catch (throwable: Throwable) {
                nestedLifetimeDefinition.terminate()
                // Reported for every non-cancellation failure, including the ones rethrown below;
                // ping values are truncated to Int.
                CodeWithMeLifecycleLogger.onReconnectionFailed(
                    connectionManager.getSession().getStatistics().getSessionId(),
                    true,
                    connectionManager.getSession().getStatistics().getSessionKind(),
                    pingTracker.pingDirect.value.toInt(),
                    pingTracker.pingUiThread.value.toInt()
                )
                if (throwable is R || throwable is FatalConnectionException) {
                    // Settings changed while connecting: retry with the new ones instead of failing
                    val newUri = this.state.value.uri
                    // Compares the URI this attempt used with the latest one; if they differ, both
                    // are logged and the loop continues with no delay.
                    if (currentState.uri != newUri) {
                        connectionManager.logWithClientName(
                            ConnectionManager.getLogger(),
                            décode(-1649909160 - -(-27403).toChar().code, 1649909160 - (-29955).toChar().code, salt) +
                                newUri +
                                décode(-1649909160 - -(-27402).toChar().code, 1649909160 - 30168, salt) +
                                currentState.uri +
                                décode(-1649909160 - -(-27401).toChar().code, 1649909160 - 31917, salt)
                        )
                        continue
                    }
                    // Both branches log the message and pass the throwable; they differ only in
                    // the surrounding text.
                    if (throwable is R) {
                        connectionManager.logWithClientName(
                            ConnectionManager.getLogger(),
                            décode(-1649909160 - -(-27408).toChar().code, -1649909160 - -15321, salt) +
                                throwable.message +
                                décode(-1649909160 - -(-27407).toChar().code, -1649909160 - -8838, salt),
                            throwable
                        )
                    } else {
                        connectionManager.logWithClientName(
                            ConnectionManager.getLogger(),
                            décode(-1649909160 - -(-27406).toChar().code, -1649909160 - -20937, salt) +
                                throwable.message +
                                décode(-1649909160 - -(-27405).toChar().code, 1649909160 - (-27407).toChar().code, salt),
                            throwable
                        )
                    }
                    // Rethrown with its original type, which ends run.
                    throw throwable
                }
                // Re-read on each failure, so a changed retry option applies to the next wait.
                val errorDelay = ReconnectOptions.instance.getRetryDelay().getValue()
                connectionManager.logWithClientName(
                    ConnectionManager.getLogger(),
                    décode(-1649909160 - -(-27412).toChar().code, -1649909160 - -(-32577).toChar().code, salt) +
                        throwable.message +
                        décode(-1649909160 - -(-27411).toChar().code, 1649909160 - 12370, salt) +
                        errorDelay.toString(),
                    throwable
                )
                // Cancellable, so cancelling the scope during the wait ends run.
                delay(errorDelay)
            }
        }
        // Measured before the poller is cancelled and before any logging.
        val elapsed = startTimeInitial.elapsedNow()
        job.cancel()
        // If the scope was cancelled meanwhile, this throws and the success is not logged.
        scope.ensureActive()

        connectionManager.logReconnectionSucceeded(elapsed)
        connectionManager.logWithClientName(
            ConnectionManager.getLogger(),
            décode(-1649909160 - -(-27410).toChar().code, 1649909160 - 10187, salt) +
                currentState.uri +
                décode(-1649909160 - -(-27409).toChar().code, -1649909160 - -29254, salt) +
                elapsed.inWholeMilliseconds +
                décode(-1649909160 - -(-27416).toChar().code, -1649909160 - -30820, salt)
        )

        // Keeps run suspended after success until its scope is cancelled.
        awaitCancellation()
    }

    companion object {
        /**
         * Indexed by the low 8 bits of a pool string's first char to get the offset subtracted
         * from both decode keys.
         */
        private val DECODE_TABLE: IntArray = intArrayOf(89, 30, 44, 160, 153, 59, 106, 221, 96, 172, 0, 170, 37, 195, 204, 91, 151, 76, 57, 5, 248, 108, 176, 203, 246, 146, 201, 12, 197, 223, 68, 3, 162, 33, 42, 19, 187, 194, 93, 224, 163, 104, 41, 99, 92, 128, 188, 113, 109, 117, 21, 141, 116, 22, 97, 118, 159, 23, 225, 158, 174, 115, 211, 149, 94, 69, 233, 220, 121, 49, 177, 152, 114, 35, 166, 254, 134, 230, 208, 79, 205, 145, 50, 17, 47, 185, 107, 143, 150, 34, 249, 147, 103, 135, 209, 85, 255, 100, 60, 86, 198, 165, 216, 28, 119, 65, 46, 234, 179, 154, 206, 196, 72, 180, 244, 58, 227, 183, 215, 105, 226, 137, 123, 52, 112, 51, 222, 193, 24, 191, 202, 64, 18, 77, 161, 242, 132, 235, 31, 27, 229, 186, 144, 26, 11, 83, 13, 218, 236, 101, 169, 61, 15, 241, 2, 148, 245, 81, 74, 133, 190, 6, 157, 182, 127, 88, 95, 219, 126, 75, 67, 111, 4, 181, 90, 131, 45, 164, 82, 237, 212, 139, 20, 250, 7, 238, 125, 78, 1, 66, 63, 138, 38, 167, 253, 207, 87, 184, 140, 142, 239, 9, 54, 155, 199, 200, 70, 14, 48, 10, 228, 213, 124, 122, 251, 53, 240, 36, 217, 55, 168, 129, 130, 39, 192, 56, 102, 25, 110, 243, 16, 32, 73, 71, 232, 80, 84, 252, 136, 8, 120, 231, 40, 156, 178, 29, 98, 210, 62, 175, 214, 171, 173, 247, 43, 189)
        /**
         * Cycled by char position within a chunk (j % 7) and combined with the segment key.
         */
        private val CHUNK_MASKS: IntArray = intArrayOf(45, 77, 50, 42, 125, 33, 75)
        /**
         * Fourteen slots, filled in order by the init block.
         */
        private val encodedStrings = arrayOfNulls<String>(14)
        /**
         * Cache parallel to encodedStrings; a slot is filled on its first décode.
         */
        private val decodedStrings = arrayOfNulls<String>(14)

        /**
         * Reads two segments. In each, a char at the current position gives the length of the
         * chunk that follows.
         */
        init {
            // Two segments of length-prefixed chunks, each char masked with the segment key
            var count = 0
            var data = ""
            var dataLength = ""
                .length
            // Length of the first chunk; later lengths come from the data itself.
            var chunkLength = '+'.code
            var position = -1
            var segmentKey = 68
            var lastSegment = false
            while (true) {
                position++
                val chars = data.substring(position, position + chunkLength).toCharArray()
                for (j in chars.indices) {
                    // Each char is xored with the segment key combined with its position's mask,
                    // so equal chars in different positions decode differently.
                    chars[j] = (chars[j].code xor (segmentKey xor CHUNK_MASKS[j % 7])).toChar()
                }
                encodedStrings[count++] = String(chars).intern()
                // Skips past the chunk; if data remains, the char there becomes the next chunk's
                // length.
                position += chunkLength
                if (position < dataLength) {
                    chunkLength = data[position].code
                    continue
                }
                // After the second segment the loop stops; otherwise the state is reset for the
                // second segment with its own key and first length.
                if (lastSegment) break
                data = ""
                dataLength = ""
                    .length
                chunkLength = 3
                position = -1
                segmentKey = 61
                lastSegment = true
            }
        }

        // Decodes an encoded string by its slot, caching the result
        private fun décode(slot: Int, key: Int, salt: Int): String {
            // The slot, salt and constant are xored and masked to 16 bits; the result must fall
            // within 0..13 to address a slot.
            val index = (slot xor salt xor 0xd4f) and 65535
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                val tableKey = DECODE_TABLE[chars[0].code and 255]
                // Infix calls bind left to right, so this is (key xor salt) and 255 minus the
                // table offset, wrapped back into 0..255.
                var evenKey = (key xor salt and 255) - tableKey
                if (evenKey < 0) evenKey += 256
                // Takes bits 8 to 15 of key xor salt, minus the same offset, wrapped the same way.
                var oddKey = ((key xor salt and '\uffff'.code) ushr 8) - tableKey
                if (oddKey < 0) oddKey += 256
                // Even and odd positions use separate running keys, and each key is updated from
                // the char it just produced.
                for (position in chars.indices) {
                    val c = chars[position]
                    if (position % 2 == 0) {
                        c.also { chars[position] = (it.code xor evenKey).toChar() }
                        // An 8-bit rotate right by 3, xored with the decoded char: for evenKey 1
                        // and decoded char 65, (0 or 32) xor 65 gives 97.
                        evenKey = (evenKey ushr 3 or (evenKey shl 5) xor chars[position].code) and 255
                    } else {
                        c.also { chars[position] = (it.code xor oddKey).toChar() }
                        oddKey = (oddKey ushr 3 or (oddKey shl 5) xor chars[position].code) and 255
                    }
                }
                // Cached, so each slot is decoded at most once while the cache entry is set.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }
    }
}
