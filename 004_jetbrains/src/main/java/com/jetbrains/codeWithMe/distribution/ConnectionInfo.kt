/*
 * Holds the connection settings for a session (names, addresses, credentials, transport,
 * capabilities and endpoints) as a serializable value with data-class style destructuring,
 * copying, equality and hashing written out by hand. The companion object fills a string table
 * once, when the class is first initialised, and decodes its entries lazily for toString, caching
 * each result. The two URI fields go through UriSerializer, and all nullable fields default to
 * null.
 */
package com.jetbrains.codeWithMe.distribution

import java.net.URI
import kotlinx.serialization.Serializable

/**
 * Immutable holder: every property is a val, so copy is the only way to get a changed instance;
 * the collections are kept as passed in.
 */
@Serializable
class ConnectionInfo(
  val name: String,
  val password: String? = null,
  @Serializable(with = UriSerializer::class)
  val hostUri: URI,
  @Serializable(with = UriSerializer::class)
  val relayUri: URI,
  val transportConfig: TransportConfig? = null,
  val capabilities: Set<Capability>,
  val token: String? = null,
  val endpoints: List<ArtifactEntry>,
  val port: Int? = null,
  val authConfig: Artifact? = null,
) {
  /**
   * Positional accessors in constructor order let callers destructure up to ten values, e.g. val
   * (name, password, host) = info.
   */
  operator fun component1(): String = name
  operator fun component2(): String? = password
  operator fun component3(): URI = hostUri
  operator fun component4(): URI = relayUri
  operator fun component5(): TransportConfig? = transportConfig
  operator fun component6(): Set<Capability> = capabilities
  operator fun component7(): String? = token
  operator fun component8(): List<ArtifactEntry> = endpoints
  operator fun component9(): Int? = port
  operator fun component10(): Artifact? = authConfig

  /**
   * Every argument defaults to the current value, so copy(port = 0) changes the port alone and
   * shares every other reference with this instance.
   */
  fun copy(
    name: String = this.name,
    password: String? = this.password,
    hostUri: URI = this.hostUri,
    relayUri: URI = this.relayUri,
    transportConfig: TransportConfig? = this.transportConfig,
    capabilities: Set< Capability> = this.capabilities,
    token: String? = this.token,
    endpoints: List<ArtifactEntry> = this.endpoints,
    port: Int? = this.port,
    authConfig: Artifact? = this.authConfig
  ): ConnectionInfo = ConnectionInfo(
    name, password, hostUri, relayUri, transportConfig, capabilities, token, endpoints, port, authConfig
  )

  override fun toString(): String {
    // Interleaves a decoded fixed piece before each of the ten fields in declaration order;
    // nullable fields appear as null, and password and token are included like the rest.
    return (decryptString(-2137166686, 2137184634, 23117651157463L.toInt()) + this.name + decryptString(-2137166685, 2137162248, 23117651157463L.toInt()) + this.password + decryptString(-2137166684, -2137172076, 23117651157463L.toInt()) + this.hostUri + decryptString(-2137166683, -2137184106, 23117651157463L.toInt()) + this.relayUri + decryptString(-2137166682, -2137173628, 23117651157463L.toInt()) + this.transportConfig + decryptString(-2137166681, 2137162255, 23117651157463L.toInt()) + this.capabilities + decryptString(-2137166664, -2137191255, 23117651157463L.toInt()) + this.token + decryptString(-2137166663, -2137183760, 23117651157463L.toInt()) + this.endpoints + decryptString(-2137166662, -2137173949, 23117651157463L.toInt()) + this.port + decryptString(-2137166661, 2137183675, 23117651157463L.toInt()) + this.authConfig + "")
  }

  override fun hashCode(): Int {
    // Each step multiplies the running result by 31 before adding the next field's hash, so field
    // order matters; a null nullable field adds 0 and only scales what came before.
    var result = name.hashCode()
    result = 31 * result + (password?.hashCode() ?: 0)
    result = 31 * result + hostUri.hashCode()
    result = 31 * result + relayUri.hashCode()
    result = 31 * result + (transportConfig?.hashCode() ?: 0)
    result = 31 * result + capabilities.hashCode()
    result = 31 * result + (token?.hashCode() ?: 0)
    result = 31 * result + endpoints.hashCode()
    result = 31 * result + (port?.hashCode() ?: 0)
    result = 31 * result + (authConfig?.hashCode() ?: 0)
    return result
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    // Comparing runtime classes rather than using an is check means an instance of a subclass
    // never equals a plain ConnectionInfo.
    if (javaClass != other?.javaClass) return false

    other as ConnectionInfo

    if (name != other.name) return false
    if (password != other.password) return false
    if (hostUri != other.hostUri) return false
    if (relayUri != other.relayUri) return false
    if (transportConfig != other.transportConfig) return false
    if (capabilities != other.capabilities) return false
    if (token != other.token) return false
    if (endpoints != other.endpoints) return false
    if (port != other.port) return false
    if (authConfig != other.authConfig) return false

    return true
  }

  companion object {
    /**
     * Both arrays share a slot index: stringTable holds the packed entries and stringCache their
     * decoded forms, filled on first use.
     */
    private val stringTable: Array<String?> = arrayOfNulls(23)
    private val stringCache: Array<String?> = arrayOfNulls(23)
    private val decryptTable: IntArray = intArrayOf(
      45, 106, 92, 113, 107, 104, 52, 161, 91, 192, 244, 36, 233, 35, 145, 116,
      143, 3, 169, 158, 218, 195, 222, 155, 170, 110, 239, 210, 250, 234, 98, 177,
      251, 95, 224, 84, 88, 248, 115, 179, 76, 130, 77, 223, 230, 34, 185, 184,
      11, 8, 9, 23, 20, 117, 190, 240, 237, 13, 30, 246, 175, 75, 160, 199,
      12, 17, 90, 64, 82, 138, 209, 80, 1, 71, 242, 205, 42, 187, 217, 39,
      232, 50, 163, 144, 124, 178, 215, 27, 86, 60, 122, 165, 127, 44, 213, 208,
      87, 219, 212, 146, 193, 231, 164, 139, 26, 29, 33, 136, 37, 159, 140, 108,
      73, 129, 245, 53, 198, 128, 65, 89, 137, 109, 93, 201, 125, 225, 228, 40,
      243, 97, 182, 189, 119, 0, 18, 16, 156, 2, 133, 101, 141, 58, 135, 200,
      204, 48, 6, 214, 72, 19, 227, 168, 180, 152, 174, 68, 131, 148, 22, 78,
      253, 147, 238, 132, 186, 149, 100, 5, 28, 172, 126, 74, 216, 191, 69, 241,
      229, 66, 167, 59, 162, 38, 235, 247, 154, 142, 255, 81, 83, 166, 4, 252,
      171, 112, 14, 21, 41, 57, 31, 221, 176, 32, 194, 111, 151, 67, 207, 51,
      236, 61, 181, 105, 183, 46, 173, 70, 43, 24, 47, 197, 63, 153, 211, 220,
      55, 123, 203, 103, 157, 10, 102, 120, 25, 118, 85, 96, 114, 49, 206, 150,
      99, 202, 226, 254, 196, 79, 56, 15, 94, 121, 54, 62, 249, 188, 7
    )

    // Per-position masks combined with a segment key when unpacking the string table
    private val unpackMask: IntArray = intArrayOf(46, 38, 96, 84, 90, 102, 69)

    init {
      // The second call starts at the slot count returned by the first, so the two runs fill
      // consecutive slots without overlapping.
      val count = unpackStrings("", 9, 29, 0)
      unpackStrings("", 6, 36, count)
    }

    // Splits a packed literal into length-prefixed chunks, decodes each into the string table
    // starting at the given slot and returns the next free slot
    private fun unpackStrings(packed: String, firstLength: Int, key: Int, start: Int): Int {
      var slot = start
      var length = firstLength
      var pos = -1
      while (true) {
        // pos starts at -1 so this first increment lands on index 0; on later turns it steps past
        // the length character read below.
        pos++
        val chars = packed.substring(pos, pos + length).toCharArray()
        var k = 0
        do {
          // Each character is xored with the segment key combined with a mask chosen by its
          // position modulo 7.
          chars[k] = (chars[k].code xor (key xor unpackMask[k % 7])).toChar()
          k++
        } while (k < chars.size)
        stringTable[slot++] = String(chars).intern()
        pos += length
        if (pos >= packed.length) return slot
        // The character after a chunk gives the next chunk's length; reaching the end of the input
        // instead ends the loop with the next free slot.
        length = packed[pos].code
      }
    }

    // Decodes an entry of the string table once and caches the result
    private fun decryptString(index: Int, seed: Int, key: Int): String {
      // Only the low 16 bits of the combined value select the slot, and the cache check means each
      // slot is decoded at most once.
      val slot = (index xor key xor -12929) and 0xffff
      if (stringCache[slot] == null) {
        val chars = stringTable[slot]!!.toCharArray()
        // The first character's low byte selects an offset from decryptTable; 134 is used when
        // that byte has no table entry.
        val offset = if ((chars[0].code and 0xff) < decryptTable.size) decryptTable[(chars[0].code) and 0xff] else 134
        // The even-position key comes from the low byte of seed xor key and the odd one from the
        // next byte; subtracting the offset and adding 256 when negative keeps both in 0..255.
        var evenKey = (((seed xor key) and 0xff)) - offset
        if (evenKey < 0) {
          evenKey += 256
        }
        var oddKey = ((((seed xor key) and 0xffff)) ushr 8) - offset
        if (oddKey < 0) {
          oddKey += 256
        }
        for (pos in chars.indices) {
          val ch = chars[pos]
          if (pos % 2 == 0) {
            // The mask clears bit 22 only, which lies above the 16-bit char range, so the xored
            // code passes through whole.
            chars[pos] = ((ch.code xor evenKey) and (-Int.MAX_VALUE or 1 shl 22).inv()).toChar()
            // The running key is rotated right by 3 within 8 bits and then mixed with the decoded
            // character, so each output depends on every earlier character at the same parity.
            evenKey =
              ((evenKey ushr 3 or (evenKey shl 5) and (-Int.MAX_VALUE or 1 shl 22).inv()) xor chars[pos].code) and 0xff
          }
          else {
            chars[pos] = ((ch.code xor oddKey) and (-Int.MAX_VALUE or 1 shl 22).inv()).toChar()
            oddKey =
              ((oddKey ushr 3 or (oddKey shl 5) and (-Int.MAX_VALUE or 1 shl 22).inv()) xor chars[pos].code) and 0xff
          }
        }
        // Interning means repeated calls for the same slot return the same String instance.
        stringCache[slot] = String(chars).intern()
      }
      return stringCache[slot]!!
    }
  }
}
