/*
 * Finds the public address a datagram socket is mapped to by sending STUN binding requests to
 * STUN/TURN servers. For each server, a daemon thread resends one pre-encoded binding request at a
 * fixed interval. A packet handler on the same socket decodes replies from that server's address
 * and completes a per-server future with the mapped address. getStunnedAddress starts one such
 * connection per server under a nested lifetime, returns the first answer or null once the timeout
 * passes, then ends the lifetime so every thread and handler stops. Log texts are rebuilt on
 * demand from packed pools through lookupString and cached.
 */
package com.jetbrains.rd.platform.codeWithMe.network.quic

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.util.text.Formats
import com.jetbrains.rd.platform.codeWithMe.network.IDatagramSocketWrapper
import com.jetbrains.rd.platform.codeWithMe.network.turn.attribute.TurnAttributeCollector
import com.jetbrains.rd.platform.codeWithMe.network.turn.message.request.TurnRequestCreator
import com.jetbrains.rd.platform.codeWithMe.util.ThreadUtil
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlin.concurrent.thread
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.future.await
import kotlinx.coroutines.time.withTimeout
import org.ice4j.StunException
import org.ice4j.attribute.Attribute
import org.ice4j.attribute.AttributeFactory
import org.ice4j.attribute.MappedAddressAttribute
import org.ice4j.message.Message
import org.ice4j.message.MessageFactory
import org.ice4j.stack.StunStack
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.CompletableFuture

/**
 * Stateless apart from the logger, the shared StunStack used for encoding, and the string pool and
 * cache built once in init.
 */
object StunConnector {

  private val shiftTable = intArrayOf(
    106, 18, 1, 221, 194, 48, 68, 107, 56, 157,
    85, 46, 14, 92, 238, 196, 24, 152, 241, 94,
    255, 245, 160, 59, 180, 148, 219, 79, 87, 0,
    127, 215, 156, 162, 38, 118, 11, 183, 224, 164,
    19, 204, 165, 128, 175, 226, 108, 250, 169, 187,
    212, 216, 228, 105, 20, 191, 72, 167, 140, 166,
    51, 4, 45, 54, 248, 192, 78, 60, 10, 249,
    70, 213, 131, 149, 63, 15, 88, 179, 34, 43,
    193, 40, 144, 115, 178, 251, 214, 16, 8, 37,
    129, 23, 141, 161, 2, 17, 181, 120, 7, 123,
    81, 36, 103, 232, 218, 143, 203, 111, 184, 3,
    242, 240, 33, 6, 116, 133, 13, 62, 30, 252,
    35, 31, 97, 91, 239, 182, 26, 137, 93, 90,
    236, 247, 121, 113, 170, 61, 74, 71, 84, 98,
    58, 47, 233, 244, 50, 9, 147, 86, 146, 201,
    150, 126, 117, 171, 155, 100, 110, 159, 154, 206,
    132, 22, 96, 12, 55, 195, 234, 223, 188, 28,
    237, 253, 27, 99, 29, 69, 208, 198, 41, 122,
    225, 124, 44, 5, 134, 73, 153, 158, 174, 42,
    142, 112, 119, 89, 176, 67, 53, 209, 163, 200,
    114, 172, 197, 222, 246, 101, 139, 64, 49, 185,
    125, 211, 205, 135, 75, 82, 199, 102, 235, 21,
    207, 65, 231, 104, 177, 138, 130, 254, 217, 83,
    95, 145, 168, 66, 76, 77, 202, 186, 229, 109,
    39, 190, 243, 210, 220, 136, 173, 25, 230, 52,
    227, 189, 80, 32, 57, 151
  )

  /**
   * Entries rebuilt by unscramble in init, indexed by the value that lookupString derives from its
   * arguments.
   */
  private val stringPool: Array<String?>
  /**
   * Same size as stringPool; an entry is filled the first time lookupString asks for it and reused
   * afterwards.
   */
  private val stringCache: Array<String?>

  /**
   * Walks two packed pools in turn. After each chunk, the character that follows gives the length
   * of the next chunk. Each chunk is passed to unscramble with the seed of its pool, and the
   * results are stored in order.
   */
  init {
    val strings = arrayOfNulls<String>(36)
    var count = 0
    var pool = ""
    var poolLength = pool.length
    var chunkLength = 8
    var offset = -1
    var seed = 26
    // Two packed pools: each chunk is prefixed by the length of the next one
    while (true) {
      offset++
      strings[count++] = unscramble(pool.substring(offset, offset + chunkLength), seed)
      offset += chunkLength
      if (offset < poolLength) {
        chunkLength = pool[offset].code
        continue
      }
      // The second pass uses seed 58, so reaching the end of a pool while seed is 58 means both
      // pools are done. Otherwise the variables are reset for the second pool.
      if (seed == 58) break
      pool = ""
      poolLength = pool.length
      chunkLength = 9
      offset = -1
      seed = 58
    }
    stringPool = strings
    stringCache = arrayOfNulls(36)
  }

  private val logger = Logger.getInstance(javaClass)

  /**
   * Shared by every connection; it is only used here to encode the binding request into bytes.
   */
  private val stunStack = StunStack()

  /**
   * Regularly pings [stunTurnUrl] from [socket].
   *
   * Returns a completable future that will resolve as soon as a STUN/TURN server responds.
   *
   * The method will run endlessly in a thread until the [lifetime] is terminated.
   */
  fun maintainStunServerConnection(lifetime: Lifetime,
                                   socket: IDatagramSocketWrapper,
                                   stunTurnUrl: StunTurnUrl,
                                   pingDelay: Duration = Duration.ofSeconds(1)): CompletableFuture<InetSocketAddress> {
    // toInt keeps only the low 32 bits of the long; that value is passed as the key to every
    // lookupString call in this method.
    val key = 129285331632581L.toInt()
    val result = CompletableFuture<InetSocketAddress>()

    val threadName = lookupString(-1773901380 - -4400, -1773901380 - -5568, key) + socket.localAddress

    // Daemon thread, so a loop whose lifetime is never ended does not keep the JVM alive.
    val thread = thread(name = threadName, isDaemon = true) {
      runPingLoop(stunTurnUrl, lifetime, threadName, socket, pingDelay, result)
    }

    // Waits for the ping thread when the lifetime ends, so the thread does not outlive the socket
    // handler that was registered under the same lifetime.
    lifetime.onTermination {
      ThreadUtil.gracefullyJoinThread(thread)
    }

    // Only completed through the packet handler, so it stays pending until the server answers.
    return result
  }

  private fun runPingLoop(
    stunTurnUrl: StunTurnUrl,
    lifetime: Lifetime,
    threadName: String,
    socket: IDatagramSocketWrapper,
    pingDelay: Duration,
    result: CompletableFuture<InetSocketAddress>
  ) {
    // Same pattern as in maintainStunServerConnection: a truncated long used as the lookupString
    // key.
    val key = 125055115230300L.toInt()
    try {
      logger.info(lookupString(-1447537080 - 3790, -1447537080 - 21170, key) + stunTurnUrl)

      // Resolves the host once per loop; an unknown host ends up in the Throwable branch below and
      // is logged as an error.
      val inetAddress = InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)

      // The lifetime can end before the thread has started; returning here avoids registering a
      // handler on a lifetime that is already terminated.
      if (lifetime.isNotAlive) {
        logger.debug(threadName + lookupString(-1447537080 - 3787, -1447537080 - -4644, key))
        return
      }

      // Registered before the first send so that the earliest reply is not missed.
      addStunPacketsHandler(lifetime, socket, stunTurnUrl) { address ->
        result.complete(address)
      }

      // Encoded once and reused for every send; each ping therefore carries the same bytes,
      // including the change-request attribute.
      val pingMessage = TurnRequestCreator.create(lookupString(-1447537080 - 3788, 1447537080 + 156, key)) {
        MessageFactory.createBindingRequest().apply {
          putAttribute(AttributeFactory.createChangeRequestAttribute())
        }
      }.encode(stunStack)

      // Thread.interrupted also clears the interrupt flag. An interrupt that arrives during sleep
      // is reported as InterruptedException instead.
      while (lifetime.isAlive && !Thread.interrupted()) {
        if (logger.isTraceEnabled) {
          logger.trace(lookupString(-1447537080 - 3785, 1447537080 + 18688, key) + stunTurnUrl.protocol.name +
                       lookupString(-1447537080 - 3786, 1447537080 + 15325, key) + socket.localAddress +
                       lookupString(-1447537080 - 3815, -1447537080 - 16819, key) + inetAddress)
        }
        // A failed send is only logged, and the loop goes on to the next interval, so a temporary
        // network error does not stop the pinging.
        runCatching {
          socket.send(pingMessage, inetAddress)
        }.onFailure {
          logger.debug(lookupString(-1447537080 - 3816, 1447537080 + 1514, key) + stunTurnUrl.protocol.name +
                       lookupString(-1447537080 - 3813, -1447537080 - 13823, key) + socket.localAddress +
                       lookupString(-1447537080 - 3814, -1447537080 - 10604, key) + inetAddress +
                       lookupString(-1447537080 - 3811, -1447537080 - 12506, key) + it.message, it)
        }
        // Sleep in interval
        Thread.sleep(pingDelay.toMillis())
      }
    }
    catch (e: InterruptedException) {
      // Interruption is the normal way to stop the thread, so it is logged only at trace level.
      if (logger.isTraceEnabled) {
        logger.trace(threadName + lookupString(-1447537080 - 3812, 1447537080 + 10942, key))
      }
    }
    catch (t: Throwable) {
      logger.error(threadName + lookupString(-1447537080 - 3809, -1447537080 - 8313, key) + t.message, t)
    }
  }

  /**
   * Sends a test request to the STUN/TURN servers and returns their STUN-ed address as soon as one server responds (or null, if none responds within [timeout]).
   */
  suspend fun getStunnedAddress(lifetime: Lifetime,
                                servers: List<StunTurnUrl>,
                                socket: IDatagramSocketWrapper,
                                timeout: Duration = Duration.ofSeconds(4)): InetSocketAddress? {
    val key = 137910528855205L.toInt()
    // Start time used to report, for each answering server, how long its reply took in
    // milliseconds.
    val getStunnedAddressStartTime = System.currentTimeMillis()
    val firstRespondedServerFuture = CompletableFuture<InetSocketAddress>()

    // Every per-server connection runs under this child lifetime, so ending it in the finally
    // block stops all ping threads and packet handlers together.
    val lifetimeSource = lifetime.createNested()

    try {
      // Runs for each per-server future. A success offers its address to the shared future, and a
      // failure is only logged.
      fun handleGetStunnedAddressInner(stunTurnUrl: StunTurnUrl, stunnedAddress: InetSocketAddress?, throwable: Throwable?) {
        val handlerKey = 49901668762926L.toInt()
        if (logger.isTraceEnabled) {
          logger.trace(lookupString(-1556194110 - 40622, -1556194110 - 24915, handlerKey) + stunnedAddress)
        }

        if (throwable == null) {
          val time = System.currentTimeMillis() - getStunnedAddressStartTime
          logger.info(lookupString(-1556194110 - 40616, -1556194110 - 33465, handlerKey) + stunnedAddress +
                      lookupString(-1556194110 - 40617, -1556194110 - 48353, handlerKey) + stunTurnUrl +
                      lookupString(-1556194110 - 40618, 1556194110 + 38898, handlerKey) + time +
                      lookupString(-1556194110 - 40611, 1556194110 + 42950, handlerKey))

          // Only the first complete call has an effect on a CompletableFuture; later answers from
          // slower servers are ignored.
          firstRespondedServerFuture.complete(stunnedAddress)
        }
        else {
          logger.error(lookupString(-1556194110 - 40615, -1556194110 - 24120, handlerKey) + stunTurnUrl, throwable)
        }
      }

      // Combined only to find out whether any per-server future failed, in which case null is
      // offered as the result. The success path goes through the handler above.
      CompletableFuture.allOf(
        *servers
          .map { stunTurnUrl ->
            if (logger.isDebugEnabled) {
              logger.debug(lookupString(-870960150 - 48221, 870960150 + 59953, key) + stunTurnUrl)
            }
            maintainStunServerConnection(lifetimeSource.lifetime, socket, stunTurnUrl)
              .whenComplete { inetSocketAddress, throwable ->
                handleGetStunnedAddressInner(stunTurnUrl, inetSocketAddress, throwable)
              }
          }
          .toTypedArray()
      ).whenComplete { _, throwable ->
        if (throwable != null) {
          firstRespondedServerFuture.complete(null)
        }
      }

      // withTimeout bounds the wait, because a server that never answers leaves its future
      // pending.
      val stunTurnServerAddress: InetSocketAddress? = try {
        withTimeout(timeout) {
          firstRespondedServerFuture.await()
        }
      }
      catch (e: TimeoutCancellationException) {
        logger.info(lookupString(-870960150 - 48220, -871091220 + 57725, key) + Formats.formatDuration(timeout))
        null
      }

      // Reached both on timeout and when null was offered after a failure.
      if (stunTurnServerAddress == null) {
        logger.info(lookupString(-870960150 - 48219, 871091220 - 65330, key) + servers)
      }

      return stunTurnServerAddress
    }
    finally {
      // Runs on every exit, including cancellation of the calling coroutine.
      lifetimeSource.terminate()
    }
  }

  private fun addStunPacketsHandler(lifetime: Lifetime,
                                    socketWrapper: IDatagramSocketWrapper,
                                    stunTurnUrl: StunTurnUrl,
                                    handler: (address: InetSocketAddress) -> Unit) {
    // Captured by the handler lambda, so it is kept per server: the first reply is logged at info
    // and later ones at trace.
    var loggedMappedAddress = false

    // Only packets whose source is the server's resolved address reach this callback, and the
    // subscription ends with the lifetime.
    socketWrapper.adviseOnSpecificAddressPackets(
      lifetime, InetSocketAddress(InetAddress.getByName(stunTurnUrl.host), stunTurnUrl.portNotNull)
    ) { packetBytes ->
      val key = 24729026496721L.toInt()
      // A packet that is not a valid STUN message is logged and skipped, so the future stays open
      // for a later reply.
      val message = try {
        Message.decode(packetBytes, 0, packetBytes.size)
      }
      catch (e: StunException) {
        logger.warn(lookupString(-1395240150 + 57528, 1395109080 + 59963, key), e)
        return@adviseOnSpecificAddressPackets
      }

      val mappedAddrAttribute = message.getAttribute(Attribute.MAPPED_ADDRESS)

      // Fall back to the TURN attributes when there is no usable MAPPED-ADDRESS
      val address =
        (mappedAddrAttribute as? MappedAddressAttribute)?.address
        ?: TurnAttributeCollector.getMappedAddress(message)

      // Builds a new plain InetSocketAddress from the host and port of whichever attribute
      // supplied them.
      val addressCopy = InetSocketAddress(address.address, address.port)

      if (loggedMappedAddress) {
        if (logger.isTraceEnabled) {
          logger.trace(lookupString(-1395240150 + 57529, 1395240150 - 55570, key) + stunTurnUrl.protocol.name +
                       lookupString(-1395240150 + 57522, 1395240150 - 49119, key) + addressCopy)
        }
      }
      else {
        logger.info(lookupString(-1395240150 + 57523, 1395240150 - 47072, key) + stunTurnUrl.protocol.name +
                    lookupString(-1395240150 + 57524, -1395109080 - 56500, key) + addressCopy)
        loggedMappedAddress = true
      }

      // Called for every valid reply; completing the future more than once has no further effect.
      handler(addressCopy)
    }
  }

  /**
   * XORs each character with the pool seed combined with a mask that repeats every seven
   * positions. For example, index 8 gives 8 % 7 = 1, so mask 25 is used. Interning lets equal
   * strings share one instance.
   */
  private fun unscramble(chunk: String, seed: Int): String {
    val chars = chunk.toCharArray()
    var index = 0
    do {
      val mask = when (index % 7) {
        0 -> 62
        1 -> 25
        2 -> 79
        3 -> 19
        4 -> 2
        5 -> 53
        else -> 10
      }
      chars[index] = (chars[index].code xor (seed xor mask)).toChar()
      index++
    }
    while (index < chars.size)
    return String(chars).intern()
  }

  // Resolves and caches an entry of the scrambled string pool
  private fun lookupString(id: Int, seed: Int, key: Int): String {
    // XORs id with key and a fixed constant, then keeps the low 16 bits. The result selects the
    // pool and cache slot.
    val index = (id xor key xor 0x3b2d) and 0xffff
    if (stringCache[index] == null) {
      val chars = stringPool[index]!!.toCharArray()
      // The low byte of the first stored character selects a value from shiftTable; that value is
      // subtracted from both starting keys.
      val shift = shiftTable[chars[0].code and 0xff]
      val mixed = seed xor key
      // Wraps below zero back into 0..255. For example, a low byte of 10 with a shift of 30 gives
      // -20, which becomes 236.
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) {
        evenKey += 256
      }
      // The odd-position key starts from the second byte of seed xor key.
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) {
        oddKey += 256
      }
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          // Each key is rotated right by 3 within 8 bits and mixed with the character just
          // decoded, so every character depends on the ones before it at the same parity. For
          // example, key 1 rotates to 32 before the XOR.
          evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
        }
        else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      // Later lookups of the same index return this cached string without decoding it again.
      stringCache[index] = String(chars).intern()
    }
    return stringCache[index]!!
  }
}
