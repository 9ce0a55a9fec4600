/*
 * Coordinates one guest's connection attempts, which may arrive over several wires, around a
 * single confirmation answer. connect records each wire, makes the first wire whose session
 * requires confirmation the current wire, starts the confirmation prompt once, and gives each
 * caller a future derived from the shared pairFuture. When the answer in result arrives,
 * processState completes pairFuture with no wire for a decline or guest limit, or otherwise with
 * the current wire, possibly after a two-second wait. After that the handler watches the chosen
 * wire's state and terminates its lifetime once the wire leaves the waiting and connected states;
 * termination tells the prompter on the application thread. Log text is kept encoded in the
 * companion and decoded into a cache on first use.
 */
package com.jetbrains.rdserver.connection

import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.diagnostic.debug
import com.intellij.util.application
import com.jetbrains.rd.platform.codeWithMe.guests.ConnectedState
import com.jetbrains.rd.platform.codeWithMe.guests.GuestConnectionResult
import com.jetbrains.rd.platform.codeWithMe.guests.GuestWire
import com.jetbrains.rd.platform.codeWithMe.guests.WaitingState
import com.jetbrains.rd.platform.codeWithMe.guests.WireState
import com.jetbrains.rd.platform.util.delayFuture
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import com.jetbrains.rdserver.confirmation.ConfirmationPrompter
import com.jetbrains.rdserver.confirmation.ConnectionSettings
import java.time.Duration
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicBoolean

class ConnectionHandler(
  val connector: ConfirmationPrompter,
  val settings: ConnectionSettings,
  private val secure: Boolean
) {
  val clientId = settings.clientId
  val userName = settings.userName
  /**
   * Terminated by close, by a wire state other than waiting or connected, or when pairFuture
   * completes without a wire; termination runs onTerminated.
   */
  private val lt = LifetimeDefinition()
  /**
   * Handed to the prompter, which completes it with the confirmation answer.
   */
  private val result = CompletableFuture<ConnectionState>()
  /**
   * Single outcome shared by every connect call: CompletableFuture ignores later complete calls,
   * so the first completion decides for all wires.
   */
  private val pairFuture = CompletableFuture<Pair<GuestWire?, ConnectionState>>()
  /**
   * Every wire passed to connect, in arrival order; handleResult falls back to the first one when
   * no wire needed confirmation.
   */
  private val wires = ArrayList<GuestWire>()
  /**
   * Lets only the first connect call start the prompt.
   */
  private val confirming = AtomicBoolean()
  /**
   * Set at most once, because connect assigns it only while it is still null.
   */
  private var currentWire: GuestWire? = null
  init {
    result.thenAccept {
      processState(it)
    }
    lt.onTermination {
      this.onTerminated()
    }
    pairFuture.handle {
        pair, exception ->
      onWireCompleted(pair, exception)
    }
  }
  fun close() {
    lt.terminate()
  }
  private fun handleResult(state: ConnectionState) {
    if (pairFuture.isDone) return
    // connect adds the wire before it starts the prompt, so the list is not empty by the time the
    // prompter receives result.
    val wire = currentWire ?: wires.first()
    val seed = 5157492529043L.toInt()
    log.debug { decodeString(763168306, 763177099, seed) + wire.name +
              decodeString(763168307, -763192005, seed) + clientId }
    pairFuture.complete(Pair(wire, state))
  }
  /**
   * A decline or guest limit completes with a null wire, which resolveResult accepts for every
   * wire, so all pending callers get the same refusal.
   */
  private fun processState(state: ConnectionState?) {
    when (state) {
      ConnectionState.USER_DECLINED,
      ConnectionState.GUEST_LIMIT_REACHED -> {
        pairFuture.complete(Pair(null, state))
        return
      }
      else -> Unit
    }
    val wire = currentWire
    if (wire == null) {
      // No confirming wire yet: give one a moment to connect before answering
      delayFuture(Duration.ofSeconds(2)).thenAccept {
        handleResult(state!!)
      }
    } else {
      handleResult(state!!)
    }
  }
  /**
   * compareAndSet flips the flag only once, so repeated connects never prompt twice.
   */
  private fun askForConfirmation(settings: ConnectionSettings, wire: GuestWire) {
    if (confirming.compareAndSet(false, true)) {
      connector.askForConfirmationIfNeeded(clientId, settings, wire, result)
    }
  }
  /**
   * A wire without a session or options counts as not needing confirmation.
   */
  private fun needsConfirmation(wire: GuestWire): Boolean {
    return wire.session?.options?.requiresConfirmation ?: return false
  }
  fun connect(wire: GuestWire, settings: ConnectionSettings): CompletableFuture<GuestConnectionResult> {
    val seed = 128937493282203L.toInt()
    if (needsConfirmation(wire) && currentWire == null) {
      log.debug { decodeString(1719905342, 1719911163, seed) + wire.name +
                decodeString(1719905343, -1719910439, seed) }
      currentWire = wire
      // If the answer arrived before any confirming wire, resolve now with this wire; handleResult
      // does nothing if the delayed path already completed pairFuture.
      if (result.isDone) {
        log.debug { decodeString(1719905328, -1719911615, seed) + result.get() }
        handleResult(result.get())
      }
    }
    synchronized(wires) {
      wires.add(wire)
    }
    log.debug { decodeString(1719905330, -1719897899, seed) + wire.name +
              decodeString(1719905331, 1719908205, seed) + clientId + "" }
    // Uses the settings passed to connect, not the ones given to the constructor.
    askForConfirmation(settings, wire)
    // Each caller gets its own future that maps the shared outcome onto its own wire.
    return pairFuture.handle {
        pair, exception ->
      resolveResult(wire, pair, exception)
    }
  }
  /**
   * Any state other than WaitingState or ConnectedState ends the handler's lifetime.
   */
  private fun onPendingAction(action: WireState) {
    when (action) {
      WaitingState -> return
      ConnectedState -> return
      else -> Unit
    }
    lt.terminate()
  }
  private fun onTerminated() {
    val seed = 88551328489912L.toInt()
    log.debug { decodeString(-1987760107, -1987761665, seed) + clientId +
              decodeString(-1987760108, 1987757934, seed) }
    // The prompter is told later on the application's event thread, not inside the termination
    // callback.
    application.invokeLater {
      connector.onHandlerTerminated(this)
    }
  }
  private fun onWireCompleted(pair: Pair<GuestWire?, ConnectionState>, exception: Throwable?) {
    // No chosen wire means nothing to watch, so the handler ends at once.
    val flow = pair.first?.state ?: run {
      lt.terminate()
      return
    }
    // The subscription is tied to lt, so it ends when the handler terminates.
    flow.advise(lt.lifetime, this::onPendingAction)
  }
  /**
   * Example: wires A (confirming) and B with outcome (A, ACCEPTED) give A ACCEPTED and B DECLINED;
   * outcome (null, USER_DECLINED) gives both USER_DECLINED.
   */
  private fun resolveResult(wire: GuestWire, pair: Pair<GuestWire?, ConnectionState>, exception: Throwable?): GuestConnectionResult {
    val confirmedWire = pair.first
    val state = pair.second
    val seed = 52245873016825L.toInt()
    log.debug { decodeString(-1890832821, 1890817575, seed) + wire.name +
              decodeString(-1890832824, 1890818468, seed) + confirmedWire?.name +
              decodeString(-1890832823, -1890830165, seed) + state + "" }
    // The answer applies to this wire only if it was the one confirmed, or no wire was involved
    val accepted = confirmedWire === wire || confirmedWire == null
    log.debug { decodeString(-1890832818, -1890823870, seed) + accepted }
    if (!accepted) return GuestConnectionResult.DECLINED
    return when(state) {
      ConnectionState.USER_DECLINED -> GuestConnectionResult.USER_DECLINED
      ConnectionState.GUEST_LIMIT_REACHED -> GuestConnectionResult.GUEST_LIMIT_REACHED
      ConnectionState.ACCEPTED -> GuestConnectionResult.ACCEPTED
      ConnectionState.PASSWORD_REQUIRED -> GuestConnectionResult.PASSWORD_REQUIRED
    }
  }
  companion object {
    /**
     * Cycled by character position modulo 7 while unpacking.
     */
    private val chunkKeys: IntArray = intArrayOf(104, 107, 125, 123, 120, 75, 31)
    /**
     * Indexed by the low byte of an encoded string's first character to offset the starting keys
     * in decodeString.
     */
    private val shiftTable: IntArray = intArrayOf(228,
      153, 199, 175, 119, 89, 95, 18, 148, 247, 101, 205,
      164, 91, 143, 245, 20, 120, 102, 4, 96, 198,
      87, 126, 81, 128, 246, 187, 253, 243, 231, 69,
      177, 38, 110, 137, 73, 117, 109, 144, 50, 29,
      204, 21, 156, 13, 212, 190, 141, 10, 116, 217,
      135, 220, 100, 84, 2, 192, 27, 82, 90, 189,
      11, 237, 182, 97, 176, 58, 188, 171, 218, 214,
      251, 248, 99, 86, 64, 202, 222, 131, 33, 213,
      201, 59, 52, 24, 108, 31, 236, 114, 208, 225,
      180, 92, 186, 60, 34, 48, 230, 155, 197, 233,
      78, 239, 161, 255, 241, 14, 76, 181, 46, 145,
      57, 44, 232, 45, 226, 136, 125, 178, 106, 55,
      244, 194, 169, 157, 75, 16, 142, 6, 146, 85,
      160, 80, 173, 19, 184, 42, 242, 107, 210, 5,
      124, 150, 28, 53, 206, 93, 149, 235, 158, 179,
      71, 223, 191, 195, 67, 79, 37, 193, 30, 15,
      172, 123, 132, 130, 17, 36, 111, 224, 165, 23,
      133, 49, 216, 147, 221, 207, 8, 98, 154, 129,
      229, 105, 168, 254, 25, 240, 9, 65, 122, 166,
      167, 139, 77, 68, 94, 196, 22, 252, 104, 211,
      72, 41, 103, 61, 112, 203, 249, 219, 39, 26,
      66, 127, 83, 185, 32, 47, 43, 159, 0, 51, 62, 74,
      121, 63, 250, 140, 200, 56, 174, 227, 118, 35,
      12, 54, 3, 234, 162, 138, 209, 113, 1, 115, 151, 170,
      215, 7, 70, 134, 238, 152, 40, 163, 88, 183)

    // Log messages are kept encoded and decoded on first use
    private val encodedStrings: Array<String?> = unpackStrings()
    /**
     * Cache of decoded strings, one per encoded slot.
     */
    private val decodedStrings = arrayOfNulls<String?>(22)

    private val log = Logger.getInstance(ConnectionHandler::class.java)

    private fun unpackStrings(): Array<String?> {
      val strings = arrayOfNulls<String>(22)
      // The second call continues filling the same array at the count the first call returned.
      val count = unpack(strings, 0, "", 17, 92)
      unpack(strings, count, "", 36, 110)
      return strings
    }

    // Each chunk is preceded by its length; the first chunk's length is passed in
    private fun unpack(target: Array<String?>, start: Int, packed: String, firstLength: Int, key: Int): Int {
      var count = start
      var length = firstLength
      var pos = -1
      while (true) {
        pos++
        val chunk = packed.substring(pos, pos + length).toCharArray()
        for (index in chunk.indices) {
          // Each character is XORed with the call's key combined with the chunk key for its
          // position.
          chunk[index] = (chunk[index].code xor (key xor chunkKeys[index % 7])).toChar()
        }
        target[count++] = String(chunk).intern()
        pos += length
        if (pos >= packed.length) return count
        // The character after a chunk gives the next chunk's length; the pos++ at the top of the
        // loop then steps past it.
        length = packed[pos].code
      }
    }

    private fun decodeString(id: Int, key: Int, seed: Int): String {
      // The slot is the low 16 bits of id, seed and the constant XORed together, and must fall
      // within the 22 cached entries.
      val slot = id xor seed xor 0xffff91a3.toInt() and 0xFFFF
      if (decodedStrings[slot] == null) {
        val chars = encodedStrings[slot]!!.toCharArray()
        // Kotlin evaluates xor and and left to right here, so even positions start from the low
        // byte of key xor seed, minus the table entry.
        var evenKey = (key xor seed and 0xFF) - shiftTable[chars[0].code and 0xFF]
        // Wraps a negative difference into 0..255, e.g. -10 becomes 246.
        if (evenKey < 0) evenKey = evenKey + 256
        // Odd positions start from the second byte of key xor seed.
        var oddKey = (key xor seed and 0xFFFF ushr 8) - shiftTable[chars[0].code and 0xFF]
        if (oddKey < 0) oddKey = oddKey + 256
        for (pos in chars.indices) {
          val ch = chars[pos]
          if (pos % 2 == 0) {
            chars[pos] = (ch.code xor evenKey).toChar()
            // The key is mixed with the decoded character: evenKey 1 gives 32 from the shifts, and
            // a decoded code of 65 then gives (32 xor 65) and 0xFF = 97.
            evenKey = evenKey shl 5 or (evenKey ushr 3) xor chars[pos].code and 0xFF
          }
          else {
            chars[pos] = (ch.code xor oddKey).toChar()
            oddKey = oddKey shl 5 or (oddKey ushr 3) xor chars[pos].code and 0xFF
          }
        }
        // Interned and cached, so later calls for this slot skip decoding.
        decodedStrings[slot] = String(chars).intern()
      }
      return decodedStrings[slot]!!
    }
  }
}
