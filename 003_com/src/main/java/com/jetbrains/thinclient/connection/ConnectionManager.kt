/*
 * Drives the client side of a connection for one ClientSession2: each ConnectionSettings value
 * from a StateFlow triggers a connect attempt under a new lifetime from a SequentialLifetimes tied
 * to the session. An attempt opens transport channels, lets a ProtocolSelector pick a protocol,
 * runs a ClientHandshake and, on success, attaches the protocol to the session's connection and
 * waits for it to leave the pending state. Log text is built from a pool of encoded strings that
 * the companion unpacks at class load and decodes lazily into a 14-slot cache, chosen by argument
 * pairs passed at each call site. Reconnection timing and ping values can be reported to the
 * lifecycle usage collector.
 */
package com.jetbrains.thinclient.connection

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.connection.PendingConnectionState
import com.jetbrains.rd.platform.codeWithMe.connection.handshake.ClientHandshake
import com.jetbrains.rd.platform.codeWithMe.connection.handshake.HandshakeFailed
import com.jetbrains.rd.platform.codeWithMe.connection.handshake.HandshakeSucceeded
import com.jetbrains.rd.platform.codeWithMe.connection.protocol.negotiation.ProtocolSelector
import com.jetbrains.rd.platform.codeWithMe.statistics.CodeWithMeLifecycleUsagesCollector
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.SequentialLifetimes
import com.jetbrains.rd.util.threading.coroutines.nextValue
import com.jetbrains.thinclient.connection.errors.HandshakeException
import com.jetbrains.thinclient.diagnostics.ProtocolPingTracker
import kotlin.time.Duration
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Per-session connection driver; clientName, clientId and sessionName are read from session once,
 * at construction.
 */
internal class ConnectionManager private constructor(val session: ClientSession2) {
  /**
   * Its parent is the session lifetime, so ending the session also ends whichever attempt lifetime
   * is current.
   */
  private val reconnectLifetimes = SequentialLifetimes(session.lifetime)
  private val connection = session.connection
  private val clientName = session.connection.clientName
  private val clientId = session.connection.clientId
  private val sessionName = session.sessionInfo.name

  /**
   * Writes at info level through the companion log, placing clientName between two decoded
   * fragments ahead of message; the throwable, if any, is passed along.
   */
  private fun Logger.logWithClientName(message: String, throwable: Throwable? = null) {
    // Only the low 32 bits of this constant reach decryptString, as its seed.
    val stringKey = 53895791843072L
    log.info(
      decryptString(-1752799110 + 50964, -1752799110 + 46578, stringKey.toInt()) + clientName +
      decryptString(-1752799110 + 50965, 1752799110 - 51399, stringKey.toInt()) + message,
      throwable
    )
  }

  /**
   * Runs one connection attempt, with everything it opens bound to transportLifetime. The steps
   * must run in order: channels are registered before select, and a protocol must be selected
   * before the handshake can use it. Returns normally only after a successful handshake and a
   * state past PendingConnectionState; otherwise it throws HandshakeException.
   */
  private suspend fun connect(transportLifetime: Lifetime, connectionSettings: ConnectionSettings) {
    // As in logWithClientName, this constant is truncated to Int and used as the seed for every
    // decoding call in this method.
    val stringKey = 83550130804280L
    // A fresh selector is created on each attempt and shares the transport's lifetime.
    val serializers = ProtocolSelector(transportLifetime)
    // Only the channels of the connect result are kept; they are handed to the selector next.
    val info = ConnectionFactory.connect(transportLifetime, connectionSettings, null).channels
    serializers.register(info)

    log.logWithClientName(decryptString(131987490 + 13970, 131987490 + 10638, stringKey.toInt()))

    // Suspends until the selector settles on a protocol; result carries both its name and its
    // transport.
    val result = serializers.select(transportLifetime)
    log.info(
      decryptString(131987490 + 13971, -131987490 - 11041, stringKey.toInt()) + clientName +
      decryptString(131987490 + 13968, 131987490 + 25317, stringKey.toInt()) + result.name
    )
    // The query is read from the provider's current value at handshake time, so later changes do
    // not affect this attempt.
    val query = ConnectionInfoProvider.current.query
    // The outcome has three cases, each handled below: success, explicit failure, or null.
    val connectedHandshake = ClientHandshake.perform(clientId, query, result)
    when (connectedHandshake) {
      is HandshakeSucceeded -> {
        log.info(connection.clientName + decryptString(131987490 + 13966, 131987490 + 11651, stringKey.toInt()) + clientId.value)
        log.logWithClientName(decryptString(131987490 + 13980, 131987490 + 33471, stringKey.toInt()) + result.name)
        // The protocol is attached before the state wait, so onConnected runs only once the
        // connection has a protocol and a non-pending state.
        connection.attachProtocol(result)
        log.logWithClientName(decryptString(131987490 + 13981, -131987490 - 33571, stringKey.toInt()))
        // Suspends until the state yields a value other than PendingConnectionState; if it never
        // changes, connect stays suspended here.
        connection.state.nextValue { it != PendingConnectionState }
        connection.onConnected()
      }
      is HandshakeFailed -> {
        // A rejected handshake throws HandshakeException, which ends the collect loop in
        // awaitConnectionInfo unless caught further up.
        throw HandshakeException(connection.name + decryptString(131987490 + 13969, -131987490 - 11170, stringKey.toInt()))
      }
      // A null outcome terminates the selected transport before throwing, so that transport does
      // not outlive the attempt.
      null -> {
        result.transport.terminate()
        throw HandshakeException(connection.name + decryptString(131987490 + 13967, -131987490 - 31465, stringKey.toInt()))
      }
    }
  }

  /**
   * Returns Nothing because collecting a StateFlow never completes normally; it ends only by
   * cancellation or by an exception from connect. Values are handled one at a time, so new
   * settings wait until the current connect returns, and since StateFlow is conflated only the
   * latest pending value is then delivered.
   */
  private suspend fun awaitConnectionInfo(connectionInfoFlow: StateFlow<ConnectionSettings>): Nothing = coroutineScope {
    // Each value first calls reconnectLifetimes.next(), so every attempt runs under its own
    // lifetime from the sequence bound to the session.
    connectionInfoFlow.collect { connectionSettings ->
      connect(reconnectLifetimes.next(), connectionSettings)
    }
  }

  /**
   * Starts the settings collector in a child coroutine; coroutineScope waits for its children, so
   * this call suspends as long as awaitConnectionInfo runs and rethrows its failure.
   */
  private suspend fun monitorPings(connectionInfoFlow: StateFlow<ConnectionSettings>, pingTracker: ProtocolPingTracker) {
    coroutineScope {
      launch { awaitConnectionInfo(connectionInfoFlow) }
    }
  }

  /**
   * Sends one reconnection-success event with the session kind, name and the direct and UI-thread
   * ping values read at call time; the duration is truncated to whole milliseconds, so 1.9 ms is
   * sent as 1.
   */
  private fun logReconnectionSucceeded(reconnectionDuration: Duration) {
    val diagnostics = session.diagnostics
    CodeWithMeLifecycleUsagesCollector.CodeWithMeLifecycleLogger.onReconnectionSucceeded(
      session.sessionInfo.kind,
      true,
      sessionName,
      diagnostics.pingDirect.value,
      diagnostics.pingUiThread.value,
      reconnectionDuration.inWholeMilliseconds
    )
  }

  companion object {
    /**
     * Filled once when the companion initializes; it must be ready before any decryptString call
     * reads it.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    /**
     * Cache of decoded strings, one slot per pooled string; a slot stays null until first
     * requested.
     */
    private val decryptedStrings = arrayOfNulls<String>(14)
    private val log: Logger = Logger.getInstance(Companion::class.java)

    // Unpacks the encoded string pool read by decryptString.
    private fun unpackStrings(): Array<String?> {
      // Up to 14 entries, matching the cache size; count is the next free slot.
      val strings = arrayOfNulls<String>(14)
      var count = 0
      var packed = ""
      var packedLength = "".length
      // The first chunk length is fixed; later lengths are read from the character that follows
      // each chunk.
      var chunkLength = '\''.code
      var position = -1
      var key = 38
      var lastBlock = false
      while (true) {
        position++
        val chars = packed.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          // Each char is XORed with key combined with a mask that cycles every seven positions, so
          // index 9 uses the same mask as index 2.
          val mix = when (index % 7) {
            0 -> 107
            1 -> 54
            2 -> 7
            3 -> 101
            4 -> 84
            5 -> 82
            else -> 61
          }
          chars[index] = (chars[index].code xor (key xor mix)).toChar()
          index++
        } while (index < chars.size)
        // Interning lets equal decoded strings share one instance.
        strings[count++] = String(chars).intern()
        position += chunkLength
        // When packed text remains, position points at the next length char, and the loop's
        // position++ steps past it before the substring.
        if (position < packedLength) {
          chunkLength = packed[position].code
          continue
        }
        // The second block is the last; reaching its end returns the filled array.
        if (lastBlock) {
          return strings
        }
        // Switches to a second block with its own chunk length and key, then runs the same loop
        // again.
        packed = ""
        packedLength = "".length
        chunkLength = 5
        position = -1
        key = 96
        lastBlock = true
      }
    }

    // Decodes a pooled string on first use and caches it.
    private fun decryptString(selector: Int, keyBits: Int, seed: Int): String {
      // The slot must come out in 0..13; any other result would index past both arrays.
      val slot = (selector xor seed xor 0x388e) and 0xffff
      // Decoding happens at most once per slot; later calls return the cached string.
      if (decryptedStrings[slot] == null) {
        val chars = encryptedStrings[slot]!!.toCharArray()
        // The low byte of the first encoded char picks a shift from a fixed 256-entry table; that
        // first char is still decoded in the loop below like every other char.
        val shift = when (chars[0].code and 0xff) {
          0 -> 78
          1 -> 245
          2 -> 154
          3 -> 104
          4 -> 69
          5 -> 39
          6 -> 149
          7 -> 200
          8 -> 63
          9 -> 198
          10 -> 255
          11 -> 238
          12 -> 207
          13 -> 129
          14 -> 139
          15 -> 177
          16 -> 237
          17 -> 41
          18 -> 249
          19 -> 141
          20 -> 71
          21 -> 5
          22 -> 143
          23 -> 144
          24 -> 138
          25 -> 246
          26 -> 194
          27 -> 103
          28 -> 155
          29 -> 12
          30 -> 85
          31 -> 31
          32 -> 168
          33 -> 77
          34 -> 102
          35 -> 111
          36 -> 122
          37 -> 213
          38 -> 14
          39 -> 0
          40 -> 3
          41 -> 37
          42 -> 19
          43 -> 227
          44 -> 65
          45 -> 212
          46 -> 202
          47 -> 107
          48 -> 201
          49 -> 226
          50 -> 242
          51 -> 172
          52 -> 118
          53 -> 13
          54 -> 229
          55 -> 209
          56 -> 160
          57 -> 215
          58 -> 184
          59 -> 225
          60 -> 98
          61 -> 241
          62 -> 47
          63 -> 252
          64 -> 164
          65 -> 180
          66 -> 53
          67 -> 61
          68 -> 8
          69 -> 108
          70 -> 116
          71 -> 211
          72 -> 219
          73 -> 48
          74 -> 193
          75 -> 95
          76 -> 204
          77 -> 128
          78 -> 250
          79 -> 113
          80 -> 22
          81 -> 176
          82 -> 66
          83 -> 137
          84 -> 30
          85 -> 174
          86 -> 126
          87 -> 38
          88 -> 51
          89 -> 186
          90 -> 62
          91 -> 156
          92 -> 76
          93 -> 135
          94 -> 178
          95 -> 232
          96 -> 1
          97 -> 124
          98 -> 157
          99 -> 25
          100 -> 80
          101 -> 89
          102 -> 56
          103 -> 179
          104 -> 49
          105 -> 83
          106 -> 86
          107 -> 59
          108 -> 191
          109 -> 54
          110 -> 67
          111 -> 43
          112 -> 151
          113 -> 220
          114 -> 82
          115 -> 196
          116 -> 121
          117 -> 125
          118 -> 130
          119 -> 159
          120 -> 150
          121 -> 240
          122 -> 230
          123 -> 2
          124 -> 93
          125 -> 199
          126 -> 131
          127 -> 96
          128 -> 79
          129 -> 24
          130 -> 4
          131 -> 142
          132 -> 100
          133 -> 92
          134 -> 74
          135 -> 32
          136 -> 173
          137 -> 248
          138 -> 11
          139 -> 52
          140 -> 70
          141 -> 170
          142 -> 190
          143 -> 224
          144 -> 91
          145 -> 205
          146 -> 206
          147 -> 21
          148 -> 97
          149 -> 117
          150 -> 26
          151 -> 166
          152 -> 221
          153 -> 181
          154 -> 140
          155 -> 72
          156 -> 84
          157 -> 187
          158 -> 15
          159 -> 231
          160 -> 17
          161 -> 167
          162 -> 148
          163 -> 253
          164 -> 110
          165 -> 203
          166 -> 165
          167 -> 234
          168 -> 235
          169 -> 192
          170 -> 46
          171 -> 134
          172 -> 217
          173 -> 90
          174 -> 27
          175 -> 88
          176 -> 147
          177 -> 136
          178 -> 81
          179 -> 40
          180 -> 183
          181 -> 195
          182 -> 133
          183 -> 94
          184 -> 73
          185 -> 244
          186 -> 6
          187 -> 42
          188 -> 10
          189 -> 216
          190 -> 161
          191 -> 127
          192 -> 247
          193 -> 35
          194 -> 208
          195 -> 182
          196 -> 197
          197 -> 239
          198 -> 75
          199 -> 68
          200 -> 218
          201 -> 28
          202 -> 123
          203 -> 243
          204 -> 251
          205 -> 114
          206 -> 7
          207 -> 233
          208 -> 64
          209 -> 214
          210 -> 119
          211 -> 36
          212 -> 9
          213 -> 29
          214 -> 153
          215 -> 101
          216 -> 58
          217 -> 222
          218 -> 60
          219 -> 115
          220 -> 45
          221 -> 188
          222 -> 169
          223 -> 210
          224 -> 112
          225 -> 120
          226 -> 236
          227 -> 185
          228 -> 152
          229 -> 146
          230 -> 50
          231 -> 145
          232 -> 20
          233 -> 175
          234 -> 16
          235 -> 87
          236 -> 189
          237 -> 158
          238 -> 99
          239 -> 18
          240 -> 223
          241 -> 105
          242 -> 228
          243 -> 33
          244 -> 109
          245 -> 163
          246 -> 106
          247 -> 34
          248 -> 162
          249 -> 44
          250 -> 132
          251 -> 55
          252 -> 23
          253 -> 171
          254 -> 254
          else -> 57
        }
        // Even and odd positions get separate keys from the low and second bytes of keyBits xor
        // seed, each reduced by shift and wrapped into 0..255; a byte of 10 with a shift of 30
        // gives -20, which becomes 236.
        val combined = keyBits xor seed
        var evenKey = (combined and 0xff) - shift
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((combined and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
          oddKey += 256
        }
        // After each use a key is rotated right by three bits within a byte and XORed with the
        // char just decoded, so a string can only be decoded from its start. Key 0x01 rotates to
        // 0x20, and decoding 'A' (0x41) makes the next key 0x61.
        for (index in chars.indices) {
          if (index % 2 == 0) {
            chars[index] = (chars[index].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[index].code) and 0xff
          } else {
            chars[index] = (chars[index].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[index].code) and 0xff
          }
        }
        // Interned so repeated lookups and equal strings return one shared instance.
        decryptedStrings[slot] = String(chars).intern()
      }
      return decryptedStrings[slot]!!
    }
  }
}
