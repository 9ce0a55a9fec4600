/*
 * Supplies quick documentation in the thin client by asking the host, through the protocol model,
 * for a quick-doc session at an editor offset and turning the returned HTML into a documentation
 * result. A target starts its session lazily under a lifetime taken from the provider. When a link
 * is followed, the new target is handed the existing lifetime, session and element info instead,
 * so targets reached through links share one session. A cached string lookup at the top of the
 * file supplies the bundle key for the presentation title.
 */
package com.jetbrains.thinclient.quickDoc

import com.intellij.model.Pointer
import com.intellij.platform.backend.documentation.DocumentationResult
import com.intellij.platform.backend.documentation.DocumentationTarget
import com.intellij.platform.backend.documentation.LinkResolveResult
import com.intellij.platform.backend.presentation.TargetPresentation
import com.jetbrains.rd.ide.model.QuickDocElementInfo
import com.jetbrains.rd.ide.model.QuickDocSession
import com.jetbrains.rd.ide.model.SessionRequest
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.model.getQuickDocHostModel
import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isNotAlive
import com.jetbrains.rdclient.client.getFrontendProjectSession
import com.jetbrains.rdclient.client.getProtocolModel
import com.jetbrains.rdclient.ui.RichTextHtmlUtils
import com.jetbrains.thinclient.PlatformFrontendSplitBundle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

// Encrypted string table, unpacked once; decrypted entries are cached lazily
private val encryptedStrings: Array<String?> = unpackStringTable()
/**
 * Cache slots parallel to the table: decryptString fills a slot on its first lookup and reuses it
 * afterwards, so both arrays must keep the same size of six.
 */
private val decryptedStrings = arrayOfNulls<String>(6)

// Per-character mask used while unpacking the string table
private fun charMask(position: Int): Int = when (position) {
  // Callers pass index % 7, so only 0..6 arrive here, and position 6 falls to the else branch.
  0 -> 58
  1 -> 48
  2 -> 6
  3 -> 41
  4 -> 36
  5 -> 125
  else -> 12
}

// Splits the packed data into length-prefixed chunks and unmasks each one
private fun unpackStringTable(): Array<String?> {
  val strings = arrayOfNulls<String>(6)
  var count = 0
  var packed = ""
  var packedLength = packed.length
  // Two passes run here: the first with chunk length 8 and key 2, the second with 17 and 8, and
  // lastPart stops the loop once the second pass runs out of data.
  var chunkLength = 8
  var key = 2
  // Starts at -1 because the loop increments before reading, which also steps over each length
  // character.
  var position = -1
  var lastPart = false
  while (true) {
    position++
    val chars = packed.substring(position, position + chunkLength).toCharArray()
    var index = 0
    do {
      // Each character is XORed with the pass key combined with the mask for its index modulo 7.
      chars[index] = (chars[index].code xor (key xor charMask(index % 7))).toChar()
      index++
    } while (index < chars.size)
    // One slot is used per chunk, so the two passes together must yield at most six chunks or the
    // array index overflows.
    strings[count++] = String(chars).intern()
    position += chunkLength
    if (position < packedLength) {
      // The character right after a chunk holds the next chunk's length.
      chunkLength = packed[position].code
      continue
    }
    if (lastPart) break
    packed = ""
    packedLength = packed.length
    chunkLength = 17
    key = 8
    position = -1
    lastPart = true
  }
  return strings
}

// Substitution applied to the first character of an encrypted entry
private fun substitutionFor(value: Int): Int = when (value) {
  // Gives the amount subtracted from both starting keys in decryptString, looked up by the low
  // byte of an entry's first character.
  0 -> 176; 1 -> 169; 2 -> 219; 3 -> 230; 4 -> 28; 5 -> 249; 6 -> 146; 7 -> 170
  8 -> 150; 9 -> 65; 10 -> 148; 11 -> 42; 12 -> 83; 13 -> 191; 14 -> 85; 15 -> 136
  16 -> 109; 17 -> 112; 18 -> 245; 19 -> 47; 20 -> 29; 21 -> 59; 22 -> 89; 23 -> 33
  24 -> 13; 25 -> 204; 26 -> 252; 27 -> 161; 28 -> 132; 29 -> 26; 30 -> 201; 31 -> 106
  32 -> 95; 33 -> 210; 34 -> 224; 35 -> 31; 36 -> 38; 37 -> 206; 38 -> 30; 39 -> 174
  40 -> 142; 41 -> 145; 42 -> 139; 43 -> 126; 44 -> 154; 45 -> 171; 46 -> 98; 47 -> 138
  48 -> 4; 49 -> 158; 50 -> 195; 51 -> 80; 52 -> 187; 53 -> 44; 54 -> 247; 55 -> 20
  56 -> 165; 57 -> 123; 58 -> 79; 59 -> 157; 60 -> 226; 61 -> 151; 62 -> 253; 63 -> 137
  64 -> 237; 65 -> 214; 66 -> 162; 67 -> 180; 68 -> 114; 69 -> 235; 70 -> 212; 71 -> 90
  72 -> 57; 73 -> 172; 74 -> 63; 75 -> 81; 76 -> 105; 77 -> 190; 78 -> 155; 79 -> 122
  80 -> 251; 81 -> 184; 82 -> 221; 83 -> 73; 84 -> 3; 85 -> 218; 86 -> 197; 87 -> 248
  88 -> 194; 89 -> 74; 90 -> 113; 91 -> 175; 92 -> 215; 93 -> 178; 94 -> 84; 95 -> 246
  96 -> 7; 97 -> 15; 98 -> 141; 99 -> 128; 100 -> 35; 101 -> 96; 102 -> 70; 103 -> 134
  104 -> 39; 105 -> 46; 106 -> 231; 107 -> 111; 108 -> 135; 109 -> 163; 110 -> 6; 111 -> 153
  112 -> 5; 113 -> 55; 114 -> 121; 115 -> 213; 116 -> 94; 117 -> 117; 118 -> 82; 119 -> 208
  120 -> 239; 121 -> 108; 122 -> 76; 123 -> 58; 124 -> 100; 125 -> 50; 126 -> 93; 127 -> 200
  128 -> 124; 129 -> 16; 130 -> 51; 131 -> 129; 132 -> 255; 133 -> 189; 134 -> 144; 135 -> 173
  136 -> 149; 137 -> 8; 138 -> 9; 139 -> 22; 140 -> 225; 141 -> 243; 142 -> 71; 143 -> 179
  144 -> 199; 145 -> 24; 146 -> 0; 147 -> 168; 148 -> 160; 149 -> 120; 150 -> 177; 151 -> 72
  152 -> 143; 153 -> 36; 154 -> 164; 155 -> 241; 156 -> 167; 157 -> 233; 158 -> 23; 159 -> 40
  160 -> 238; 161 -> 61; 162 -> 104; 163 -> 78; 164 -> 45; 165 -> 110; 166 -> 97; 167 -> 60
  168 -> 12; 169 -> 54; 170 -> 14; 171 -> 222; 172 -> 229; 173 -> 207; 174 -> 196; 175 -> 234
  176 -> 75; 177 -> 209; 178 -> 198; 179 -> 188; 180 -> 131; 181 -> 159; 182 -> 240; 183 -> 127
  184 -> 186; 185 -> 181; 186 -> 25; 187 -> 86; 188 -> 125; 189 -> 91; 190 -> 41; 191 -> 68
  192 -> 185; 193 -> 62; 194 -> 66; 195 -> 18; 196 -> 48; 197 -> 236; 198 -> 49; 199 -> 64
  200 -> 87; 201 -> 52; 202 -> 216; 203 -> 21; 204 -> 193; 205 -> 182; 206 -> 103; 207 -> 115
  208 -> 101; 209 -> 116; 210 -> 140; 211 -> 223; 212 -> 107; 213 -> 192; 214 -> 244; 215 -> 102
  216 -> 2; 217 -> 56; 218 -> 1; 219 -> 242; 220 -> 211; 221 -> 19; 222 -> 203; 223 -> 119
  224 -> 133; 225 -> 227; 226 -> 37; 227 -> 156; 228 -> 10; 229 -> 32; 230 -> 88; 231 -> 130
  232 -> 27; 233 -> 67; 234 -> 99; 235 -> 228; 236 -> 118; 237 -> 217; 238 -> 43; 239 -> 152
  240 -> 147; 241 -> 92; 242 -> 17; 243 -> 77; 244 -> 53; 245 -> 166; 246 -> 220; 247 -> 202
  248 -> 232; 249 -> 11; 250 -> 254; 251 -> 183; 252 -> 34; 253 -> 250; 254 -> 205
  else -> 69
}

private fun decryptString(indexSeed: Int, keySeed: Int, mask: Int): String {
  // The slot is the XOR of the seed, the mask and a fixed constant, cut to 16 bits, and it must
  // land in 0..5 or the array access throws.
  val index = (indexSeed xor mask xor 0xffffb311.toInt()) and 0xffff
  if (decryptedStrings[index] == null) {
    val chars = encryptedStrings[index]!!.toCharArray()
    val shift = substitutionFor(chars[0].code and 0xff)
    val combined = keySeed xor mask
    // Even positions start from the low byte and odd positions from the second byte of keySeed xor
    // mask, each minus the shift and wrapped into 0..255; a low byte of 10 with a shift of 50
    // gives -40, which becomes 216.
    var evenKey = (combined and 0xff) - shift
    if (evenKey < 0) evenKey += 256
    var oddKey = ((combined and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256
    for (position in chars.indices) {
      if (position % 2 == 0) {
        chars[position] = (chars[position].code xor evenKey).toChar()
        // The key rotates right by three bits within a byte and mixes in the character just
        // produced, so each output depends on all earlier ones of the same parity; for example, a
        // key of 17 rotates to 34 before the XOR.
        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[position].code) and 0xff
      } else {
        chars[position] = (chars[position].code xor oddKey).toChar()
        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[position].code) and 0xff
      }
    }
    // Interning and caching the result lets later calls with the same slot skip the loop.
    decryptedStrings[index] = String(chars).intern()
  }
  return decryptedStrings[index]!!
}

/**
 * Serves as both the documentation target and its own pointer, so dereferencing returns this same
 * instance with its lazily started session.
 */
class ThinClientDocumentationTarget(
  private val provider: ThinClientEditorDocumentationTargetProvider,
  private val editorId: TextControlId,
  private val offset: Int,
  private val initialLifetime: Lifetime? = null,
  private val initialSession: QuickDocSession? = null,
  private val initialElementInfo: QuickDocElementInfo? = null
): DocumentationTarget, Pointer<ThinClientDocumentationTarget> {
  /**
   * Runs the session request on the IO dispatcher.
   */
  private val scope = CoroutineScope(Dispatchers.IO)
  /**
   * Asked of the provider only when no lifetime was passed in, and only on the first read of
   * lifetime.
   */
  private val newLifetime: Lifetime by lazy {
    provider.getNextLifetime()
  }

  /**
   * Started lazily, so no request reaches the host until the first await, and later awaits reuse
   * the same result; the request carries this editor and offset and runs under lifetime.
   */
  private val quickDocSessionAsync: Deferred<QuickDocSession> = scope.async(start = CoroutineStart.LAZY) {
    val request = SessionRequest(editorId, offset)
    getQuickDocHostModel(getProtocolModel(getFrontendProjectSession(provider.project))).startQuickDocSession.startSuspending(lifetime, request)
  }

  override fun createPointer(): ThinClientDocumentationTarget = this
  override fun dereference(): ThinClientDocumentationTarget = this

  val lifetime: Lifetime get() = initialLifetime ?: newLifetime

  private suspend fun tryGetOrCreateQuickDocSession(): QuickDocSession? {
    // A dead lifetime yields null even when a session was passed in, because this check comes
    // first.
    if (lifetime.isNotAlive) return null
    if (initialSession != null) return initialSession
    return quickDocSessionAsync.await()
  }

  private suspend fun tryGetOrCreateQuickDocElementInfo(): QuickDocElementInfo? {
    // Info passed in from resolveLink is returned without checking the lifetime or touching any
    // session.
    if (initialElementInfo != null) return initialElementInfo
    return tryGetOrCreateQuickDocSession()?.initialInfo
  }

  override fun computePresentation(): TargetPresentation {
    // The title is a bundle message whose key is looked up through decryptString.
    return TargetPresentation.builder(PlatformFrontendSplitBundle.message(decryptString(-325577880 - -17428, -325577880 - -16477, 85581843915886L.toInt()))).presentation()
  }

  override fun computeDocumentation(): DocumentationResult {
    // If no element info, no description HTML or no highlighted result comes back, the block ends
    // with null instead of documentation.
    return DocumentationResult.asyncDocumentation {
      val result = tryGetOrCreateQuickDocElementInfo() ?: return@asyncDocumentation null
      val html = result.descriptionHtml ?: return@asyncDocumentation null
      val documentation = RichTextHtmlUtils.highlightAttributedParts(html) ?: return@asyncDocumentation null

      DocumentationResult.documentation(documentation)
    }
  }

  suspend fun resolveLink(url: String): LinkResolveResult? {
    val session = tryGetOrCreateQuickDocSession() ?: return null
    // The fetched info becomes the initial info of a new target that shares this lifetime and
    // session, so showing the linked page starts no new session.
    val newInfo = session.fetchInfoByLink.startSuspending(lifetime, url)
    val target = ThinClientDocumentationTarget(provider, editorId, offset, lifetime, session, newInfo)

    return LinkResolveResult.resolvedTarget(target)
  }
}
