/*
 * Carries a byte stream to a remote peer over transports that can be swapped. Outgoing data frames
 * pass through an unbounded channel into one coroutine, which writes each frame to the bound
 * transport session and also keeps it in a pending queue until the remote confirms it. When
 * setTransport binds a new transport, direct writes stop until runSendLoop asks the remote what it
 * has, drops the confirmed frames with ackFramesUpTo and replays the rest under sendMutex.
 * Incoming data frames go through sendDataFrame, which writes them out and advances
 * receiveCounter, the number later sent in replay requests. Control and status frames skip the
 * queue and are written only when the socket is ready. Log text comes from decryptString, which
 * decodes and caches entries of a packed string table.
 */
package com.jetbrains.rd.platform.codeWithMe.remote

import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.getOrLogException
import com.intellij.openapi.diagnostic.logger
import com.jetbrains.rd.platform.codeWithMe.socket.Connection
import com.jetbrains.rd.platform.codeWithMe.socket.DelayController
import com.jetbrains.rd.platform.codeWithMe.connection.TransportInfo
import com.jetbrains.rd.platform.codeWithMe.remote.transport.frames.ChannelListener
import com.jetbrains.rd.platform.codeWithMe.remote.transport.frames.ControlFrame
import com.jetbrains.rd.platform.codeWithMe.remote.transport.frames.DataFrame
import com.jetbrains.rd.platform.codeWithMe.remote.transport.frames.ResendFrame
import com.jetbrains.rd.platform.codeWithMe.remote.transport.frames.StatusFrame
import com.jetbrains.rd.platform.codeWithMe.remote.transport.frames.factory.FrameFactory
import com.jetbrains.rd.platform.codeWithMe.settings.timeouts.ConnectionTimeoutSettings
import com.jetbrains.rd.platform.codeWithMe.util.launchAndJoinOnTerminationWithSoftCancellation
import com.jetbrains.rd.util.lifetime.Lifetime
import java.io.IOException
import java.nio.channels.ClosedChannelException
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class RemoteConnection(
  lifetime: Lifetime,
  agentId: String,
  isReconnectionBookkeepingEnabled: Boolean,
): Connection {
  override val name: String = decryptString(-1985136404, 1985126230, 35633033831075L.toInt()) + agentId

  /**
   * Starts at 1 and is bumped once for each frame the send coroutine takes from outgoing, while
   * sendMutex is held.
   */
  private val sendCounter = AtomicInteger(1)
  /**
   * Highest initialFrameNumber accepted by acceptDataFrame. It is stamped on frames built by
   * sendBytes and sent in the replay request of runSendLoop.
   */
  private val receiveCounter = AtomicInteger(0)

  /**
   * Data frames whose confirmation has not arrived, in send order. enqueueFrame and pollFrame keep
   * pendingBytes equal to the sum of their payload sizes.
   */
  private val pendingFrames = LinkedBlockingQueue<DataFrame>()
  private val pendingBytes = AtomicLong(0L)

  private val sessionId = if (isReconnectionBookkeepingEnabled) "" else ""
  /**
   * With unlimited capacity, trySend in trySendFrame fails only after the channel has been closed
   * by the onJoined callback below.
   */
  private val outgoing = Channel<DataFrame>(capacity = Channel.UNLIMITED)
  private val transportRef = AtomicReference<TransportInfo?>(null)
  private val sendMutex = Mutex()
  /**
   * Non-null while the transport it holds still needs its replay. The send coroutine writes
   * directly only when this is null, and runSendLoop clears it when the replay finishes.
   */
  private val pendingTransport = AtomicReference<TransportInfo?>(null)

  init {
    lifetime.launchAndJoinOnTerminationWithSoftCancellation(decryptString(-1985136403, 1985128397, 35633033831075L.toInt()), ConnectionTimeoutSettings.current.disconnectLongWaitTime,
      onJoined = {
        outgoing.close()
      }, Dispatchers.IO) {
      // consume our send queue
      for (x in outgoing) {
        // runCatching with getOrLogException logs a failure for one frame and lets the loop go on
        // to the next one.
        runCatching {
          // Holding sendMutex keeps this from interleaving with the replay in runSendLoop, so a
          // new frame reaches the socket only after the older pending frames have been replayed.
          sendMutex.withLock {
            sendCounter.incrementAndGet()
            // write directly only while a transport is bound and no replay for it is pending
            val transport = transportRef.get()
            // If the socket is not ready or a replay is pending, the frame is only queued and goes
            // out later through runSendLoop.
            if (transport != null && pendingTransport.get() == null && transport.getSession().isSocketReady()) {
              forwardFrame(x.toWireFrame())
            }
            enqueueFrame(x) // kept until the remote confirms it, so it can be replayed
          }
        }.getOrLogException(LOG)
      }
    }
  }

  /**
   * Throws IllegalStateException when no transport is bound, for example after disconnect.
   * handleControlFrame, handleStatusFrame, receiveFrame and forwardFrame all reach the transport
   * through this.
   */
  private fun getTransport(): TransportInfo = transportRef.get() ?: error(name + decryptString(1112275743, -1112255783, 92624152437078L.toInt()))
  private fun getTransportSession(): DelayController = getTransport().getSession()
  fun getPendingBytes(): Long = pendingBytes.get()

  /**
   * pendingTransport is set before transportRef, so any thread that sees the new transport also
   * sees a replay pending and stops writing directly until runSendLoop finishes.
   */
  fun setTransport(newTransport: TransportInfo) {
    pendingTransport.set(newTransport)
    transportRef.set(newTransport)
  }

  fun sendBytes(bytes: ByteArray) {
    // The frame carries the current receiveCounter as its initialFrameNumber and is queued like
    // any other data frame.
    sendFrame(DataFrame(frameNumber = 0, initialFrameNumber = receiveCounter.get(), payload = bytes))
  }

  /**
   * Data frames are queued for the send coroutine. Control and status frames are written at once
   * when the socket is ready and are otherwise dropped, not queued. Any other type is only logged
   * as an error.
   */
  fun sendFrame(frame: ChannelListener) {
    val stringKey = 101502394007938L.toInt()
    when (frame) {
      is ControlFrame -> handleControlFrame(frame)
      is DataFrame -> queueDataFrame(frame)
      is StatusFrame -> handleStatusFrame(frame)
      else -> LOG.error(decryptString(568089543, 568094495, stringKey) + ControlFrame::class.simpleName + decryptString(568089542, 568070302, stringKey) + DataFrame::class.simpleName + decryptString(568089541, -568066436, stringKey) + frame + decryptString(568089540, -568083061, stringKey))
    }
  }

  private fun handleControlFrame(controlFrame: ControlFrame) {
    val stringKey = 34052182387921L.toInt()
    if (getTransport().getSession().isSocketReady()) {
      if (LOG.isTraceEnabled) LOG.trace(name + decryptString(-1681656176, -1681670735, stringKey) + sessionId + decryptString(-1681656175, -1681682256, stringKey) + controlFrame)
      forwardFrame(controlFrame)
    }
  }

  private fun handleStatusFrame(frame: StatusFrame) {
    if (getTransport().getSession().isSocketReady()) {
      forwardFrame(frame)
    }
  }

  private fun queueDataFrame(frame: DataFrame) {
    trySendFrame(frame)
  }

  // user can't receive fields of type other than [ControlFrame]
  suspend fun receiveFrame(): ControlFrame {
    val stringKey = 107301301586676L.toInt()
    if (LOG.isTraceEnabled) LOG.trace(name + decryptString(-133640009, -133645125, stringKey) + transportRef.get()?.name)
    // Reads from whatever transport is bound at call time. A CancellationException is rethrown
    // without a warning, and other failures are logged and rethrown.
    return try {
      getTransportSession().receiveFrame()
    }
    catch (e: Throwable) {
      if (e !is CancellationException) LOG.warn(e)
      if (LOG.isTraceEnabled) LOG.trace(name + decryptString(-133640023, 133651346, stringKey))
      throw e
    }.also {
      if (LOG.isTraceEnabled) LOG.trace(name + decryptString(-133640010, 133654924, stringKey))
    }
  }

  /**
   * Writes the frame's wire form to the session first, then records it as received. The result is
   * that of acceptDataFrame: true only when receiveCounter moved forward.
   */
  fun sendDataFrame(frame: DataFrame): Boolean {
    val stringKey = 49459444856788L.toInt()
    if (LOG.isTraceEnabled) LOG.trace(name + decryptString(1398533514, -1398519686, stringKey) + sessionId + decryptString(1398533517, -1398532267, stringKey) + frame)
    forwardDataFrame(frame)
    return acceptDataFrame(frame).also {
      if (LOG.isTraceEnabled) LOG.trace(name + decryptString(1398533516, -1398525012, stringKey) + it)
    }
  }

  /**
   * After this, getTransport throws, and the send coroutine keeps putting frames into
   * pendingFrames without writing them.
   */
  fun disconnect() {
    LOG.info(name + decryptString(1692355330, 1692342657, 78604799086937L.toInt()))
    clearTransport()
  }

  private fun trySendFrame(frame: DataFrame) {
    outgoing.trySend(frame).checkResult()
  }

  /**
   * A failure with a cause is rethrown to the caller of sendFrame. A channel closed without a
   * cause yields null, so the frame is dropped without an error.
   */
  private fun ChannelResult<*>.checkResult() {
    if (isFailure) {
      throw exceptionOrNull() ?: return
    }
  }

  /**
   * An IOException, which includes ClosedChannelException, is logged and swallowed, so the caller
   * carries on. Anything else, including the IllegalStateException from getTransport, is logged
   * and rethrown.
   */
  private fun forwardFrame(frame: ChannelListener) {
    val stringKey = 24284993976566L.toInt()
    if (LOG.isTraceEnabled) LOG.trace(name + decryptString(-1248877908, 1248873419, stringKey) + sessionId + decryptString(-1248877917, -1248884562, stringKey) + frame)
    try {
      getTransportSession().sendFrame(frame)
    } catch (t: Throwable) {
      if (t is ClosedChannelException || t is IOException) {
        LOG.warn(name + decryptString(-1248877918, 1248873403, stringKey) + t.message, t)
        LOG.warn(name + decryptString(-1248877919, -1248882152, stringKey))
      } else {
        LOG.error(name + decryptString(-1248877920, -1248882205, stringKey) + t.message)
        throw t
      }
    }
  }

  private fun forwardDataFrame(frame: DataFrame) {
    if (LOG.isTraceEnabled) LOG.trace(decryptString(-1631763102, 1631766157, 123984452689715L.toInt()) + frame)
    forwardFrame(frame.toWireFrame())
  }

  private fun acceptDataFrame(frame: DataFrame): Boolean {
    val stringKey = 97283038314805L.toInt()
    // A gap or a repeat only logs a warning here; whether the frame is accepted is decided below.
    val expectedInitialFrame = receiveCounter.get() + 1
    if (expectedInitialFrame != frame.initialFrameNumber) {
      LOG.warn(name + decryptString(-2029069467, -2029088182, stringKey) + sessionId + decryptString(-2029069466, -2029074227, stringKey) + (receiveCounter.get() + 1) + decryptString(-2029069465, -2029070220, stringKey) + frame.initialFrameNumber)
    }
    val current = receiveCounter.get()
    // With receiveCounter at 5, an initialFrameNumber of 6 sets it to 6 and returns true. An
    // initialFrameNumber of 8 does the same after the gap warning. An initialFrameNumber of 5 or
    // lower returns false and leaves the counter at 5.
    if (current < frame.initialFrameNumber) {
      LOG.takeIf { it.isTraceEnabled }?.trace(name + decryptString(-2029069480, 2029077242, stringKey) + receiveCounter.get() + decryptString(-2029069479, -2029086896, stringKey) + frame.initialFrameNumber)
      receiveCounter.set(frame.initialFrameNumber)
      return true
    } else {
      LOG.warn(name + decryptString(-2029069478, 2029087232, stringKey) + receiveCounter.get() + decryptString(-2029069477, 2029091121, stringKey) + frame.initialFrameNumber + decryptString(-2029069476, -2029077557, stringKey))
      return false
    }
  }


  suspend fun runSendLoop(originalTransport: TransportInfo) {
    val stringKey = 133491874035452L.toInt()
    LOG.info(name + decryptString(4500628, -4510679, stringKey) + pendingFrames.size)

    // Asks the remote to replay from receiveCounter. The request goes through the same type
    // dispatch as any other sendFrame call.
    sendFrame(FrameFactory.createReplayRequest(receiveCounter.get()))

    // The next received frame must be a ResendFrame. Otherwise check throws IllegalStateException,
    // and pendingTransport stays set.
    val status = receiveFrame()
    check(status is ResendFrame) {
      decryptString(4500631, -4512298, stringKey) + status
    }
    LOG.debug { name + decryptString(4500630, -4492186, stringKey) + status.confirmedFrameNumber() }
    // Drops the frames the remote has confirmed before replaying the rest.
    ackFramesUpTo(status.confirmedFrameNumber())

    sendMutex.withLock {
      // Replayed frames stay in pendingFrames until a later confirmation removes them. Each one is
      // written directly in the form it was stored.
      pendingFrames.forEachIndexed { idx, x ->
        LOG.debug { name + decryptString(4500633, 4513905, stringKey) + (idx + 1) + decryptString(4500632, -4498500, stringKey) + sessionId + decryptString(4500635, 4507823, stringKey) + x }

        // Because forEachIndexed is inline, these returns leave runSendLoop entirely. That
        // releases sendMutex and skips the reset of pendingTransport below.
        if (transportRef.get() != originalTransport) return // transport has been replaced
        if (!coroutineContext.isActive) return // runSendLoop is cancelled

        runCatching {
          forwardFrame(x)
        }.getOrLogException(LOG)
      }
      // Clears the marker only if it still holds originalTransport, so a transport bound by
      // setTransport during the replay keeps its own pending replay.
      pendingTransport.compareAndExchange(originalTransport, null)
    }
  }

  /**
   * Frames are removed from the front while their initialFrameNumber is below the confirmed
   * number, and one equal frame is removed before stopping. For example, with confirmed 4 and
   * queue [3, 4, 4, 7], the queue becomes [4, 7]. With confirmed 5 and queue [3, 7], only 3 is
   * removed. An empty queue does nothing.
   */
  private fun ackFramesUpTo(remoteFrameConfirmedNumber: Int) {
    val stringKey = 66069743123943L.toInt()
    while (pendingFrames.isNotEmpty()) {
      val x = peekFrame()
      val initialFrameNumber = x.initialFrameNumber

      if (initialFrameNumber == remoteFrameConfirmedNumber) {
        pollFrame()
        break
      }
      else if (initialFrameNumber >= remoteFrameConfirmedNumber) {
        LOG.takeIf { it.isTraceEnabled }?.trace(name + decryptString(-261199945, -261214568, stringKey) + sessionId + decryptString(-261199996, -261214461, stringKey) + remoteFrameConfirmedNumber + decryptString(-261199995, 261204366, stringKey) + initialFrameNumber + decryptString(-261199947, -261200730, stringKey) + remoteFrameConfirmedNumber)
        break
      }
      else {
        LOG.takeIf { it.isTraceEnabled }?.trace(name + decryptString(-261199945, -261214568, stringKey) + sessionId + decryptString(-261199994, -261196835, stringKey) + remoteFrameConfirmedNumber + decryptString(-261199993, -261223173, stringKey) + initialFrameNumber + decryptString(-261199947, -261200730, stringKey) + remoteFrameConfirmedNumber)
        pollFrame()
      }
    }
  }

  /**
   * Each queued frame adds its payload size to pendingBytes, and pollFrame subtracts the same
   * amount, so getPendingBytes reports the payload not yet confirmed.
   */
  private fun enqueueFrame(frame: DataFrame) {
    LOG.takeIf { it.isTraceEnabled }?.trace(name + decryptString(120398042, 120418926, 69007119153831L.toInt()) + frame)

    pendingFrames.offer(frame)
    pendingBytes.addAndGet(frame.payloadSize().toLong())
  }

  /**
   * Called only after ackFramesUpTo has seen a non-empty queue. On an empty queue the !! throws
   * NullPointerException.
   */
  private fun pollFrame(): DataFrame {
    val x = pendingFrames.poll()
    pendingBytes.addAndGet(-(x!!.payloadSize().toLong()))
    return x
  }
  private fun peekFrame(): DataFrame {
    return pendingFrames.peek()
  }

  private fun clearTransport() {
    transportRef.set(null)
    pendingTransport.set(null)
  }
}

/**
 * Top-level logger keyed to RemoteConnection and shared by every instance.
 */
private val LOG = logger<RemoteConnection>()

// Packed string table: length-prefixed segments taken from two sources, each masked with its own key.
private val encryptedStrings: Array<String?> = run {
  val strings = arrayOfNulls<String>(51)
  var count = 0
  var packed = ""
  var packedLength = packed.length
  var segmentLength = 8
  var position = -1
  var key = 48
  var lastSource = false
  // Each pass unmasks one segment: character j is xored with key combined with a mask chosen by j
  // % 7. The character right after a segment gives the next segment's length. When the first
  // source is used up, the second one is read with its own key and starting length, and then the
  // loop stops.
  while (true) {
    position++
    val chars = packed.substring(position, position + segmentLength).toCharArray()
    var j = 0
    do {
      val mask = when (j % 7) {
        0 -> 86
        1 -> 7
        2 -> 27
        3 -> 55
        4 -> 100
        5 -> 116
        else -> 51
      }
      chars[j] = (chars[j].code xor (key xor mask)).toChar()
      j++
    } while (j < chars.size)
    strings[count++] = String(chars).intern()
    position += segmentLength
    if (position < packedLength) {
      segmentLength = packed[position].code
      continue
    }
    if (lastSource) break
    packed = ""
    packedLength = packed.length
    segmentLength = 9
    position = -1
    key = 112
    lastSource = true
  }
  strings
}

private val decryptedStrings = arrayOfNulls<String>(51)

// Decodes an entry of the packed string table on first use and caches it.
private fun decryptString(id: Int, key: Int, salt: Int): String {
  // The slot is the low 16 bits of id xor salt xor a fixed constant. A result outside 0..50 throws
  // ArrayIndexOutOfBoundsException.
  val slot = (id xor salt xor 0xffffda4d.toInt()) and 0xffff
  if (decryptedStrings[slot] == null) {
    val chars = encryptedStrings[slot]!!.toCharArray()
    // The low byte of the first character selects a seed from a fixed lookup table.
    val seed = when (chars[0].code and 0xff) {
      0 -> 120
      1 -> 94
      2 -> 167
      3 -> 242
      4 -> 66
      5 -> 16
      6 -> 169
      7 -> 235
      8 -> 128
      9 -> 103
      10 -> 127
      11 -> 201
      12 -> 72
      13 -> 44
      14 -> 17
      15 -> 108
      16 -> 63
      17 -> 153
      18 -> 4
      19 -> 31
      20 -> 10
      21 -> 122
      22 -> 42
      23 -> 111
      24 -> 60
      25 -> 41
      26 -> 246
      27 -> 20
      28 -> 69
      29 -> 236
      30 -> 162
      31 -> 23
      32 -> 175
      33 -> 124
      34 -> 75
      35 -> 74
      36 -> 221
      37 -> 46
      38 -> 174
      39 -> 89
      40 -> 34
      41 -> 37
      42 -> 203
      43 -> 18
      44 -> 84
      45 -> 25
      46 -> 210
      47 -> 82
      48 -> 200
      49 -> 134
      50 -> 107
      51 -> 135
      52 -> 68
      53 -> 218
      54 -> 13
      55 -> 204
      56 -> 105
      57 -> 78
      58 -> 35
      59 -> 226
      60 -> 106
      61 -> 198
      62 -> 101
      63 -> 104
      64 -> 225
      65 -> 181
      66 -> 245
      67 -> 6
      68 -> 147
      69 -> 129
      70 -> 7
      71 -> 3
      72 -> 194
      73 -> 238
      74 -> 208
      75 -> 53
      76 -> 217
      77 -> 155
      78 -> 136
      79 -> 189
      80 -> 109
      81 -> 255
      82 -> 79
      83 -> 154
      84 -> 102
      85 -> 197
      86 -> 62
      87 -> 220
      88 -> 132
      89 -> 178
      90 -> 141
      91 -> 81
      92 -> 119
      93 -> 163
      94 -> 28
      95 -> 254
      96 -> 52
      97 -> 15
      98 -> 161
      99 -> 92
      100 -> 33
      101 -> 24
      102 -> 188
      103 -> 5
      104 -> 77
      105 -> 98
      106 -> 164
      107 -> 196
      108 -> 183
      109 -> 27
      110 -> 229
      111 -> 57
      112 -> 158
      113 -> 71
      114 -> 133
      115 -> 12
      116 -> 224
      117 -> 8
      118 -> 1
      119 -> 14
      120 -> 173
      121 -> 212
      122 -> 180
      123 -> 209
      124 -> 184
      125 -> 87
      126 -> 51
      127 -> 36
      128 -> 166
      129 -> 86
      130 -> 192
      131 -> 168
      132 -> 121
      133 -> 45
      134 -> 137
      135 -> 88
      136 -> 186
      137 -> 247
      138 -> 83
      139 -> 187
      140 -> 216
      141 -> 211
      142 -> 95
      143 -> 149
      144 -> 159
      145 -> 253
      146 -> 156
      147 -> 56
      148 -> 215
      149 -> 114
      150 -> 157
      151 -> 73
      152 -> 19
      153 -> 90
      154 -> 248
      155 -> 117
      156 -> 176
      157 -> 252
      158 -> 9
      159 -> 234
      160 -> 170
      161 -> 206
      162 -> 207
      163 -> 213
      164 -> 130
      165 -> 144
      166 -> 150
      167 -> 30
      168 -> 151
      169 -> 251
      170 -> 76
      171 -> 214
      172 -> 202
      173 -> 100
      174 -> 231
      175 -> 232
      176 -> 171
      177 -> 32
      178 -> 148
      179 -> 172
      180 -> 182
      181 -> 165
      182 -> 249
      183 -> 125
      184 -> 146
      185 -> 61
      186 -> 70
      187 -> 233
      188 -> 241
      189 -> 195
      190 -> 110
      191 -> 244
      192 -> 85
      193 -> 152
      194 -> 185
      195 -> 139
      196 -> 179
      197 -> 243
      198 -> 116
      199 -> 222
      200 -> 54
      201 -> 91
      202 -> 143
      203 -> 190
      204 -> 29
      205 -> 67
      206 -> 59
      207 -> 99
      208 -> 112
      209 -> 64
      210 -> 21
      211 -> 140
      212 -> 40
      213 -> 131
      214 -> 230
      215 -> 239
      216 -> 219
      217 -> 205
      218 -> 177
      219 -> 138
      220 -> 49
      221 -> 126
      222 -> 123
      223 -> 223
      224 -> 199
      225 -> 50
      226 -> 250
      227 -> 142
      228 -> 115
      229 -> 47
      230 -> 160
      231 -> 43
      232 -> 113
      233 -> 26
      234 -> 48
      235 -> 58
      236 -> 38
      237 -> 237
      238 -> 97
      239 -> 227
      240 -> 65
      241 -> 2
      242 -> 22
      243 -> 191
      244 -> 11
      245 -> 80
      246 -> 39
      247 -> 145
      248 -> 0
      249 -> 55
      250 -> 118
      251 -> 96
      252 -> 240
      253 -> 93
      254 -> 193
      else -> 228
    }
    // Even and odd positions use separate running keys, taken from the low byte and the second
    // byte of key xor salt, each minus seed and wrapped into 0..255. For example, a low byte of 10
    // with a seed of 120 gives 10 - 120 + 256 = 146.
    val mixedKey = key xor salt
    var evenKey = (mixedKey and 0xff) - seed
    if (evenKey < 0) evenKey += 256
    var oddKey = ((mixedKey and 0xffff) ushr 8) - seed
    if (oddKey < 0) oddKey += 256
    for (i in chars.indices) {
      if (i % 2 == 0) {
        chars[i] = (chars[i].code xor evenKey).toChar()
        // After each character, its running key is rotated right by 3 within 8 bits and then xored
        // with the decoded character. For example, 1 becomes 32 before the xor, so each output
        // depends on every earlier character of the same parity.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
      } else {
        chars[i] = (chars[i].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
      }
    }
    // The result is interned and cached, so later calls that land on the same slot return the same
    // instance without decoding again.
    decryptedStrings[slot] = String(chars).intern()
  }
  return decryptedStrings[slot]!!
}
