/*
 * Keeps a thread-safe list of transport creators and, on connectAll, races all of them to produce
 * one bound transport. Each creator runs in its own coroutine under a lifetime nested in the
 * registry's lifetime. The first transport whose channel answers with a successful binding frame
 * completes a shared future, and any later winners are torn down. A shared failure counter fails
 * the future once every creator has failed, and an overall connect timeout caps the wait. Log and
 * error text comes from decodeString, which unpacks and caches entries from a static table.
 */
package com.jetbrains.rd.platform.codeWithMe.connection.transport.registry

import com.intellij.openapi.diagnostic.debug
import com.intellij.util.containers.ConcurrentList
import com.intellij.util.containers.ContainerUtil
import com.jetbrains.rd.platform.codeWithMe.client.coroutines.connectionContext
import com.jetbrains.rd.platform.codeWithMe.client.coroutines.coroutineHost
import com.jetbrains.rd.platform.codeWithMe.client.settings.timeouts.ConnectionTimeoutSettings
import com.jetbrains.rd.platform.codeWithMe.connection.binding.frames.BoundChannel
import com.jetbrains.rd.platform.codeWithMe.connection.binding.frames.ChannelListener
import com.jetbrains.rd.platform.codeWithMe.connection.binding.frames.FrameFactory
import com.jetbrains.rd.platform.codeWithMe.connection.transport.TransportType
import com.jetbrains.rd.platform.codeWithMe.connection.transport.errors.ConnectionException
import com.jetbrains.rd.util.lifetime.Lifetime
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

internal class CreatorRegistryImpl(private val lifetime: Lifetime) : CreatorRegistry {

  /**
   * Concurrent list, so creators may be added from other threads while connectAll iterates its own
   * snapshot.
   */
  private val creators: ConcurrentList<TransportCreator> = ContainerUtil.createConcurrentList()

  companion object {
    // Shared by all instances, so request ids are unique across every registry in the process, not
    // per registry.
    private val issuedCount = AtomicInteger()

    private val chunkMasks = intArrayOf(74, 2, 96, 43, 70, 31, 68)

    private val substitution = intArrayOf(
      140, 108, 0, 9, 24, 11, 138, 1, 203, 171, 82, 102, 62, 26, 34, 243,
      215, 2, 52, 216, 67, 242, 57, 210, 123, 204, 5, 147, 115, 105, 146, 120,
      119, 72, 30, 132, 73, 244, 20, 247, 107, 74, 192, 209, 236, 252, 17, 116,
      189, 162, 194, 184, 224, 190, 71, 100, 39, 126, 94, 66, 240, 79, 137, 40,
      32, 70, 235, 239, 230, 156, 185, 75, 131, 21, 251, 54, 188, 223, 61, 249,
      195, 85, 60, 197, 112, 165, 125, 46, 15, 179, 163, 205, 130, 56, 231, 151,
      64, 12, 234, 186, 7, 45, 81, 145, 178, 155, 53, 90, 55, 183, 98, 63,
      232, 157, 143, 103, 99, 28, 110, 245, 31, 101, 36, 49, 113, 91, 127, 250,
      170, 76, 221, 78, 38, 180, 150, 133, 175, 237, 191, 50, 200, 134, 33, 118,
      95, 27, 148, 25, 212, 207, 206, 77, 159, 84, 139, 114, 124, 87, 83, 196,
      228, 246, 109, 160, 173, 59, 35, 233, 193, 187, 88, 16, 14, 51, 122, 97,
      218, 167, 214, 169, 104, 18, 149, 117, 44, 153, 202, 92, 4, 128, 226, 168,
      172, 10, 219, 29, 142, 181, 213, 241, 6, 255, 121, 201, 141, 48, 208, 93,
      182, 106, 136, 158, 177, 217, 154, 41, 80, 229, 161, 19, 8, 65, 227, 152,
      13, 238, 135, 89, 42, 174, 253, 129, 220, 254, 248, 176, 58, 166, 144, 68,
      225, 96, 23, 69, 3, 198, 111, 211, 43, 86, 47, 22, 37, 164, 199, 222
    )

    // The table is read from two parts: chunks prefixed by their length, each xor-ed with the part's key
    private val encryptedStrings: Array<String?> = run {
      val result = arrayOfNulls<String>(27)
      var count = 0
      var data = ""
      var dataLength = data.length
      var chunkLength = 21
      var position = -1
      var key = 4
      var lastPart = false
      while (true) {
        position++
        val chars = data.substring(position, position + chunkLength).toCharArray()
        var index = 0
        do {
          chars[index] = (chars[index].code xor (key xor chunkMasks[index % 7])).toChar()
          index++
        } while (index < chars.size)
        result[count++] = String(chars).intern()
        position += chunkLength
        if (position < dataLength) {
          chunkLength = data[position].code
          continue
        }
        if (lastPart) break
        data = ""
        dataLength = data.length
        chunkLength = 21
        position = -1
        key = 59
        lastPart = true
      }
      result
    }

    private val decodedStrings = arrayOfNulls<String>(27)

    // Decodes a table entry once and caches it
    private fun decodeString(id: Int, seed: Int, key: Int): String {
      // The id and key are folded into a 16-bit slot; that slot indexes both the packed table and
      // the cache, so each distinct string is unpacked at most once.
      val index = (id xor key xor 0x7f5f) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      // The first character, masked to a byte, picks a shift from the substitution table; both
      // running keys start from the seed xor key minus that shift.
      val shift = substitution[chars[0].code and 0xff]
      val mixed = seed xor key
      var evenKey = (mixed and 0xff) - shift
      // Wraps into 0..255, e.g. a low byte of 10 with a shift of 20 gives -10, then 246.
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
      // Even and odd positions use separate running keys taken from the low and high bytes of the
      // mixed value. After each character, its key is rotated right by 3 within 8 bits and xor-ed
      // with the decoded character, so each output depends on all earlier ones in its lane. For
      // example, a key of 1 rotates to 32.
      for (i in chars.indices) {
        if (i % 2 == 0) {
          chars[i] = (chars[i].code xor evenKey).toChar()
          evenKey = ((evenKey ushr 3 or (evenKey shl 5)) xor chars[i].code) and 0xff
        } else {
          chars[i] = (chars[i].code xor oddKey).toChar()
          oddKey = ((oddKey ushr 3 or (oddKey shl 5)) xor chars[i].code) and 0xff
        }
      }
      val decoded = String(chars).intern()
      decodedStrings[index] = decoded
      return decoded
    }
  }

  fun getIssuedCount(): Int = issuedCount.get()

  /**
   * Returns a copy, so callers cannot change the registry through it.
   */
  override fun getCreators(): List<TransportCreator> = creators.toList()

  override fun addCreator(creator: TransportCreator) {
    creators.add(creator)
  }

  /**
   * Added one at a time, so other threads may observe a partially added batch.
   */
  override fun addCreators(creators: List<TransportCreator>) {
    for (creator in creators) {
      addCreator(creator)
    }
  }

  /**
   * Preserves registration order and returns an empty list when no creator matches.
   */
  override fun getCreatorsByType(transportType: TransportType): List<TransportCreator> {
    val result = mutableListOf<TransportCreator>()
    for (creator in creators) {
      if (creator.type == transportType) {
        result.add(creator)
      }
    }
    return result
  }

  override suspend fun connectAll(connectLifetime: Lifetime): TransportInfo {
    // The Long literal is truncated to its low 32 bits to form the decode key.
    val key = 28084096383371L.toInt()
    logger.info("${decodeString(-694761775, -694765264, key)}${creators.size}")
    // Fails fast, because with no creators neither success nor the all-failed path could ever
    // complete the future.
    if (creators.isEmpty()) throw ConnectionException(decodeString(-694761774, 694763690, key))

    val resultFuture = CompletableFuture<TransportInfo>()
    // Nested in the registry's lifetime, not in connectLifetime, so creator lifetimes end with the
    // registry or on their own failure.
    val definition = lifetime.createNested()
    val requestId = issuedCount.getAndIncrement()
    val logPrefix = "${decodeString(-694761773, -694771007, key)}$requestId"
    connectLifetime.onTermination {
      logger.debug { "$logPrefix${decodeString(-1023130990, -1023129373, 48544992214491L.toInt())}" }
    }
    val failedAttempts = AtomicInteger(0)
    // Iterates a snapshot, so creators added during the race are not launched.
    for (creator in creators.toList()) {
      val localId = "${decodeString(-694761764, 694776723, key)}${creator.type.displayName}${decodeString(-694761763, 694761652, key)}$requestId"
      logger.debug { "$localId${decodeString(-694761762, 694768579, key)}${creator.name}" }
      coroutineHost.scope.launch(connectionContext) {
        val creatorLifetimeDefinition = definition.createNested()
        // Ends this creator's lifetime; once the failure count reaches the current number of
        // creators, the shared future is failed with a ConnectionException.
        val onFailure = Runnable {
          val failureKey = 56559458047150L.toInt()
          logger.debug { "$localId${decodeString(-966284314, 966278365, failureKey)}${creator.name}" }
          val failed = failedAttempts.incrementAndGet()
          creatorLifetimeDefinition.terminate(true)
          if (failed == creators.size) {
            resultFuture.completeExceptionally(ConnectionException(
              "$logPrefix${decodeString(-966284311, 966276707, failureKey)}${creators.size}" +
                "${decodeString(-966284312, -966271256, failureKey)}$requestId" +
                decodeString(-966284309, 966283262, failureKey)))
          }
        }

        // A null transport counts as a failure of this creator.
        val transport = creator.createTransport(creatorLifetimeDefinition)
        if (transport == null) {
          onFailure.run()
          return@launch
        }

        bindTransport(localId, transport)
        if (!awaitBinding(localId, transport)) {
          onFailure.run()
          return@launch
        }

        // complete returns false when another creator already won, so this extra transport's
        // lifetime is terminated to release it.
        if (!resultFuture.complete(transport)) creatorLifetimeDefinition.terminate()
      }
    }

    val timeout = ConnectionTimeoutSettings.connectTimeout().value
    logger.info("$logPrefix${decodeString(-694761761, 694763279, key)}$timeout${decodeString(-694761768, 694761233, key)}")
    // withTimeoutOrNull yields null on timeout; a failed future instead rethrows its
    // ConnectionException from await.
    val result = withTimeoutOrNull(timeout) { resultFuture.await() }
    // error throws IllegalStateException, so a timeout surfaces differently from the all-failed
    // ConnectionException.
    if (result == null) error("${decodeString(-694761767, 694749028, key)}$timeout")
    logger.info("$logPrefix${decodeString(-694761766, -694750536, key)}${result.name}")
    return result
  }

  private fun bindTransport(logPrefix: String, transport: TransportInfo) {
    logger.info(logPrefix + decodeString(1852470027, 1852443916, 125127134678084L.toInt()) + transport.name)
    // The listener must be attached before awaitBinding reads the first frame; the cast throws
    // ClassCastException if the factory returns something else.
    val binder = FrameFactory.createListener(transport.config)
    transport.channel.addListener(binder as ChannelListener)
  }

  private suspend fun awaitBinding(logPrefix: String, transport: TransportInfo): Boolean {
    val key = 117231704277744L.toInt()
    val bindTimeout = ConnectionTimeoutSettings.bindTimeout().value
    logger.info("$logPrefix${decodeString(571964862, 571938178, key)}${transport.name}${decodeString(571964861, -571940499, key)}$bindTimeout")
    // Only the first frame is considered; a null result means the bind timeout elapsed.
    val bind = withTimeoutOrNull(bindTimeout) { transport.channel.awaitFrame() }

    if (bind == null) {
      logger.debug { "$logPrefix${decodeString(571964860, 571956592, key)}$bindTimeout" }
      return false
    }

    // Any other frame type is treated as a failed binding rather than waiting for further frames.
    if (bind !is BoundChannel) {
      logger.warn("$logPrefix${decodeString(571964859, -571951294, key)}$bind")
      return false
    }

    // The binding frame itself decides success, so a BoundChannel reporting false still counts as
    // a failure.
    return bind.bound()
  }
}
