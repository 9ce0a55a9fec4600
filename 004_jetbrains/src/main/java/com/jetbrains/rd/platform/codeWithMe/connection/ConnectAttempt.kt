/*
 * Runs one attempt to get a transport from a TransportCreator and reports the result through a
 * shared CompletableFuture and a ConnectionManager. run makes a nested lifetime and asks the
 * creator to connect. The manager then binds the transport and confirms the binding, and the
 * attempt tries to complete the future. Every failure branch, thrown errors included, goes through
 * onCreatorFinished with the same counter, future and key. Log texts come from a packed string
 * table in the companion object, which decode unmasks on first use and caches by index.
 */
package com.jetbrains.rd.platform.codeWithMe.connection

import com.intellij.openapi.diagnostic.debug
import com.jetbrains.rd.util.lifetime.LifetimeDefinition
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicInteger

/**
 * Represents a single connection attempt for a [TransportCreator].
 */
internal class ConnectAttempt(
  private val lifetimeDefinition: LifetimeDefinition,
  private val connection: TransportCreator,
  private val label: String,
  private val attempt: Int,
  private val manager: ConnectionManager,
  private val future: CompletableFuture<TransportInfo>,
  private val counter: AtomicInteger,
  private val key: String
) {
  /**
   * Four outcomes lead to onCreatorFinished and a return: a null transport, a rejected binding, a
   * future that is already completed, or a thrown error. Only a transport that wins
   * future.complete ends the attempt without calling it.
   */
  suspend fun run() {
    logger.debug { label + decode(1255472488, 1255465455, STRING_KEY) }
    // This lifetime is nested under lifetimeDefinition, so terminating the attempt's lifetime also
    // ends the job lifetime given to connect and onCreatorFinished.
    val currentJobLifetime = lifetimeDefinition.createNested()

    try {
      logger.debug { label + decode(1255472489, -1255466600, STRING_KEY) + connection.name }
      val currentTransport = connection.connect(currentJobLifetime)
      // The ?. is needed because connect may return null, and that case is handled just below.
      logger.info(label + decode(1255472490, 1255468728, STRING_KEY) + currentTransport?.name)

      if (currentTransport == null) {
        logger.debug { label + decode(1255472491, 1255455518, STRING_KEY) }
        onCreatorFinished(counter, manager, future, key, attempt, label, connection, currentJobLifetime)
        logger.debug { label + decode(1255472492, -1255452329, STRING_KEY) }
        return
      }

      // The attempt number is stored on the transport before binding, so it is already set when
      // bindTransport and awaitBinding see the transport.
      currentTransport.attempt = attempt
      manager.bindTransport(label, currentTransport)

      // This call suspends until the manager reports whether the binding under this label holds
      // for this transport; false takes the failure path.
      val isBindingCorrect = manager.awaitBinding(label, currentTransport)

      if (!isBindingCorrect) {
        logger.info(label + decode(1255472493, 1255461734, STRING_KEY) + currentTransport.name +
                    decode(1255472494, -1255463690, STRING_KEY))
        onCreatorFinished(counter, manager, future, key, attempt, label, connection, currentJobLifetime)
        logger.debug { label + decode(1255472495, 1255454408, STRING_KEY) }
        return
      }

      logger.info(label + decode(1255472480, -1255470811, STRING_KEY) + currentTransport.name +
                  decode(1255472481, -1255468838, STRING_KEY))
      // CompletableFuture.complete returns true only for the call that moves the future out of its
      // pending state. False means something else already completed or cancelled it.
      val result = future.complete(currentTransport)
      logger.debug {
        label + decode(1255472482, 1255467652, STRING_KEY) + currentTransport.name +
        decode(1255472483, -1255461815, STRING_KEY) + result
      }

      if (!result) {
        logger.warn(label + decode(1255472484, 1255459207, STRING_KEY) + currentTransport.name +
                    decode(1255472485, -1255460782, STRING_KEY))
        // The losing transport's own lifetime is terminated before the attempt is reported as
        // finished.
        currentTransport.lifetimeDefinition.terminate()
        onCreatorFinished(counter, manager, future, key, attempt, label, connection, currentJobLifetime)
        logger.debug { label + decode(1255472495, 1255454408, STRING_KEY) }
        return
      }

      logger.info(label + decode(1255472486, -1255466986, STRING_KEY) + currentTransport.name)
      logger.debug { label + decode(1255472495, 1255454408, STRING_KEY) }
    } catch (e: Throwable) {
      // The inner try/finally writes the closing debug line even if logging or onCreatorFinished
      // throws. Such a throw still propagates out of run.
      try {
        logger.debug(label + decode(1255472487, 1255471024, STRING_KEY) + connection.name +
                     decode(1255472504, -1255449076, STRING_KEY) + e.message, e)
        onCreatorFinished(counter, manager, future, key, attempt, label, connection, currentJobLifetime)
      } finally {
        logger.debug { label + decode(1255472495, 1255454408, STRING_KEY) }
      }
    }
  }

  private companion object {
    /**
     * toInt keeps only the low 32 bits of the Long literal, and the result is passed as key to
     * every decode call.
     */
    private const val STRING_KEY = 70971295069435L.toInt()

    /**
     * The table is filled once at class initialisation by two unpack calls. The outer call starts
     * writing at the index the inner call returned, so the two blobs fill consecutive slots of the
     * 18-entry table.
     */
    private val encodedStrings: Array<String?> = arrayOfNulls<String>(18).also {
      unpack("", 25, 100, it, unpack("", 21, 48, it, 0))
    }
    /**
     * This cache runs parallel to encodedStrings: slot i holds the unmasked text of
     * encodedStrings[i] after its first request, and later requests for that slot return it
     * directly.
     */
    private val decodedStrings = arrayOfNulls<String>(18)

    // Splits a length-prefixed blob into chunks and unmasks each chunk into the target table.
    private fun unpack(blob: String, firstLength: Int, seed: Int, target: Array<String?>, start: Int): Int {
      var count = start
      var offset = 0
      var length = firstLength
      // After the first chunk, each chunk is preceded by one char whose code gives its length. The
      // loop returns the next free index once offset reaches the blob's end.
      while (true) {
        val chars = blob.substring(offset, offset + length).toCharArray()
        var j = 0
        do {
          // Each char is xored with seed xor a position mask that repeats every 7 chars, so chars
          // j and j+7 get the same mask.
          chars[j] = (chars[j].code xor (seed xor chunkMask(j % 7))).toChar()
          j++
        } while (j < chars.size)
        target[count++] = String(chars).intern()
        offset += length
        if (offset >= blob.length) return count
        // The length prefix is read as a char code, so one chunk can be up to 65535 chars long.
        // offset then steps past the prefix itself.
        length = blob[offset].code
        offset++
      }
    }

    /**
     * These are the position masks for unpack. Positions 0 to 5 have their own values, and 6, the
     * only other value j % 7 can give, falls to else.
     */
    private fun chunkMask(position: Int): Int = when (position) {
      0 -> 66
      1 -> 124
      2 -> 98
      3 -> 121
      4 -> 64
      5 -> 80
      else -> 25
    }

    // Decodes an entry of the packed string table and caches the result.
    private fun decode(id: Int, seed: Int, key: Int): String {
      // The slot comes from id xor key xor a fixed constant, keeping the low 16 bits. It must fall
      // within the 18 entries, or the array access throws.
      val index = (id xor key xor 0x993) and 0xffff
      if (decodedStrings[index] == null) {
        val chars = encodedStrings[index]!!.toCharArray()
        // The first char's low byte, passed through substitute, gives the shift that is subtracted
        // from both starting masks.
        val shift = substitute(chars[0].code and 0xff)
        val mixed = seed xor key
        // Two separate 8-bit masks are used: even positions start from the low byte of seed xor
        // key, and odd positions from the next byte. A negative difference wraps into 0..255, for
        // example 10 - 30 = -20 becomes 236.
        var evenMask = (mixed and 0xff) - shift
        if (evenMask < 0) {
          evenMask += 256
        }
        var oddMask = ((mixed and 0xffff) ushr 8) - shift
        if (oddMask < 0) {
          oddMask += 256
        }
        for (j in chars.indices) {
          if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenMask).toChar()
            // After each char, the mask is rotated right by 3 within 8 bits, for example 0x01
            // becomes 0x20. It is then xored with the char just unmasked, so each output char
            // depends on all earlier chars of the same parity.
            evenMask = (((evenMask ushr 3) or (evenMask shl 5)) xor chars[j].code) and 0xff
          } else {
            chars[j] = (chars[j].code xor oddMask).toChar()
            oddMask = (((oddMask ushr 3) or (oddMask shl 5)) xor chars[j].code) and 0xff
          }
        }
        decodedStrings[index] = String(chars).intern()
      }
      return decodedStrings[index]!!
    }

    /**
     * This byte lookup for decode lists inputs 0 to 254 explicitly. The input 255, the only other
     * value possible after and 0xff, takes the else branch.
     */
    private fun substitute(value: Int): Int = when (value) {
      0 -> 28
      1 -> 247
      2 -> 199
      3 -> 32
      4 -> 193
      5 -> 75
      6 -> 155
      7 -> 127
      8 -> 196
      9 -> 187
      10 -> 39
      11 -> 195
      12 -> 135
      13 -> 237
      14 -> 208
      15 -> 51
      16 -> 170
      17 -> 181
      18 -> 197
      19 -> 241
      20 -> 44
      21 -> 224
      22 -> 2
      23 -> 219
      24 -> 27
      25 -> 91
      26 -> 250
      27 -> 144
      28 -> 88
      29 -> 43
      30 -> 148
      31 -> 9
      32 -> 202
      33 -> 15
      34 -> 66
      35 -> 54
      36 -> 49
      37 -> 76
      38 -> 210
      39 -> 162
      40 -> 213
      41 -> 191
      42 -> 125
      43 -> 105
      44 -> 84
      45 -> 83
      46 -> 222
      47 -> 163
      48 -> 131
      49 -> 114
      50 -> 178
      51 -> 77
      52 -> 171
      53 -> 36
      54 -> 130
      55 -> 145
      56 -> 141
      57 -> 30
      58 -> 17
      59 -> 20
      60 -> 47
      61 -> 116
      62 -> 108
      63 -> 73
      64 -> 128
      65 -> 60
      66 -> 10
      67 -> 87
      68 -> 57
      69 -> 133
      70 -> 255
      71 -> 151
      72 -> 74
      73 -> 245
      74 -> 94
      75 -> 139
      76 -> 223
      77 -> 72
      78 -> 179
      79 -> 0
      80 -> 150
      81 -> 226
      82 -> 239
      83 -> 240
      84 -> 134
      85 -> 190
      86 -> 34
      87 -> 7
      88 -> 123
      89 -> 113
      90 -> 93
      91 -> 198
      92 -> 229
      93 -> 68
      94 -> 90
      95 -> 142
      96 -> 161
      97 -> 233
      98 -> 172
      99 -> 53
      100 -> 234
      101 -> 215
      102 -> 204
      103 -> 184
      104 -> 100
      105 -> 185
      106 -> 124
      107 -> 227
      108 -> 19
      109 -> 79
      110 -> 243
      111 -> 98
      112 -> 5
      113 -> 207
      114 -> 216
      115 -> 119
      116 -> 242
      117 -> 104
      118 -> 29
      119 -> 220
      120 -> 149
      121 -> 71
      122 -> 211
      123 -> 201
      124 -> 38
      125 -> 168
      126 -> 253
      127 -> 18
      128 -> 107
      129 -> 45
      130 -> 37
      131 -> 120
      132 -> 231
      133 -> 206
      134 -> 26
      135 -> 102
      136 -> 64
      137 -> 138
      138 -> 103
      139 -> 209
      140 -> 25
      141 -> 11
      142 -> 48
      143 -> 177
      144 -> 164
      145 -> 21
      146 -> 52
      147 -> 254
      148 -> 67
      149 -> 140
      150 -> 165
      151 -> 63
      152 -> 12
      153 -> 157
      154 -> 42
      155 -> 111
      156 -> 225
      157 -> 46
      158 -> 176
      159 -> 97
      160 -> 40
      161 -> 50
      162 -> 55
      163 -> 59
      164 -> 65
      165 -> 160
      166 -> 110
      167 -> 115
      168 -> 143
      169 -> 167
      170 -> 153
      171 -> 33
      172 -> 214
      173 -> 61
      174 -> 23
      175 -> 118
      176 -> 132
      177 -> 117
      178 -> 154
      179 -> 235
      180 -> 180
      181 -> 31
      182 -> 205
      183 -> 174
      184 -> 3
      185 -> 230
      186 -> 248
      187 -> 238
      188 -> 69
      189 -> 78
      190 -> 86
      191 -> 121
      192 -> 200
      193 -> 246
      194 -> 152
      195 -> 4
      196 -> 122
      197 -> 92
      198 -> 106
      199 -> 6
      200 -> 217
      201 -> 173
      202 -> 8
      203 -> 62
      204 -> 24
      205 -> 13
      206 -> 182
      207 -> 192
      208 -> 244
      209 -> 89
      210 -> 22
      211 -> 183
      212 -> 41
      213 -> 16
      214 -> 56
      215 -> 137
      216 -> 188
      217 -> 251
      218 -> 156
      219 -> 159
      220 -> 81
      221 -> 252
      222 -> 82
      223 -> 96
      224 -> 218
      225 -> 158
      226 -> 189
      227 -> 126
      228 -> 166
      229 -> 58
      230 -> 112
      231 -> 228
      232 -> 1
      233 -> 136
      234 -> 249
      235 -> 95
      236 -> 70
      237 -> 212
      238 -> 221
      239 -> 175
      240 -> 236
      241 -> 99
      242 -> 194
      243 -> 146
      244 -> 14
      245 -> 109
      246 -> 129
      247 -> 101
      248 -> 35
      249 -> 85
      250 -> 169
      251 -> 203
      252 -> 186
      253 -> 80
      254 -> 147
      else -> 232
    }
  }
}
