/*
 * Runs a periodic keep-alive loop for a TurnClient. Each pass waits refreshDelay, fetches the
 * active allocation and refreshes it when it asks for that. It then re-binds every channel whose
 * peer needs a refresh. Log messages come from a table of encoded strings: the table is unpacked
 * once when the file's properties initialise, and each entry is decoded on first use and then
 * cached. Every call site passes stringKey as the salt.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.jetbrains.rd.util.lifetime.Lifetime
import com.jetbrains.rd.util.lifetime.isAlive
import com.jetbrains.rd.util.lifetime.isNotAlive
import kotlinx.coroutines.delay
import org.ice4j.Transport
import org.ice4j.TransportAddress
import java.util.concurrent.CancellationException
import kotlin.time.Duration

/**
 * Only the low 32 bits take part, because each call site truncates it with toInt() before passing
 * it as the salt.
 */
private val stringKey = 132498807948069L

// Encrypted string table, unpacked once; entries are decrypted lazily by decryptString
private val encryptedStrings: Array<String?> = unpackStrings()
/**
 * Its size matches the 14 slots unpackStrings fills. A slot stays null until decryptString first
 * decodes that entry, and later calls return the same interned string.
 */
private val decryptedStrings = arrayOfNulls<String>(14)

/**
 * Every exception, including coroutine cancellation, is caught and logged, so the caller never
 * sees one and the function simply returns. On the JVM, kotlinx cancellation throws
 * java.util.concurrent.CancellationException, which is the type caught below.
 */
internal suspend fun TurnClient.keepAliveLoop(lifetime: Lifetime, refreshDelay: Duration) {
    try {
        // Set before the first delay, so the flag reads true for the whole time the loop is
        // waiting or working.
        isKeepAliveThreadRunning.set(true)
        TurnClient.logger.info(decryptString(-933087330 - 22019, 933087330 + 16573, stringKey.toInt()))
        // The lifetime is checked before the delay, so a lifetime that ends mid-delay still runs
        // the body one more time.
        while (lifetime.isAlive) {
            // Waiting first means the first refresh happens one refreshDelay after start. If the
            // coroutine is cancelled here, control jumps to the CancellationException handler.
            delay(refreshDelay)
            // This guard skips decoding and concatenating the message when debug logging is off.
            if (TurnClient.logger.isDebugEnabled) {
                TurnClient.logger.debug(decryptString(-933087330 - 22020, 933087330 + 29634, stringKey.toInt()), null)
            }
            val allocation = getActiveAllocationOrNull()
            if (TurnClient.logger.isDebugEnabled) {
                TurnClient.logger.debug(decryptString(-933087330 - 22021, 933087330 + 24719, stringKey.toInt()) + allocation?.relayedAddress, null)
            }
            // A missing or dead allocation is only logged and the loop keeps ticking, so work
            // resumes once a live allocation appears.
            if (allocation == null) {
                TurnClient.logger.info(decryptString(-933087330 - 22022, -933087330 - 37142, stringKey.toInt()))
            }
            else if (allocation.lifetime.isNotAlive) {
                TurnClient.logger.info(decryptString(-933087330 - 22015, 933087330 + 17291, stringKey.toInt()))
            }
            else {
                // This inner try keeps a failed refresh or bind from ending the loop, and the next
                // tick retries. TurnError is caught before Throwable so the more specific handler
                // wins.
                try {
                    // The peer rebinding below runs on every tick with a live allocation, whether
                    // or not a refresh was needed.
                    if (allocation.isRefreshRequired) {
                        refreshAllocation()
                    }
                    if (TurnClient.logger.isDebugEnabled) {
                        TurnClient.logger.debug(decryptString(-933087330 - 22016, 933087330 + 35252, stringKey.toInt()), null)
                    }
                    // If channelBind throws for one peer, the remaining peers are skipped until
                    // the next tick.
                    for (peer in socket.peersByChannel.values) {
                        if (peer.isRefreshRequired) {
                            val channelNumber = peer.channelNumber
                            val peerAddress = TransportAddress(peer.peerAddress, Transport.UDP)
                            // Binds again under the peer's existing channel number, with its
                            // address wrapped as a UDP TransportAddress.
                            channelBind(channelNumber, peerAddress)
                        }
                    }
                } catch (t: TurnError) {
                    TurnClient.logger.error(decryptString(-933087330 - 22018, -933087330 - 31791, stringKey.toInt()) + t.message, t)
                } catch (t: Throwable) {
                    TurnClient.logger.error(decryptString(-933087330 - 22027, -933087330 - 33377, stringKey.toInt()) + t.message, t)
                }
            }
        }
        // Reached only when the lifetime ends normally, with no exception.
        TurnClient.logger.info(decryptString(-933087330 - 22028, -933087330 - 26367, stringKey.toInt()))
    } catch (e: InterruptedException) {
        // Covers blocking code that was interrupted while the loop ran.
        TurnClient.logger.info(decryptString(-933087330 - 22029, -933087330 - 38642, stringKey.toInt()))
    } catch (e: CancellationException) {
        TurnClient.logger.info(decryptString(-933087330 - 22030, 933087330 + 20564, stringKey.toInt()))
    } catch (t: Throwable) {
        // Any other failure outside the inner try ends the loop.
        TurnClient.logger.error(decryptString(-933087330 - 22023, 933087330 + 33685, stringKey.toInt()) + t.message, t)
    }
}

// Splits two packed blocks of length-prefixed segments and XORs each segment with a rolling key
private fun unpackStrings(): Array<String?> {
    // count advances once per decoded segment across both blocks.
    val strings = arrayOfNulls<String>(14)
    var count = 0
    var data = ""
    // Each segment's length is read as a character code, starting from a fixed one for the first
    // segment.
    var segmentLength = '8'.code
    // Each block has its own mask; the second block switches to 111.
    var mask = 38
    // This starts at -1 because each pass pre-increments pos, which also steps over the length
    // character before the segment text.
    var pos = -1
    var secondBlock = false
    while (true) {
        pos++
        val chars = data.substring(pos, pos + segmentLength).toCharArray()
        var index = 0
        do {
            // The per-character key cycles with period seven, so index 8 uses the same key as
            // index 1, and it is combined with the block mask.
            val key = when (index % 7) {
                0 -> 36
                1 -> 124
                2 -> 23
                3 -> 119
                4 -> 28
                5 -> 120
                else -> 106
            }
            // XOR is its own inverse, so applying the same key stream restores the characters.
            chars[index] = (chars[index].code xor (mask xor key)).toChar()
            index++
        } while (index < chars.size)
        strings[count++] = String(chars).intern()
        pos += segmentLength
        // While data remains, the character at pos gives the next segment's length. Otherwise the
        // unpacker switches once to the second block, and after that block it returns.
        if (pos < data.length) {
            segmentLength = data[pos].code
        } else if (!secondBlock) {
            data = ""
            segmentLength = '='.code
            mask = 111
            pos = -1
            secondBlock = true
        } else {
            return strings
        }
    }
}

// Decrypts and caches the table entry selected by id and salt
private fun decryptString(id: Int, seed: Int, salt: Int): String {
    // Only the low 16 bits are kept. Callers must pass id and salt that map into 0 until 14, or
    // the array access fails.
    val index = (id xor salt xor 0x62be) and 0xffff
    if (decryptedStrings[index] == null) {
        // The table entry must be non-null, meaning unpackStrings must have filled that slot.
        val chars = encryptedStrings[index]!!.toCharArray()
        // The low byte of the first character picks a base from a 256-entry substitution, where
        // else covers 255. That first character is decoded along with the rest.
        val base = when (chars[0].code and 0xff) {
            0 -> 70
            1 -> 53
            2 -> 155
            3 -> 6
            4 -> 210
            5 -> 59
            6 -> 130
            7 -> 4
            8 -> 29
            9 -> 176
            10 -> 87
            11 -> 112
            12 -> 98
            13 -> 39
            14 -> 231
            15 -> 96
            16 -> 177
            17 -> 90
            18 -> 203
            19 -> 91
            20 -> 181
            21 -> 178
            22 -> 61
            23 -> 173
            24 -> 212
            25 -> 163
            26 -> 179
            27 -> 46
            28 -> 113
            29 -> 215
            30 -> 233
            31 -> 146
            32 -> 250
            33 -> 166
            34 -> 171
            35 -> 237
            36 -> 241
            37 -> 56
            38 -> 117
            39 -> 236
            40 -> 170
            41 -> 3
            42 -> 225
            43 -> 143
            44 -> 168
            45 -> 192
            46 -> 80
            47 -> 160
            48 -> 240
            49 -> 21
            50 -> 36
            51 -> 17
            52 -> 187
            53 -> 199
            54 -> 42
            55 -> 182
            56 -> 116
            57 -> 253
            58 -> 145
            59 -> 44
            60 -> 13
            61 -> 164
            62 -> 188
            63 -> 134
            64 -> 222
            65 -> 191
            66 -> 248
            67 -> 52
            68 -> 193
            69 -> 214
            70 -> 125
            71 -> 154
            72 -> 120
            73 -> 137
            74 -> 45
            75 -> 186
            76 -> 11
            77 -> 158
            78 -> 95
            79 -> 25
            80 -> 144
            81 -> 195
            82 -> 147
            83 -> 219
            84 -> 72
            85 -> 151
            86 -> 135
            87 -> 207
            88 -> 189
            89 -> 227
            90 -> 126
            91 -> 104
            92 -> 78
            93 -> 142
            94 -> 92
            95 -> 246
            96 -> 200
            97 -> 165
            98 -> 243
            99 -> 73
            100 -> 185
            101 -> 228
            102 -> 16
            103 -> 101
            104 -> 26
            105 -> 196
            106 -> 47
            107 -> 232
            108 -> 35
            109 -> 213
            110 -> 54
            111 -> 57
            112 -> 32
            113 -> 71
            114 -> 94
            115 -> 106
            116 -> 217
            117 -> 89
            118 -> 110
            119 -> 40
            120 -> 174
            121 -> 238
            122 -> 140
            123 -> 114
            124 -> 97
            125 -> 183
            126 -> 37
            127 -> 221
            128 -> 99
            129 -> 119
            130 -> 129
            131 -> 150
            132 -> 28
            133 -> 48
            134 -> 5
            135 -> 23
            136 -> 64
            137 -> 245
            138 -> 132
            139 -> 20
            140 -> 83
            141 -> 63
            142 -> 194
            143 -> 205
            144 -> 190
            145 -> 252
            146 -> 197
            147 -> 81
            148 -> 107
            149 -> 121
            150 -> 15
            151 -> 102
            152 -> 103
            153 -> 86
            154 -> 198
            155 -> 88
            156 -> 161
            157 -> 136
            158 -> 31
            159 -> 249
            160 -> 157
            161 -> 82
            162 -> 30
            163 -> 122
            164 -> 43
            165 -> 79
            166 -> 239
            167 -> 9
            168 -> 167
            169 -> 49
            170 -> 0
            171 -> 22
            172 -> 224
            173 -> 27
            174 -> 218
            175 -> 118
            176 -> 247
            177 -> 159
            178 -> 184
            179 -> 254
            180 -> 33
            181 -> 60
            182 -> 127
            183 -> 226
            184 -> 109
            185 -> 84
            186 -> 41
            187 -> 152
            188 -> 108
            189 -> 128
            190 -> 12
            191 -> 230
            192 -> 93
            193 -> 223
            194 -> 69
            195 -> 2
            196 -> 169
            197 -> 153
            198 -> 133
            199 -> 111
            200 -> 202
            201 -> 100
            202 -> 172
            203 -> 255
            204 -> 131
            205 -> 201
            206 -> 67
            207 -> 76
            208 -> 8
            209 -> 51
            210 -> 85
            211 -> 68
            212 -> 141
            213 -> 10
            214 -> 242
            215 -> 74
            216 -> 75
            217 -> 77
            218 -> 138
            219 -> 58
            220 -> 208
            221 -> 115
            222 -> 124
            223 -> 156
            224 -> 251
            225 -> 7
            226 -> 206
            227 -> 139
            228 -> 105
            229 -> 175
            230 -> 65
            231 -> 38
            232 -> 216
            233 -> 66
            234 -> 34
            235 -> 1
            236 -> 244
            237 -> 235
            238 -> 180
            239 -> 162
            240 -> 149
            241 -> 62
            242 -> 229
            243 -> 204
            244 -> 50
            245 -> 55
            246 -> 148
            247 -> 24
            248 -> 18
            249 -> 220
            250 -> 211
            251 -> 14
            252 -> 209
            253 -> 234
            254 -> 123
            else -> 19
        }
        // The low byte of seed xor salt seeds the even positions and the next byte seeds the odd
        // ones, each minus base and wrapped into 0..255. With a low byte of 16 and a base of 100,
        // 16 − 100 = −84, which wraps to 172.
        val mixed = seed xor salt
        var evenKey = (mixed and 0xff) - base
        if (evenKey < 0) {
            evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - base
        if (oddKey < 0) {
            oddKey += 256
        }
        // Two independent key streams alternate. After each character, its key is rotated right by
        // three within eight bits and XORed with the decoded character. Each key therefore depends
        // on every earlier decoded character of the same parity, so decoding must run left to
        // right. For example, key 1 rotates to 32 before the XOR.
        for (i in chars.indices) {
            if (i % 2 == 0) {
                chars[i] = (chars[i].code xor evenKey).toChar()
                evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
            } else {
                chars[i] = (chars[i].code xor oddKey).toChar()
                oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
            }
        }
        // The entry is cached so each string is decoded at most once per slot.
        decryptedStrings[index] = String(chars).intern()
    }
    return decryptedStrings[index]!!
}
