/*
 * Connects one forwarded port between the protocol model and a TCP socket on the loopback address.
 * Construction subscribes to the port's connection list, and each connection gets a daemon thread
 * that opens a loopback socket. That thread writes bytes from toDestinationSocket into the socket
 * and sends bytes read from the socket out through toServerSocket. Remote half-close signals
 * become shutdownOutput or shutdownInput, and the socket is closed only after both directions are
 * shut. Log texts and metric names come from an indexed string table that the companion decodes on
 * demand and caches.
 */
package com.jetbrains.rd.platform.codeWithMe.portForwarding.socket

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.registry.Registry
import com.intellij.platform.diagnostic.telemetry.TelemetryManager
import com.intellij.remoteDev.tracing.RDCT
import com.jetbrains.codeWithMe.model.DebugTrafficInfo
import com.jetbrains.codeWithMe.model.RdConnection
import com.jetbrains.codeWithMe.model.RdForwardedPort
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.readable
import com.jetbrains.rd.platform.codeWithMe.portForwarding.utils.setScheduler
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.reactive.IScheduler
import com.jetbrains.rd.util.threading.SingleThreadScheduler
import io.opentelemetry.api.metrics.LongCounter
import io.opentelemetry.api.metrics.Meter
import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.net.SocketException
import java.net.SocketTimeoutException
import kotlin.collections.take
import kotlin.concurrent.thread

/**
 * Everything set up in init is bound to this lifetime: the port-state subscription, the shared
 * scheduler and the connection view all end when it terminates.
 */
class SocketWrapperForPort(
  private val lifetime: Lifetime,
  private val rdPort: RdForwardedPort
) {
  /**
   * Both counters grow by byte counts. The sent counter counts bytes read from the local socket
   * and forwarded outward. The received counter counts bytes taken from toDestinationSocket before
   * they are written to the socket.
   */
  private val meter: Meter = TelemetryManager.getMeter(RDCT)
  private val sentBytesCounter: LongCounter = meter.counterBuilder(decryptString(-918276420 - 9623, 918276420 - 15315, 28732412920432L.toInt()))
    .setUnit(decryptString(-918276420 - 9624, -918276420 - -6703, 28732412920432L.toInt())).build()
  private val receivedBytesCounter: LongCounter = meter.counterBuilder(decryptString(-918276420 - 9625, -918276420 - 11775, 28732412920432L.toInt()))
    .setUnit(decryptString(-918276420 - 9626, 918276420 + 9213, 28732412920432L.toInt())).build()

  init {
    val seed = 28732412920432L.toInt()
    val portNumber = rdPort.portNumber
    logger.info(decryptString(-918276420 - 9627, -918276420 - -8293, seed) + portNumber)
    // Only logs each port state change at debug level; it does not affect forwarding.
    rdPort.rdPortState.advise(lifetime) {
      val stateSeed = 14085203614644L.toInt()
      if (logger.isDebugEnabled) {
        logger.debug(decryptString(2005895280 - (-16465).toChar().code, 2005895280 - (-6215).toChar().code, stateSeed) +
                     rdPort.rdPortState.valueOrNull?.readable(), null)
      }
    }
    // One scheduler for the whole port, named with the port number. Every connection's signals are
    // attached to it in monitorConnection.
    val incomingSignalsScheduler = SingleThreadScheduler(
      lifetime,
      decryptString(-918276420 - 9628, -918276420 - 10120, seed) + portNumber
    )
    // The callback runs once for each connection in the list. Its connectionLifetime ends when
    // that connection leaves the list or the port lifetime ends.
    rdPort.connections.view(lifetime) { connectionLifetime: Lifetime, i: Int, rdConnection: RdConnection ->
      val connectionSeed = 3241417940553L.toInt()
      if (logger.isDebugEnabled) {
        val connectionId = rdConnection.connectionId
        val clientInitiatedPortNumber = rdConnection.clientInitiatedPortNumber
        logger.debug(decryptString(-1282388880 - -16585, -1282388880 - -(-29785).toChar().code, connectionSeed) + connectionId +
                     decryptString(-1282388880 - -16582, 1282388880 - 14376, connectionSeed) + clientInitiatedPortNumber, null)
      }
      // One daemon thread per connection, so a thread stuck in a socket read does not keep the JVM
      // alive. It runs monitorConnection, which blocks until its read loop exits.
      thread(
        name = decryptString(-1282388880 - -16583, 1282388880 - (-32484).toChar().code, connectionSeed) + rdPort.portNumber +
               decryptString(-1282388880 - -16536, 1282388880 - 28147, connectionSeed) + rdConnection.connectionId,
        isDaemon = true
      ) {
        val threadSeed = 132372632948899L.toInt()
        logger.info(decryptString(1740871740 + 11163, -1740871740 - 6454, threadSeed) + rdConnection.connectionId)
        monitorConnection(connectionLifetime, rdPort, rdConnection, incomingSignalsScheduler)
      }
      // This handler only logs. Ending the lifetime closes nothing by itself; the read loop sees
      // it only between reads.
      connectionLifetime.onTermination {
        val terminationSeed = 1485061331106L.toInt()
        if (logger.isDebugEnabled) {
          val connectionId = rdConnection.connectionId
          logger.debug(decryptString(-997311630 + -(-20575).toChar().code, 997311630 + (-29614).toChar().code, terminationSeed) +
                       connectionId, null)
        }
      }
    }
  }

  /**
   * Runs in a fixed order: attach the scheduler, connect, set the timeout, attach the three
   * handlers, fire ready, then read until the loop ends. Both destination shutdown signals fire on
   * every exit path, including a failed connect.
   */
  private fun monitorConnection(
    lifetime: Lifetime, port: RdForwardedPort, rdConnection: RdConnection, scheduler: IScheduler
  ) {
    val seed = 83754080565252L.toInt()
    val portNumber = port.portNumber
    // Set before any advise call below, so the handlers attached in this method are registered
    // with the port's shared scheduler.
    rdConnection.setScheduler(scheduler)
    val connectionId = rdConnection.connectionId
    val socket: Socket
    try {
      // On connect failure both shutdown signals fire, so the peer sees both directions closed.
      // The method returns without attaching handlers or firing ready.
      socket = Socket(InetAddress.getLoopbackAddress(), portNumber)
    }
    catch (e: IOException) {
      logger.warn(decryptString(-2076673080 - 4205, -2076673080 - 19805, seed) + portNumber +
                  decryptString(-2076673080 - 4206, -2076673080 - 17386, seed) + connectionId, e)
      rdConnection.destinationSocketInputShutdown.fire(Unit)
      rdConnection.destinationSocketOutputShutdown.fire(Unit)
      return
    }

    if (logger.isDebugEnabled) {
      logger.debug(decryptString(-2076673080 - 4207, -2076673080 - 468, seed) + portNumber +
                   decryptString(-2076673080 - 4208, -2076673080 - 7947, seed) + connectionId, null)
    }
    // A value of zero or less keeps Java's default timeout of 0, which blocks reads forever. A
    // positive value is milliseconds: a read that waits longer throws SocketTimeoutException and
    // ends the loop, so an idle connection is closed.
    val timeout = Registry.intValue(decryptString(-2076673080 - 4201, -2076673080 - 26418, seed))
    if (timeout > 0) {
      socket.soTimeout = timeout
    }

    // When the remote side reports that its accepted socket's input is shut, this side stops
    // writing to the local socket.
    rdConnection.acceptedConnectionSocketInputShutdown.advise(lifetime) {
      monitorConnectionShutdownInput(socket, portNumber, connectionId)
    }

    rdConnection.acceptedConnectionSocketOutputShutdown.advise(lifetime) {
      monitorConnectionShutdownOutput(socket, portNumber, connectionId)
    }

    // Each chunk is counted and then written whole. A write failure fires
    // destinationSocketOutputShutdown but does not stop the read loop below.
    rdConnection.toDestinationSocket.advise(lifetime) { data ->
      val dataSeed = 41093548271859L.toInt()
      try {
        receivedBytesCounter.add(data.bytes.size.toLong())
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(-698865240 - -(-11800).toChar().code, 698865240 - (-15526).toChar().code, dataSeed) + data.counter +
                       decryptString(-698865240 - -(-11799).toChar().code, 698865240 - (-17549).toChar().code, dataSeed) + connectionId)
        }
        socket.outputStream.write(data.bytes)
      }
      catch (e: IOException) {
        logger.debug(decryptString(-698865240 - -(-11798).toChar().code, -698865240 - -(-19276).toChar().code, dataSeed) + portNumber +
                     decryptString(-698865240 - -(-11806).toChar().code, -698865240 - -(-23354).toChar().code, dataSeed) + connectionId, e)
        rdConnection.destinationSocketOutputShutdown.fire(Unit)
      }
    }

    if (logger.isDebugEnabled) {
      val clientInitiatedPortNumber = rdConnection.clientInitiatedPortNumber
      val serverPort = port.rdPortState.valueOrNull?.socketAddress?.port
      logger.debug(decryptString(-2076673080 - 4202, 2076673080 + 6540, seed) + clientInitiatedPortNumber +
                   decryptString(-2076673080 - 4203, 2076673080 + 25677, seed) + serverPort +
                   decryptString(-2076673080 - 4204, 2076673080 + 3108, seed) + portNumber +
                   decryptString(-2076673080 - 4229, -2076673080 - 18662, seed) + connectionId, null)
    }
    // Fired only after all handlers are attached, so anything that reacts to ready finds them in
    // place.
    rdConnection.ready.fire(Unit)
    var counter = 0
    // The 4 * 1024 * 1024 = 4,194,304-byte buffer is reused for every read. Each chunk is
    // therefore copied by take(read) before it is sent.
    val buf = ByteArray(4 * 1024 * 1024)
    // The lifetime is checked only between reads. A read in progress ends only on data, end of
    // stream, timeout or error.
    while (lifetime.isAlive) {
      try {
        if (logger.isTraceEnabled) {
          logger.trace(decryptString(-2076673080 - 4230, -2076673080 - 9064, seed) + connectionId)
        }
        // read returns -1 at end of stream. With a non-empty buffer it returns 0 only in an
        // unexpected case, which is logged as an error and ends the loop.
        val read: Int = socket.inputStream.read(buf)
        when (read) {
          -1 -> {
            if (logger.isDebugEnabled) {
              logger.debug(decryptString(-2076673080 - 4231, 2076673080 + 5394, seed) + connectionId, null)
            }
            break
          }
          0 -> {
            logger.error(decryptString(-2076673080 - 4232, -2076673080 - 1373, seed) + connectionId)
            break
          }
          else -> sentBytesCounter.add(read.toLong())
        }
        if (logger.isTraceEnabled) {
          logger.trace(
            decryptString(-2076673080 - 4225, 2076673080 + 13795, seed) + counter +
            decryptString(-2076673080 - 4226, 2076673080 + 26642, seed) + read +
            decryptString(-2076673080 - 4227, 2076673080 + 8088, seed) + connectionId
          )
        }
        // counter numbers the chunks from 0. For example, a third read of 1500 bytes sends
        // DebugTrafficInfo(2, a 1500-byte copy).
        rdConnection.toServerSocket.fire(DebugTrafficInfo(counter, buf.take(read).toByteArray()))
        counter++
      }
      catch (e: SocketTimeoutException) {
        if (logger.isDebugEnabled) {
          logger.debug(decryptString(-2076673080 - 4228, 2076673080 + 25529, seed) + socket.soTimeout +
                       decryptString(-2076673080 - 4221, -2076673080 - 5602, seed) + connectionId, null)
        }
        break
      }
      catch (e: SocketException) {
        // Exception messages may be null, so a table string replaces the missing text.
        val message = e.message ?: decryptString(-2076673080 - 4222, -2076673080 - 21857, seed)
        logger.warn(decryptString(-2076673080 - 4223, -2076673080 - 13434, seed) + e.javaClass +
                    decryptString(-2076673080 - 4224, -2076673080 - 28462, seed) + message +
                    decryptString(-2076673080 - 4217, -2076673080 - 4895, seed) + connectionId)
        break
      }
      catch (e: IOException) {
        logger.warn(decryptString(-2076673080 - 4218, 2076673080 + 28661, seed) + connectionId, e)
        break
      }
      catch (e: Throwable) {
        logger.warn(decryptString(-2076673080 - 4219, -2076673080 - 13197, seed) + connectionId, e)
        break
      }
    }
    if (logger.isDebugEnabled) {
      val isAlive = lifetime.isAlive
      logger.debug(decryptString(-2076673080 - 4220, -2076673080 - 3412, seed) + connectionId +
                   decryptString(-2076673080 - 4181, -2076673080 - 20903, seed) + isAlive, null)
    }
    // Reached after any loop exit, so the peer is always told that both directions of the local
    // socket are done.
    rdConnection.destinationSocketInputShutdown.fire(Unit)
    rdConnection.destinationSocketOutputShutdown.fire(Unit)
  }

  /**
   * Called when the remote accepted socket's input shuts down; it shuts down output on the local
   * socket. The socket is closed only if its input was already shut, so both half-closes must
   * arrive first. Errors are logged, not rethrown.
   */
  private fun monitorConnectionShutdownInput(
    socket: Socket, portNumber: Int, connectionId: String
  ) {
    val seed = 103185583037027L.toInt()
    try {
      if (logger.isDebugEnabled) {
        logger.debug(decryptString(-1006224390 - 29403, 1006224390 + 28000, seed) + portNumber +
                     decryptString(-1006224390 - 29410, 1006224390 + (-29986).toChar().code, seed) + connectionId, null)
      }
      socket.shutdownOutput()
      if (socket.isInputShutdown) {
        if (logger.isDebugEnabled) {
          logger.debug(decryptString(-1006224390 - 29409, 1006224390 + (-20087).toChar().code, seed) + portNumber +
                       decryptString(-1006224390 - 29408, -1006224390 - 16124, seed) + connectionId, null)
        }
        socket.close()
      }
    }
    catch (e: Throwable) {
      logger.warn(decryptString(-1006224390 - 29407, 1006224390 + 31561, seed) + portNumber +
                  decryptString(-1006224390 - 29408, -1006224390 - 16124, seed) + connectionId, e)
    }
  }

  /**
   * Mirror of monitorConnectionShutdownInput. The remote output shutdown stops reading here, and
   * the socket is closed once its output is also shut.
   */
  private fun monitorConnectionShutdownOutput(
    socket: Socket, portNumber: Int, connectionId: String
  ) {
    val seed = 139297450400928L.toInt()
    try {
      if (logger.isDebugEnabled) {
        logger.debug(decryptString(-1223931660 - -18131, 1223931660 - (-23342).toChar().code, seed) + portNumber +
                     decryptString(-1223931660 - -18149, -1223931660 - -29001, seed) + connectionId, null)
      }
      socket.shutdownInput()
      if (socket.isOutputShutdown) {
        if (logger.isDebugEnabled) {
          logger.debug(decryptString(-1223931660 - -18130, 1223931660 - 26763, seed) + portNumber +
                       decryptString(-1223931660 - -18149, -1223931660 - -29001, seed) + connectionId, null)
        }
        socket.close()
      }
    }
    catch (e: Throwable) {
      logger.warn(decryptString(-1223931660 - -18129, -1223931660 - -(-22855).toChar().code, seed) + portNumber +
                  decryptString(-1223931660 - -18149, -1223931660 - -29001, seed) + connectionId, e)
    }
  }

  companion object {
    /**
     * Filled once when the companion is initialized. decryptedStrings is a cache with the same 56
     * slots, filled lazily by decryptString.
     */
    private val encryptedStrings: Array<String?> = unpackStrings()
    private val decryptedStrings = arrayOfNulls<String>(56)
    private val logger: Logger = Logger.getInstance(Companion::class.java)

    /**
     * A 256-entry byte table. decryptString looks up the low byte of an entry's first character
     * here to get the shift subtracted from both keys.
     */
    private val substitution = intArrayOf(
      91, 132, 129, 110, 62, 229, 101, 249, 74, 239,
      96, 14, 118, 156, 228, 231, 5, 76, 235, 92,
      159, 55, 116, 40, 11, 227, 191, 181, 39, 121,
      58, 45, 160, 163, 16, 127, 77, 71, 190, 187,
      10, 112, 201, 223, 167, 49, 192, 162, 102, 203,
      171, 153, 1, 109, 170, 65, 149, 209, 244, 68,
      154, 97, 169, 185, 211, 135, 254, 57, 7, 186,
      73, 195, 2, 130, 137, 233, 143, 208, 224, 221,
      158, 148, 98, 84, 197, 3, 21, 220, 31, 28,
      150, 86, 182, 85, 196, 147, 164, 252, 134, 234,
      119, 165, 199, 155, 193, 69, 204, 202, 6, 15,
      131, 225, 0, 12, 75, 189, 166, 43, 32, 126,
      115, 214, 219, 56, 230, 183, 217, 26, 157, 47,
      67, 114, 17, 52, 93, 180, 247, 23, 95, 59,
      175, 66, 79, 113, 168, 19, 4, 94, 41, 250,
      82, 141, 238, 99, 245, 9, 108, 122, 144, 34,
      60, 178, 107, 205, 124, 100, 8, 177, 188, 213,
      30, 105, 42, 90, 207, 72, 103, 128, 151, 139,
      184, 27, 78, 117, 173, 251, 24, 50, 25, 53,
      241, 83, 255, 145, 48, 176, 35, 226, 63, 161,
      243, 152, 248, 64, 246, 236, 198, 81, 212, 38,
      33, 13, 29, 218, 237, 222, 216, 104, 206, 174,
      253, 87, 37, 18, 123, 46, 89, 54, 106, 140,
      240, 111, 194, 146, 125, 172, 232, 80, 136, 22,
      61, 51, 120, 215, 242, 70, 200, 88, 179, 44,
      36, 138, 133, 20, 210, 142
    )

    // Splits the packed string tables; every entry is prefixed by its length and XOR-masked.
    private fun unpackStrings(): Array<String?> {
      // The two sources fill one result array in order, using count. The first segment's length
      // comes from firstLengths. Each later segment's length is the character code at the current
      // offset, which is then skipped.
      val result = arrayOfNulls<String>(56)
      val sources = arrayOf("", "")
      val firstLengths = intArrayOf('\b'.code, '2'.code)
      val keys = intArrayOf(19, 89)
      val masks = intArrayOf(47, 45, 16, 71, 123, 53, 79)
      var count = 0
      for (part in sources.indices) {
        val source = sources[part]
        var length = firstLengths[part]
        var offset = 0
        while (true) {
          val chars = source.substring(offset, offset + length).toCharArray()
          for (j in chars.indices) {
            // The mask repeats every 7 characters. For part 0 and j = 0 it is 19 xor 47 = 60.
            chars[j] = (chars[j].code xor (keys[part] xor masks[j % 7])).toChar()
          }
          result[count++] = String(chars).intern()
          offset += length
          if (offset >= source.length) break
          length = source[offset].code
          offset++
        }
      }
      return result
    }

    // Decodes one entry of the string table and caches the result.
    private fun decryptString(index: Int, key: Int, seed: Int): String {
      // The slot is masked to 16 bits, but both arrays hold 56 entries, so only index and seed
      // pairs giving a slot from 0 to 55 are valid.
      val slot = (index xor seed xor 0x1357) and 0xffff
      decryptedStrings[slot]?.let { return it }
      val chars = encryptedStrings[slot]!!.toCharArray()
      // Every key below depends on the entry's own first character through this shift, as well as
      // on key and seed.
      val shift = substitution[chars[0].code and 0xff]
      val mixed = key xor seed
      // evenKey starts from the low byte of key xor seed, and oddKey from its second byte. Each is
      // reduced by shift and wrapped into 0..255. For example, a low byte of 10 with shift 20
      // gives -10 + 256 = 246.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (j in chars.indices) {
        if (j % 2 == 0) {
          chars[j] = (chars[j].code xor evenKey).toChar()
          // The key is rotated right by 3 within a byte and then mixed with the character just
          // decoded. Even and odd positions therefore each form their own chain, where every
          // character depends on the earlier ones at the same parity.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
          chars[j] = (chars[j].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
      }
      // Interned and cached, so later calls for the same slot skip decoding and return the same
      // instance.
      val result = String(chars).intern()
      decryptedStrings[slot] = result
      return result
    }
  }
}
