/*
 * Carries frames over a ByteChannel as length-prefixed packets. send2 writes a 4-byte size header
 * followed by the frame bytes, and the IO coroutine started by startReadLoop parses the same
 * layout back into frames. Parsed frames and read failures go into unlimited queues. Before
 * start() is called, receiveControl takes control frames straight from the frame queue; after
 * start(), relay coroutines move queue entries into shared flows that onFrame and onError
 * subscribers collect. The read and relay coroutines are bound to the constructor's lifetime, and
 * each subscriber coroutine to the lifetime passed when it subscribes.
 */
package com.jetbrains.rd.platform.codeWithMe.transport

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.trace
import com.jetbrains.rd.platform.codeWithMe.socket.Connection
import com.jetbrains.rd.platform.codeWithMe.network.transport.frames.ChannelListener
import com.jetbrains.rd.platform.codeWithMe.network.transport.frames.ControlFrame
import com.jetbrains.rd.platform.codeWithMe.network.transport.frames.FrameFactory
import com.jetbrains.rd.platform.codeWithMe.network.transport.frames.StatusFrame
import com.jetbrains.rd.platform.codeWithMe.network.transport.frames.UnexpectedFrameException
import com.jetbrains.rd.platform.util.readAll
import com.jetbrains.rd.platform.util.writeAll
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.threading.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.yield
import java.nio.ByteBuffer
import java.nio.channels.ByteChannel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The lifetime given here cancels the read loop and both relay coroutines. The channel is used for
 * both directions: send2 writes to it and readFrame reads from it.
 */
class FrameChannelTransport(private val lifetime: Lifetime, label: String, private val channel: ByteChannel) :
  FrameTransport, Connection {

  override val name: String = decodeString(1388293440 + 10490, -1388293440 - -7761, 1841152657975L.toInt()) + label

  /**
   * A MutableSharedFlow built with no replay or buffer delivers a value only to collectors that
   * are subscribed when it is emitted. With no collectors, emit returns at once and the value is
   * lost.
   */
  private val frames = NamedSharedFlow<ChannelListener>(
    decodeString(1388293440 + 10493, 1388293440 - 1749, 1841152657975L.toInt()), MutableSharedFlow())
  /**
   * Unbounded, so send from the read loop never suspends. Entries are consumed by receiveControl
   * before start() and by the relay coroutine afterwards.
   */
  private val frameQueue = NamedChannel<ChannelListener>(
    decodeString(1388293440 + 10492, -1388293440 - -1419, 1841152657975L.toInt()), Channel(Channel.UNLIMITED))
  private val errors = NamedSharedFlow<Throwable>(
    decodeString(1388293440 + 10495, 1388293440 + 5315, 1841152657975L.toInt()), MutableSharedFlow())
  private val errorQueue = NamedChannel<Throwable>(
    decodeString(1388293440 + 10494, -1388293440 - 2591, 1841152657975L.toInt()), Channel(Channel.UNLIMITED))

  /**
   * Set once by start(). receiveControl refuses to run after this, because the relay would then be
   * competing for the same queue entries.
   */
  private val started: AtomicBoolean = AtomicBoolean(false)
  private val isStarted get() = started.get()

  /**
   * Set once by startReadLoop. receiveControl requires it, since without the read loop nothing
   * ever fills the frame queue.
   */
  private val readerStarted = AtomicBoolean(false)
  private val isReading get() = readerStarted.get()

  init {
    // Only logs the close cause; both queues are closed by the read loop's finally block.
    frameQueue.channel.invokeOnClose {
      logger.debug { name + decodeString(-1196800170 + 42396, -1196800170 - -23994, 42899330117849L.toInt()) + it }
    }
    errorQueue.channel.invokeOnClose {
      logger.debug { name + decodeString(-913295760 - 57238, -913426830 + 51622, 41601966574322L.toInt()) + it }
    }
  }

  /**
   * Packet layout is a 4-byte frameSize followed by the frame bytes. For example, a 100-byte frame
   * gives a packetSize of 104, while a 70000-byte frame gives 70004, which exceeds BUFFER_SIZE and
   * gets its own buffer.
   */
  override fun send2(frame: ChannelListener) {
    val seed = 72839758325124L.toInt()
    val buffer = frame.buffer
    // Rewinding makes the whole frame buffer, from index 0 to its limit, the payload, whatever
    // position earlier readers left behind.
    buffer.rewind()

    val frameSize = buffer.remaining()
    val packetSize = FrameChannelTransport.HEADER_SIZE + frameSize
    logger.trace {
      name + decodeString(-1407953940 - -9623, -1407953940 - 4712, seed) + frameSize +
        decodeString(-1407953940 - -9620, 1407953940 - 323, seed)
    }

    // Small packets reuse this thread's 64 KiB buffer through a slice. The slice starts at index 0
    // with its own position, and its limit is set to exactly packetSize, so only the packet bytes
    // are written.
    val packet: ByteBuffer =
      if (packetSize > FrameChannelTransport.BUFFER_SIZE)
        ByteBuffer.allocate(packetSize)
      else
        writeBuffers.get()
          .slice()
          .also { it.limit(packetSize) }

    // ByteBuffer defaults to big-endian, which matches buffer.int in readFrame.
    packet.putInt(frameSize)
    packet.put(buffer)
    // Rewinding resets the position to 0 so writeAll sends from the header onwards.
    packet.rewind()

    // A closed channel makes the send a silent no-op, logged only at trace level.
    if (!channel.isOpen) {
      logger.trace { name + decodeString(-1407953940 - -9621, 1407953940 + 21178, seed) }
      return
    }

    // An incomplete write is turned into an IllegalStateException for the caller.
    val written = channel.writeAll(packet)
    if (!written) {
      throw IllegalStateException(name + decodeString(-1407953940 - -9626, -1407953940 - -7929, seed))
    }
  }

  override fun onFrame(lifetime: Lifetime, filter: (ChannelListener) -> Boolean, handler: (ChannelListener) -> Unit) =
    subscribe(lifetime, frames, filter, handler)

  override fun onError(lifetime: Lifetime, handler: (Throwable) -> Unit) =
    subscribe(lifetime, errors, handler = handler)

  override fun start() {
    // The compareAndSet lets only the first call start the relays; later calls only log a warning.
    if (!started.compareAndSet(false, true)) {
      logger.warn(name + decodeString(2001569970 + 8605, 2001569970 + 13741, 21949576279632L.toInt()))
      return
    }

    // Each relay drains one queue into its shared flow, so from here on frames reach only onFrame
    // and onError subscribers.
    relayToChannel(frameQueue, frames)
    relayToChannel(errorQueue, errors)
  }

  @Throws(UnexpectedFrameException::class)
  override suspend fun receiveControl(): ControlFrame {
    val seed = 130386184763608L.toInt()
    // Calling this is valid only after startReadLoop and before start().
    if (!isReading) throw IllegalStateException(decodeString(432399930 + 16010, -432399930 - 36591, seed))
    if (isStarted) throw IllegalStateException(decodeString(432399930 + 16011, 432399930 + 22951, seed))

    // Suspends until the read loop enqueues a frame. Once the read loop has closed the queue and
    // it is empty, receive throws instead.
    val frame = frameQueue.channel.receive()
    if (frame is ControlFrame) {
      logger.trace { name + decodeString(432399930 + 16008, 432399930 + 10782, seed) + frame }
      return frame
    }

    // status frames are skipped while waiting for a control frame
    if (frame is StatusFrame) return receiveControl()

    // Any frame that is neither a control frame nor a status frame aborts the wait.
    throw UnexpectedFrameException(ControlFrame::class.java, frame)
  }

  override fun startReadLoop() {
    val seed = 77137822531534L.toInt()
    logger.debug { name + decodeString(-209843070 - 43180, 209843070 + 59815, seed) }

    // Throws IllegalStateException if the channel is already closed, even when the loop was
    // started before.
    check(channel.isOpen) { name + decodeString(-209843070 - 43179, 209843070 + 46427, seed) + channel }

    // The compareAndSet ensures that a second call starts no second reader on the same channel.
    if (!readerStarted.compareAndSet(false, true)) {
      logger.info(name + decodeString(-209843070 - 43178, 209843070 + 54562, seed))
      return
    }

    // yield() between frames lets lifetime cancellation stop the loop.
    lifetime.launch(Dispatchers.IO) {
      try {
        while (true) {
          yield()
          // A null result means the channel closed or the header could not be fully read; the loop
          // then ends normally without reporting an error.
          val frame = readFrame() ?: return@launch
          when (frame) {
            is ControlFrame, is StatusFrame -> enqueueFrame(frame)
            else -> error("unknown frame type")
          }
        }
      }
      catch (cause: Throwable) {
        // The error is sent before the finally block closes errorQueue, so it is still queued for
        // the relay or any reader.
        enqueueError(cause)
      }
      finally {
        // Closing both queues ends the waits in receiveControl and the relays once the remaining
        // entries are drained.
        check(frameQueue.channel.close())
        check(errorQueue.channel.close())
      }
    }
  }

  private fun readFrame(): ChannelListener? {
    val seed = 48817176784160L.toInt()
    // The same thread-local buffer holds first the header and then, for small frames, the body.
    val buffer = readBuffers.get()
    buffer.rewind()
    
    // sizeBuffer is a 4-byte window at index 0 of buffer, so the bytes read into it appear in
    // buffer.
    val sizeBuffer = buffer.slice()
    sizeBuffer.limit(HEADER_SIZE)

    if (!channel.isOpen) {
      logger.warn(name + decodeString(-578542980 + 52923, 578542980 - 54336, seed))
      return null
    }

    if (!channel.readAll(sizeBuffer)) {
      logger.warn(name + decodeString(-578542980 + 52920, 578542980 - 36522, seed))
      return null
    }
    
    buffer.rewind()
    // Reads the header as a big-endian int. For example, bytes 00 00 01 00 give a frameSize of
    // 256.
    val frameSize = buffer.int

    // A negative size or one above MAX_FRAME_SIZE is rejected before any body buffer is allocated.
    if (frameSize < 0)
      throw IllegalStateException(name + decodeString(-578542980 + 52921, -578542980 + 47193, seed) + frameSize)
    if (frameSize > FrameChannelTransport.MAX_FRAME_SIZE)
      throw IllegalStateException(
        name + decodeString(-578542980 + 52918, -578542980 + 38994, seed) + frameSize +
          decodeString(-578542980 + 52919, -578542980 + 50787, seed))

    // Bodies up to 64 KiB overwrite the header in the shared buffer, starting at index 0. Larger
    // bodies get a fresh allocation of exactly frameSize bytes.
    val body: ByteBuffer =
      if (frameSize <= FrameChannelTransport.BUFFER_SIZE)
        buffer.rewind()
      else ByteBuffer.allocate(frameSize)

    val bodyBuffer = body.slice()
    bodyBuffer.limit(frameSize)

    // Unlike a short header read, a short body read is treated as an error, and the read loop
    // enqueues it.
    if (!channel.readAll(bodyBuffer)) {
      throw IllegalStateException(name + decodeString(-578542980 + 52917, -578542980 - -29008, seed) + frameSize)
    }

    body.rewind()
    // For small frames this slice shares memory with the thread-local buffer, which the next
    // readFrame on the same thread overwrites.
    val payload = body.slice()
    payload.limit(frameSize)

    val frame: ChannelListener = FrameFactory.create(payload)
    logger.trace { name + decodeString(-578542980 + 52882, 578542980 - 40436, seed) + frame }
    return frame
  }

  private suspend fun enqueueFrame(frame: ChannelListener) {
    enqueue(frameQueue, frame)
  }

  private suspend fun enqueueError(e: Throwable) {
    enqueue(errorQueue, e)
  }

  private suspend fun <T> enqueue(queue: NamedChannel<T>, entry: T) {
    val seed = 138746400613442L.toInt()
    logger.trace {
      name + decodeString(-1777047060 - 29055, -1777047060 - 54203, seed) + queue.name +
        decodeString(-1777047060 - 29054, -1777047060 - 53072, seed) + entry
    }
    // Because both queues are unlimited, this suspends only if the queue is closed, in which case
    // it throws.
    queue.channel.send(entry)
  }

  private fun <T> subscribe(
    lifetime: Lifetime,
    flow: NamedSharedFlow<T>,
    filter: (T) -> Boolean = { true },
    handler: (T) -> Unit
  ) {
    val seed = 132287407576717L.toInt()
    logger.debug { decodeString(1880068080 + 31408, 1880068080 + 58647, seed) + flow.name }
    // After start() the relay is already emitting, so anything emitted before this subscription is
    // not delivered to it.
    if (isStarted) logger.warn(name + decodeString(1880068080 + 31415, -1880068080 - 32387, seed))

    lifetime.launch(Dispatchers.IO) {
      while (true) {
        yield()
        // first cancels its collection once a value matches and then resubscribes on the next loop
        // pass. Values emitted while the handler runs are therefore not seen by this subscriber,
        // and values rejected by the filter are skipped.
        val res = flow.shared.first { filter(it) }
        handler(res)
      }
    }
  }

  private fun <T> relayToChannel(queue: NamedChannel<T>, flow: NamedSharedFlow<T>) {
    lifetime.launch(Dispatchers.IO) {
      while (true) {
        yield()
        // emit suspends until all current subscribers have taken the value, so a slow handler
        // holds up the queue.
        val res = queue.channel.receive()
        flow.shared.emit(res)
      }
    }
  }

  companion object {
    private val CHUNK_KEYS = intArrayOf(72, 90, 78, 69, 55, 98, 8)

    private val DECODE_TABLE = intArrayOf(
      66, 194, 235, 92, 108, 172, 41, 75, 218, 13,
      255, 173, 188, 164, 73, 217, 190, 23, 100, 230,
      37, 36, 107, 213, 182, 176, 210, 113, 249, 39,
      117, 206, 72, 224, 254, 222, 151, 78, 125, 169,
      111, 156, 8, 185, 19, 243, 159, 56, 174, 69,
      246, 24, 106, 104, 233, 214, 127, 26, 163, 10,
      240, 147, 148, 207, 238, 16, 103, 144, 3, 21,
      223, 48, 28, 236, 199, 50, 35, 77, 171, 196,
      68, 166, 177, 140, 15, 57, 157, 88, 165, 7,
      31, 64, 91, 1, 208, 101, 200, 38, 95, 84,
      86, 132, 79, 59, 137, 90, 40, 123, 192, 136,
      114, 197, 225, 234, 241, 141, 202, 187, 191, 49,
      45, 129, 139, 142, 153, 120, 231, 216, 97, 51,
      219, 32, 109, 70, 226, 161, 87, 209, 253, 44,
      146, 193, 54, 96, 55, 76, 5, 116, 133, 53,
      251, 67, 168, 71, 93, 126, 248, 175, 181, 60,
      110, 82, 184, 189, 154, 179, 124, 17, 170, 252,
      98, 203, 94, 30, 227, 0, 130, 247, 229, 58,
      25, 180, 33, 18, 9, 221, 118, 198, 167, 115,
      131, 74, 228, 14, 134, 239, 250, 27, 47, 212,
      158, 150, 85, 143, 149, 61, 204, 102, 105, 6,
      155, 220, 12, 138, 65, 83, 2, 22, 112, 244,
      121, 11, 195, 4, 237, 162, 89, 119, 242, 42,
      34, 46, 62, 145, 232, 81, 152, 63, 201, 80,
      99, 20, 186, 52, 122, 43, 211, 178, 160, 183,
      215, 245, 29, 135, 205, 128
    )

    // Obfuscated string table, entries are decoded on demand by decodeString
    private val encodedStrings: Array<String?>
    /**
     * Starts with all entries null and is filled slot by slot by decodeString.
     */
    private val decodedStrings: Array<String?>

    init {
      val strings = arrayOfNulls<String>(40)
      var count = 0
      var source = ""
      var length = source.length
      var chunkLength = 8
      var key = 61
      var position = -1
      var lastSource = false
      while (true) {
        position++
        val chars = source.substring(position, position + chunkLength).toCharArray()
        for (i in chars.indices) {
          chars[i] = (chars[i].code xor (key xor CHUNK_KEYS[i % 7])).toChar()
        }
        strings[count++] = String(chars).intern()
        position += chunkLength
        if (position < length) {
          chunkLength = source[position].code
          continue
        }
        if (lastSource) break
        source = ""
        length = source.length
        chunkLength = 42
        key = 66
        position = -1
        lastSource = true
      }
      encodedStrings = strings
      decodedStrings = arrayOfNulls(40)
    }

    private val logger = Logger.getInstance(FrameChannelTransport::class.java)

    private const val NO_OFFSET = 0
    /**
     * This is the size of each per-thread buffer, and also the largest frame body and the largest
     * send packet that reuse it instead of allocating.
     */
    private const val BUFFER_SIZE = 64 * 1024
    /**
     * The length prefix is one Int, which is 4 bytes.
     */
    private const val HEADER_SIZE = 4

    /**
     * This is the upper bound accepted for an incoming frameSize; larger values throw in
     * readFrame.
     */
    private const val MAX_FRAME_SIZE = 300_000_000

    /**
     * One buffer per thread lets concurrent readers and writers on different IO threads avoid
     * sharing buffer state.
     */
    private val readBuffers: ThreadLocal<ByteBuffer> = ThreadLocal.withInitial { ByteBuffer.allocate(BUFFER_SIZE) }
    private val writeBuffers: ThreadLocal<ByteBuffer> = ThreadLocal.withInitial { ByteBuffer.allocate(BUFFER_SIZE) }

    /**
     * Maps first and seed to a slot and decodes that stored entry only on its first request. The
     * interned result is cached in decodedStrings, so later calls return it directly.
     */
    private fun decodeString(first: Int, second: Int, seed: Int): String {
      val slot = (first xor seed xor 0xffffdc0e.toInt()) and 0xffff
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        val shift = DECODE_TABLE[chars[0].code and 0xff]
        val mixed = second xor seed
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) evenKey += 256
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) oddKey += 256
        for (i in chars.indices) {
          if (i % 2 == 0) {
            chars[i] = (chars[i].code xor evenKey).toChar()
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
          }
          else {
            chars[i] = (chars[i].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
          }
        }
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
