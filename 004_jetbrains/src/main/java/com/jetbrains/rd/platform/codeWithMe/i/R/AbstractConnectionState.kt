package com.jetbrains.rd.platform.codeWithMe.i.R

import com.intellij.openapi.diagnostic.Logger
import com.jetbrains.rd.platform.codeWithMe.comms.state.ConnectionStateKind
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Base class for common impl of connection state flows
 *
 * This class exposes the connection states as a `SharedFlow`.
 * It ensures that the state transitions are valid and provides a mechanism for subscribers to await changes.
 *
 * @property scope The coroutine scope for managing the internal flow's lifecycle.
 * @constructor Creates an `AbstractConnectionState` with the specified coroutine scope.
 */
abstract class AbstractConnectionState(protected val scope: CoroutineScope) {

  protected val stateFlow = MutableSharedFlow<ConnectionStateKind>(replayCount, bufferCapacity)
    .apply { tryEmit(initialState) }

  /**
   * The shared flow providing access to connection states.
   *
   * Subscribers can collect state updates from this flow to react to changes in the connection state.
   */
  val sharedStateFlow: SharedFlow<ConnectionStateKind>
    get() = stateFlow.asSharedFlow()

  private val requestFlow = MutableSharedFlow<ConnectionStateKind>(replayCount, bufferCapacity)

  init {
    // A requested state is applied only if the transition from the current state is valid
    scope.launch {
      requestFlow.collect { newState ->
        if (isValidTransition(stateFlow.first(), newState)) stateFlow.emit(newState)
      }
    }
    scope.launch { stateFlow.collect { handleState(it) } }
  }

  abstract val tag: String

  abstract suspend fun handleState(state: ConnectionStateKind)

  abstract suspend fun handleExit(exitCode: Int, message: String?)

  /**
   * Trigger the change of the connection state.
   *
   * This function requests a change to the connection state. The actual state change
   * is asynchronous and may be processed later.
   *
   * @param state The new state to set.
   */
  suspend fun publishState(state: ConnectionStateKind) {
    val key = 33627850700823L
    if (logger.isDebugEnabled) logger.debug("$tag${decodeString(1743231000 + 17294, -1743231000 - 11856, key.toInt())}$state")
    requestFlow.emit(state)
  }

  /**
   * Asynchronously retrieves the first state emitted.
   *
   * This function suspends until the state flow has a value, then returns it.
   *
   * @return The first [ConnectionStateKind] emitted by the flow.
   */
  suspend fun firstState(): ConnectionStateKind = stateFlow.first()

  /**
   * Checks the transition from the current state to the new state.
   *
   * Returns whether the new state should be applied, logs an error for unexpected transitions
   * and throws for impossible ones.
   *
   * @param currentValue The current state.
   * @param newValue The requested state.
   */
  private fun isValidTransition(currentValue: ConnectionStateKind, newValue: ConnectionStateKind): Boolean {
    val key = 69696280278828L
    if (logger.isDebugEnabled) logger.debug("$tag${decodeString(-1845989880 - -9878, 1845989880 - 23574, key.toInt())}$currentValue${decodeString(-1845989880 - -9879, -1845989880 - -6219, key.toInt())}$newValue")
    return when (currentValue) {
      is ConnectionStateKind.NotConnected -> {
        when (newValue) {
          is ConnectionStateKind.Connecting   -> true
          is ConnectionStateKind.Connected    -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.NotConnected -> reject(currentValue, newValue)
          is ConnectionStateKind.Terminated   -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Faulted      -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Closed      -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Declined -> reportWrongTransition(currentValue, newValue)
        }
      }
      is ConnectionStateKind.Connecting -> {
        when (newValue) {
          is ConnectionStateKind.Connecting   -> false
          is ConnectionStateKind.Connected    -> true
          is ConnectionStateKind.NotConnected -> reject(currentValue, newValue)
          is ConnectionStateKind.Faulted      -> true
          is ConnectionStateKind.Closed       -> true
          is ConnectionStateKind.Declined     -> true
          is ConnectionStateKind.Terminated   -> true
        }
      }
      is ConnectionStateKind.Closed -> {
        when (newValue) {
          is ConnectionStateKind.Connecting   -> true
          is ConnectionStateKind.Connected    -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.NotConnected -> reject(currentValue, newValue)
          is ConnectionStateKind.Declined     -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Terminated   -> true
          is ConnectionStateKind.Faulted      -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Closed -> false
        }
      }
      is ConnectionStateKind.Connected -> {
        when (newValue) {
          is ConnectionStateKind.Connecting   -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Connected    -> false
          is ConnectionStateKind.NotConnected -> reject(currentValue, newValue)
          is ConnectionStateKind.Closed -> true
          is ConnectionStateKind.Declined -> true
          is ConnectionStateKind.Terminated -> true
          is ConnectionStateKind.Faulted -> true
        }
      }
      is ConnectionStateKind.Declined -> {
        when (newValue) {
          is ConnectionStateKind.Connecting -> true
          is ConnectionStateKind.Connected -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.NotConnected -> reject(currentValue, newValue)
          is ConnectionStateKind.Terminated -> true
          is ConnectionStateKind.Faulted -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Closed -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Declined -> false
        }
      }
      is ConnectionStateKind.Faulted -> {
        when (newValue) {
          is ConnectionStateKind.Connecting -> true
          is ConnectionStateKind.Connected -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.NotConnected -> reject(currentValue, newValue)
          is ConnectionStateKind.Terminated -> true
          is ConnectionStateKind.Faulted -> false
          is ConnectionStateKind.Closed -> reportWrongTransition(currentValue, newValue)
          is ConnectionStateKind.Declined -> reportWrongTransition(currentValue, newValue)
        }
      }
      is ConnectionStateKind.Terminated -> when (newValue) {
        is ConnectionStateKind.Connected,
        is ConnectionStateKind.Closed,
        is ConnectionStateKind.Connecting,
        is ConnectionStateKind.NotConnected,
        is ConnectionStateKind.Terminated,
        is ConnectionStateKind.Declined,
        is ConnectionStateKind.Faulted,
          -> reject(currentValue, newValue)
      }
    }
  }


  private fun reject(currentState: ConnectionStateKind, newState: ConnectionStateKind.NotConnected): Nothing {
    val key = 39433102008993L
    throw IllegalStateException("${decodeString(-1007272950 - 15093, -1007272950 - -14007, key.toInt())}$currentState${decodeString(-1007272950 - 15094, -1007272950 - -15859, key.toInt())}$newState")
  }

  /**
   * Logs an unexpected transition; the new state is still applied.
   */
  private fun reportWrongTransition(currentState: ConnectionStateKind, newState: ConnectionStateKind): Boolean {
    val key = 65347554822814L
    logger.error("${decodeString(372632010 - (-32606).toChar().code, -372632010 - -(-23191).toChar().code, key.toInt())}$currentState${decodeString(372632010 - (-32609).toChar().code, 372632010 - (-10232).toChar().code, key.toInt())}$newState")
    return true
  }

  private fun reject(currentState: ConnectionStateKind.Terminated, newState: ConnectionStateKind): Nothing {
    val key = 11247133980645L
    throw IllegalStateException("${decodeString(1385409900 - 22810, 1385409900 - 30886, key.toInt())}$currentState${decodeString(1385409900 - 22812, 1385409900 - (-32589).toChar().code, key.toInt())}$newState")
  }

  companion object ConnectionStateCompanion {
    private val KEY_SHIFTS = intArrayOf(
      147, 151, 226, 214, 254, 80, 70, 169, 236, 32,
      171, 204, 99, 182, 165, 104, 134, 239, 56, 135,
      122, 168, 131, 183, 20, 5, 85, 33, 81, 140,
      126, 221, 21, 156, 110, 237, 13, 243, 96, 144,
      40, 7, 12, 220, 193, 8, 71, 50, 227, 228,
      118, 3, 2, 45, 6, 137, 98, 79, 192, 51,
      61, 173, 25, 28, 27, 35, 15, 143, 232, 108,
      58, 22, 54, 111, 255, 77, 31, 82, 14, 109,
      10, 38, 190, 89, 116, 155, 149, 123, 213, 184,
      181, 206, 211, 253, 53, 57, 142, 59, 125, 240,
      0, 67, 4, 84, 170, 73, 202, 103, 17, 44,
      97, 198, 215, 252, 201, 141, 154, 167, 219, 223,
      69, 200, 36, 177, 235, 186, 34, 52, 195, 196,
      43, 11, 114, 203, 188, 102, 222, 189, 210, 244,
      163, 94, 234, 26, 41, 249, 101, 139, 23, 92,
      246, 197, 18, 199, 47, 37, 93, 207, 174, 145,
      124, 242, 194, 233, 162, 179, 212, 180, 127, 63,
      49, 78, 146, 176, 106, 29, 229, 87, 1, 158,
      24, 205, 248, 241, 250, 175, 217, 129, 172, 100,
      86, 209, 48, 76, 42, 245, 68, 224, 185, 166,
      187, 157, 148, 128, 247, 230, 216, 83, 164, 46,
      178, 19, 231, 30, 208, 117, 153, 66, 9, 161,
      72, 132, 238, 60, 152, 160, 191, 251, 105, 218,
      112, 75, 138, 65, 88, 150, 64, 113, 16, 120,
      119, 159, 74, 115, 39, 225, 130, 136, 90, 91,
      133, 95, 55, 121, 107, 62
    )

    // String literals are stored as length-prefixed, xor-masked chunks and decoded lazily on first use
    private val encryptedStrings: Array<String?> = run {
      val strings = arrayOfNulls<String>(9)
      val mask = intArrayOf(28, 65, 17, 104, 116, 3, 76)
      var count = 0
      for ((blob, firstLength, blobKey) in listOf(Triple("", 14, 5), Triple("", 34, 116))) {
        var length = firstLength
        var start = 0
        while (true) {
          val chars = blob.substring(start, start + length).toCharArray()
          for (i in chars.indices) chars[i] = (chars[i].code xor (blobKey xor mask[i % 7])).toChar()
          strings[count++] = String(chars).intern()
          start += length
          if (start >= blob.length) break
          length = blob[start].code
          start++
        }
      }
      strings
    }

    private val decodedStrings = arrayOfNulls<String>(9)

    /**
     * Logger for logging the lifecycle events and state changes of the connection.
     */
    val logger = Logger.getInstance(ConnectionStateCompanion::class.java)

    private const val replayCount = 1
    private const val bufferCapacity = 10
    private val initialState: ConnectionStateKind = ConnectionStateKind.NotConnected

    private fun decodeString(indexKey: Int, charKey: Int, salt: Int): String {
      val index = (indexKey xor salt xor 0xffffa3b0.toInt()) and 0xffff
      decodedStrings[index]?.let { return it }
      val chars = encryptedStrings[index]!!.toCharArray()
      val shift = KEY_SHIFTS[chars[0].code and 0xff]
      val mixed = charKey xor salt
      var evenKey = (mixed and 0xff) - shift
      if (evenKey < 0) evenKey += 256
      var oddKey = ((mixed and 0xffff) ushr 8) - shift
      if (oddKey < 0) oddKey += 256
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

}
