/*
 * Keeps a thin-client connection going by connecting over and over. Each pass builds a fresh
 * ThinClientConnector2 under its own nested lifetime, passes the resulting session to onSession,
 * and starts again once that session ends. A failed attempt, depending on its exception type, is
 * rethrown, wrapped, turned into an abort, or logged and retried after the delay from
 * RetryDelayPolicy, with an optional counted retry budget. Log text comes through decryptString
 * from a companion table that the static initializer builds.
 */
package com.jetbrains.thinclient.connection

import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import com.jetbrains.rd.platform.codeWithMe.i.K
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.thinclient.comms.ConnectionProgressWindow
import com.jetbrains.thinclient.comms.SecureWirePinHandler
import com.jetbrains.thinclient.connection.errors.ConnectAbortedException
import com.jetbrains.thinclient.connection.errors.ConnectFailedException
import com.jetbrains.thinclient.connection.errors.ConnectFailure
import com.jetbrains.thinclient.connection.errors.ConnectRejectedException
import com.jetbrains.thinclient.connection.errors.RetryExhaustedException
import com.jetbrains.thinclient.connection.state.ConnectionStates
import com.jetbrains.thinclient.connection.settings.retry.RetryDelayPolicy
import com.intellij.remoteDev.downloader.exceptions.ErrorHttpResponseException

import java.io.FileNotFoundException
import java.io.IOException

import kotlin.time.TimeSource

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive

/**
 * Holds the settings source, progress window and pin handler that every attempt reuses; onSession
 * gets each established session, and when it returns the loop connects again.
 */
internal class ConnectRetryLoop(
    private val connector: ConnectionSettings,
    private val progressWindow: ConnectionProgressWindow,
    private val pinHandler: SecureWirePinHandler,
    private val onSession: suspend (ClientSession2) -> Unit,
) {
    /**
     * Has no normal exit: the loop ends only by cancellation or by a thrown failure. The settings
     * object is fetched once, though getShouldRetry() is queried on every failure.
     */
    suspend fun CoroutineScope.invoke(lifetime: Lifetime) {
        val salt = 17675689096702L
        val s = connector.getSettings()
        // The budget starts at the configured maximum and is never refilled, even after a
        // successful session.
        var retriesLeft = s.getMaxRetries()
        // Never reset, so later passes measure from before the very first attempt, including
        // earlier sessions and retry delays.
        val startMark = TimeSource.Monotonic.markNow()
        while (true) {
            // Throws CancellationException if the scope was cancelled, stopping the loop before a
            // new attempt starts.
            coroutineContext.ensureActive()
            ConnectionStates.state.changeTo(ConnectionStateKind.Connecting)
            // Each attempt owns a child lifetime, so a failed attempt can be torn down without
            // ending the outer lifetime.
            val attemptLifetime = lifetime.createNested()
            val (connector2, session) = try {
                val newConnector = ThinClientConnector2(attemptLifetime, progressWindow, pinHandler)
                newConnector to newConnector.connect(connector)
            } catch (e: ConnectFailure) {
                // ConnectFailure escapes unchanged and ends the loop with no retry.
                throw e
            } catch (e: ErrorHttpResponseException) {
                // HTTP errors end the loop too, keeping only their presentable message.
                throw ConnectFailedException(e.presentableMessage)
            } catch (e: Throwable) {
                // If the failure came from this coroutine being cancelled, this rethrows the
                // cancellation instead of treating it as a retryable error.
                coroutineContext.ensureActive()
                // Only an IOException whose cause is a FileNotFoundException aborts; other
                // IOExceptions fall through to the retry path.
                if (e is IOException) {
                    when (e.cause) {
                        is FileNotFoundException -> throw ConnectAbortedException()
                    }
                }
                // The budget counts down only when getShouldRetry() is false; otherwise retries go
                // on without limit. With a maximum of 3, the third counted failure leaves 0 and
                // throws; a maximum of 0 throws on the first failure.
                if (!s.getShouldRetry()) {
                    retriesLeft = retriesLeft - 1
                    logger.info(decryptString(1898680020 - 24129, 1898680020 - 10191, salt.toInt()) + retriesLeft)
                    if (retriesLeft <= 0)
                        throw RetryExhaustedException(connector.connectionInfo(), s.getMaxRetries())
                }
                // A rejection logs its message between two text fragments; any other failure is
                // logged together with the exception.
                when (e) {
                    is ConnectRejectedException -> logger.warn(
                        decryptString(1898680020 - 24130, -1898680020 - -31242, salt.toInt()) +
                            e.message +
                            decryptString(1898680020 - 24131, 1898680020 - 6251, salt.toInt())
                    )
                    else -> logger.warn(decryptString(1898680020 - 24132, 1898680020 - 4642, salt.toInt()), e)
                }
                // The failed attempt's lifetime ends before the wait, so nothing bound to it
                // outlives the attempt that made it.
                attemptLifetime.terminate()
                // The delay is read again on every retry, so a change to the current policy takes
                // effect at the next failure.
                delay(RetryDelayPolicy.current.get())
                continue
            }
            val d = startMark.elapsedNow()
            logger.info(
                decryptString(1898680020 - 24125, 1898680020 - 28965, salt.toInt()) +
                    d.inWholeMilliseconds +
                    decryptString(1898680020 - 24126, -1898680020 - -21469, salt.toInt())
            )
            K.e.w().w(false)
            // Runs the session; once it ends, the loop connects again.
            coroutineScope {
                // coroutineScope waits for every child that onSession launches, so reconnection
                // starts only after all of them finish.
                onSession(session)
            }
        }
    }

    companion object {
        /**
         * Per-slot encrypted text, filled once by the initializer.
         */
        private val encryptedStrings: Array<String?>
        /**
         * Lazily filled cache matching encryptedStrings slot for slot; null means not yet
         * decrypted.
         */
        private val decryptedStrings: Array<String?>

        // Unpacks the length-prefixed string table into its per-string encrypted form.
        init {
            val strings = arrayOfNulls<String>(7)
            var count = 0
            var data = ""
            var length = data.length
            var chunk = 50
            var pos = -1
            var key = 71
            var lastPart = false
            while (true) {
                // Skips the length character; on the first pass it moves from -1 to 0, so the
                // first chunk has no prefix and uses the preset length.
                pos++
                val chars = data.substring(pos, pos + chunk).toCharArray()
                var j = 0
                do {
                    // The mask depends on the position within the chunk modulo 7, so j = 8 gets
                    // the same mask as j = 1.
                    val mask = when (j % 7) {
                        0 -> 75; 1 -> 16; 2 -> 54; 3 -> 126; 4 -> 5; 5 -> 8
                        else -> 85
                    }
                    chars[j] = (chars[j].code xor (key xor mask)).toChar()
                    j++
                } while (j < chars.size)
                strings[count++] = String(chars).intern()
                pos += chunk
                // While the segment has more data, the character at pos gives the next chunk's
                // length, and the next loop pass skips over it.
                if (pos < length) {
                    chunk = data[pos].code
                    continue
                }
                // After the first segment runs out, a second one is processed with its own key and
                // starting chunk length; finishing that one ends the loop.
                if (lastPart) break
                data = ""
                length = data.length
                chunk = 3
                pos = -1
                key = 85
                lastPart = true
            }
            encryptedStrings = strings
            decryptedStrings = arrayOfNulls(7)
        }

        // Decrypts a table entry on first use and caches the result.
        private fun decryptString(id: Int, key: Int, salt: Int): String {
            // Mixes the caller's id with the salt and a constant and masks to 16 bits to pick the
            // table slot.
            val slot = (id xor salt xor 0x456d) and 0xffff
            if (decryptedStrings[slot] == null) {
                val chars = encryptedStrings[slot]!!.toCharArray()
                // The low byte of the entry's first character picks a base value through a fixed
                // 256-entry permutation.
                val base = when (chars[0].code and 0xff) {
                    0 -> 107; 1 -> 193; 2 -> 195; 3 -> 203; 4 -> 177; 5 -> 137; 6 -> 170; 7 -> 9; 8 -> 20; 9 -> 238
                    10 -> 179; 11 -> 8; 12 -> 217; 13 -> 25; 14 -> 14; 15 -> 223; 16 -> 151; 17 -> 239; 18 -> 51; 19 -> 196
                    20 -> 61; 21 -> 135; 22 -> 128; 23 -> 6; 24 -> 21; 25 -> 37; 26 -> 109; 27 -> 34; 28 -> 73; 29 -> 46
                    30 -> 87; 31 -> 159; 32 -> 205; 33 -> 233; 34 -> 99; 35 -> 105; 36 -> 219; 37 -> 176; 38 -> 210; 39 -> 168
                    40 -> 183; 41 -> 158; 42 -> 39; 43 -> 68; 44 -> 197; 45 -> 167; 46 -> 242; 47 -> 245; 48 -> 45; 49 -> 155
                    50 -> 102; 51 -> 136; 52 -> 202; 53 -> 246; 54 -> 149; 55 -> 241; 56 -> 30; 57 -> 70; 58 -> 41; 59 -> 200
                    60 -> 91; 61 -> 216; 62 -> 95; 63 -> 237; 64 -> 166; 65 -> 118; 66 -> 185; 67 -> 235; 68 -> 63; 69 -> 86
                    70 -> 192; 71 -> 57; 72 -> 83; 73 -> 236; 74 -> 207; 75 -> 138; 76 -> 145; 77 -> 17; 78 -> 101; 79 -> 132
                    80 -> 172; 81 -> 90; 82 -> 225; 83 -> 123; 84 -> 141; 85 -> 146; 86 -> 81; 87 -> 175; 88 -> 52; 89 -> 126
                    90 -> 106; 91 -> 164; 92 -> 71; 93 -> 115; 94 -> 49; 95 -> 122; 96 -> 43; 97 -> 72; 98 -> 173; 99 -> 243
                    100 -> 88; 101 -> 35; 102 -> 139; 103 -> 150; 104 -> 171; 105 -> 188; 106 -> 134; 107 -> 84; 108 -> 77; 109 -> 231
                    110 -> 160; 111 -> 31; 112 -> 98; 113 -> 50; 114 -> 165; 115 -> 33; 116 -> 189; 117 -> 23; 118 -> 113; 119 -> 206
                    120 -> 104; 121 -> 230; 122 -> 94; 123 -> 127; 124 -> 2; 125 -> 54; 126 -> 32; 127 -> 156; 128 -> 110; 129 -> 214
                    130 -> 5; 131 -> 213; 132 -> 178; 133 -> 229; 134 -> 161; 135 -> 114; 136 -> 248; 137 -> 228; 138 -> 92; 139 -> 250
                    140 -> 75; 141 -> 3; 142 -> 251; 143 -> 221; 144 -> 74; 145 -> 24; 146 -> 198; 147 -> 64; 148 -> 212; 149 -> 254
                    150 -> 186; 151 -> 174; 152 -> 227; 153 -> 154; 154 -> 66; 155 -> 124; 156 -> 89; 157 -> 162; 158 -> 78; 159 -> 204
                    160 -> 103; 161 -> 93; 162 -> 112; 163 -> 131; 164 -> 191; 165 -> 76; 166 -> 28; 167 -> 194; 168 -> 108; 169 -> 0
                    170 -> 252; 171 -> 232; 172 -> 163; 173 -> 187; 174 -> 133; 175 -> 80; 176 -> 147; 177 -> 69; 178 -> 62; 179 -> 215
                    180 -> 152; 181 -> 148; 182 -> 240; 183 -> 222; 184 -> 211; 185 -> 48; 186 -> 199; 187 -> 67; 188 -> 27; 189 -> 7
                    190 -> 11; 191 -> 111; 192 -> 44; 193 -> 100; 194 -> 19; 195 -> 209; 196 -> 16; 197 -> 208; 198 -> 4; 199 -> 29
                    200 -> 253; 201 -> 143; 202 -> 40; 203 -> 218; 204 -> 58; 205 -> 10; 206 -> 244; 207 -> 201; 208 -> 140; 209 -> 42
                    210 -> 121; 211 -> 13; 212 -> 224; 213 -> 157; 214 -> 120; 215 -> 116; 216 -> 59; 217 -> 56; 218 -> 181; 219 -> 190
                    220 -> 226; 221 -> 12; 222 -> 117; 223 -> 142; 224 -> 55; 225 -> 38; 226 -> 125; 227 -> 36; 228 -> 153; 229 -> 60
                    230 -> 234; 231 -> 220; 232 -> 129; 233 -> 1; 234 -> 85; 235 -> 82; 236 -> 247; 237 -> 65; 238 -> 130; 239 -> 96
                    240 -> 18; 241 -> 180; 242 -> 53; 243 -> 249; 244 -> 79; 245 -> 255; 246 -> 182; 247 -> 22; 248 -> 47; 249 -> 119
                    250 -> 169; 251 -> 26; 252 -> 184; 253 -> 97; 254 -> 15
                    else -> 144
                }
                // The low byte and second byte of key xor salt, each minus base and wrapped into
                // 0..255, seed two separate keystreams; for example, a low byte of 10 with base 30
                // gives -20 + 256 = 236.
                val mixed = key xor salt
                var even = (mixed and 0xff) - base
                if (even < 0) {
                    even += 256
                }
                var odd = ((mixed and 0xffff) ushr 8) - base
                if (odd < 0) {
                    odd += 256
                }
                // Even and odd positions each use their own key; after each character the key is
                // rotated right by 3 bits within a byte and XORed with the decoded character, so
                // 0x01 rotates to 0x20 before the XOR.
                for (j in chars.indices) {
                    if (j % 2 == 0) {
                        chars[j] = (chars[j].code xor even).toChar()
                        even = (((even ushr 3) or (even shl 5)) xor chars[j].code) and 0xff
                    } else {
                        chars[j] = (chars[j].code xor odd).toChar()
                        odd = (((odd ushr 3) or (odd shl 5)) xor chars[j].code) and 0xff
                    }
                }
                // Interning and caching mean each slot is decoded once and later calls return the
                // same String instance.
                decryptedStrings[slot] = String(chars).intern()
            }
            return decryptedStrings[slot]!!
        }
    }
}
