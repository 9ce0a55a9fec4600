/*
 * Answers an external command-line request to show a dialog by comparing the requested name
 * against strings returned by decodeString. A match either opens the plugin manager configurable
 * or the full settings dialog against the default project, or invokes an action, and in each of
 * these cases returns CliResult.OK. Any other name, including null, goes to showError, which shows
 * an error dialog and returns exit code 1. buildEncryptedStrings fills a 15-slot table from
 * length-prefixed chunks when the file's statics load. decodeString then decodes one slot on first
 * use and caches the interned result in decodedStrings.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.CommonBundle
import com.intellij.ide.CliResult
import com.intellij.ide.actions.ShowSettingsUtilImpl
import com.intellij.ide.plugins.PluginManagerConfigurable
import com.intellij.openapi.components.serviceAsync
import com.intellij.openapi.options.ShowSettingsUtil
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.util.application

suspend fun ShowDialogStarter.processExternalCommandLine(requestedDialog: String?): CliResult {
  return when (requestedDialog) {
    // Each branch calls decodeString afresh, but only the first call per slot does the work and
    // later calls read the cache.
    decodeString(-152423486, -152404867) -> {
      // No open project is involved, so the configurable is edited in the context of the default
      // project.
      val project = application.serviceAsync<ProjectManager>().defaultProject
      val configurable = PluginManagerConfigurable()
      // The finally block releases the configurable's UI resources even when editConfigurable
      // throws.
      try {
        ShowSettingsUtil.getInstance().editConfigurable(project, configurable)
      }
      finally {
        configurable.disposeUIResources()
      }
      CliResult.OK
    }
    decodeString(-152423487, 152425203) -> {
      invokeAction(decodeString(-152423484, 152418063))
      CliResult.OK
    }
    decodeString(-152423488, 152435084) -> {
      invokeAction(decodeString(-152423477, -152411568))
      CliResult.OK
    }
    decodeString(-152423481, 152427901) -> {
      invokeAction(decodeString(-152423478, 152431490))
      CliResult.OK
    }
    decodeString(-152423485, 152411613) -> {
      val project = application.serviceAsync<ProjectManager>().defaultProject
      // The spread operator passes the returned configurable groups as the varargs of
      // showSettingsDialog.
      ShowSettingsUtil.getInstance().showSettingsDialog(project, *ShowSettingsUtilImpl.getConfigurableGroups(project, true))
      CliResult.OK
    }
    else -> {
      // decodeString never returns null, so a null request matches no branch and always lands
      // here.
      showError(requestedDialog)
    }
  }
}

private fun showError(requestedDialog: String?): CliResult {
  // A null request is replaced by a second decoded string so that the message always receives a
  // non-null argument.
  val errorMessage = CodeWithMeUnattendedHostBundle.message(decodeString(-152423479, 152426070),
                                                            requestedDialog ?: decodeString(-152423480, -152421883))
  Messages.showErrorDialog(errorMessage, CommonBundle.message(decodeString(-152423473, 152407416)))
  // The message is returned with code 1 so the caller reports a failure, in addition to the dialog
  // shown to the user.
  return CliResult(1, errorMessage)
}

/**
 * decodeString receives this Long but converts it with toInt, so only its low 32 bits take part in
 * the XORs.
 */
private const val KEY = 111531558338234

/**
 * Both tables have 15 slots, so any index that decodeString derives outside 0..14 throws
 * ArrayIndexOutOfBoundsException.
 */
private val encryptedStrings: Array<String?> = buildEncryptedStrings()
/**
 * A null slot means not yet decoded; two threads may decode the same slot at once, and each then
 * stores an equal interned string.
 */
private val decodedStrings = arrayOfNulls<String>(15)

/**
 * Each char is XORed with index XOR a value that cycles every 7 positions; for example, j = 8
 * gives j % 7 = 1, and with index 19 the mask is 19 xor 101 = 118. Applying the same XOR again
 * restores the input.
 */
private fun decodeChunk(chunk: String, index: Int): CharArray {
  val chars = chunk.toCharArray()
  for (j in chars.indices) {
    val k = index xor when (j % 7) {
      0 -> 86
      1 -> 101
      2 -> 55
      3 -> 49
      4 -> 14
      5 -> 86
      else -> 22
    }
    // The mask is below 128, so the high byte of each 16-bit char passes through unchanged.
    chars[j] = (chars[j].code xor k).toChar()
  }

  return chars
}

// Splits two blobs into length-prefixed chunks: the first blob starts with a chunk of 8 and uses key 19,
// the second starts with a chunk of 2 and uses key 20.
private fun buildEncryptedStrings(): Array<String?> {
  val result = arrayOfNulls<String>(15)
  var index = 0
  var temp = ""
  var currLength = temp.length
  var tmpIndex = -1
  var length = 8
  var key = 19
  while (true) {
    // tmpIndex starts at -1, so this pre-increment skips the length char that precedes each chunk
    // after the first one.
    tmpIndex++
    val part = temp.substring(tmpIndex, tmpIndex + length)
    val s = String(decodeChunk(part, key)) as java.lang.String
    result[index++] = s.intern()
    tmpIndex += length
    // While chars remain, the char after the chunk holds the next chunk's length as its code.
    if (tmpIndex < currLength) {
      length = temp[tmpIndex].code
      continue
    }
    // Key 20 marks the second blob, so reaching its end ends the loop.
    if (key == 20) {
      break
    }

    temp = ""
    currLength = temp.length
    tmpIndex = -1
    length = 2
    key = 20
  }

  return result
}

// The first argument selects the table slot, the second seeds the per-character key stream.
private fun decodeString(prefix: Int, postfix: Int, key: Long = KEY.toLong()): String {
  // The mask keeps 16 bits, but only results 0..14 address the tables.
  val index = (prefix xor key.toInt() xor 0x4d79) and 0xffff
  if (decodedStrings[index] == null) {
    val curr: CharArray = encryptedStrings[index]!!.toCharArray()
    // Only the low byte of the first char picks the seed, so the else branch covers just the value
    // 255.
    val seed = when (curr[0].code and 255) {
      0 -> 35
      1 -> 32
      2 -> 154
      3 -> 226
      4 -> 166
      5 -> 156
      6 -> 224
      7 -> 134
      8 -> 203
      9 -> 20
      10 -> 244
      11 -> 118
      12 -> 217
      13 -> 116
      14 -> 135
      15 -> 254
      16 -> 204
      17 -> 100
      18 -> 243
      19 -> 90
      20 -> 225
      21 -> 55
      22 -> 168
      23 -> 240
      24 -> 82
      25 -> 174
      26 -> 121
      27 -> 239
      28 -> 4
      29 -> 147
      30 -> 194
      31 -> 77
      32 -> 47
      33 -> 67
      34 -> 163
      35 -> 89
      36 -> 236
      37 -> 253
      38 -> 13
      39 -> 97
      40 -> 48
      41 -> 184
      42 -> 186
      43 -> 34
      44 -> 227
      45 -> 177
      46 -> 68
      47 -> 8
      48 -> 160
      49 -> 83
      50 -> 27
      51 -> 94
      52 -> 56
      53 -> 53
      54 -> 122
      55 -> 216
      56 -> 112
      57 -> 128
      58 -> 142
      59 -> 218
      60 -> 1
      61 -> 188
      62 -> 129
      63 -> 26
      64 -> 232
      65 -> 101
      66 -> 202
      67 -> 75
      68 -> 152
      69 -> 247
      70 -> 59
      71 -> 6
      72 -> 185
      73 -> 237
      74 -> 44
      75 -> 29
      76 -> 117
      77 -> 54
      78 -> 88
      79 -> 43
      80 -> 164
      81 -> 42
      82 -> 93
      83 -> 132
      84 -> 52
      85 -> 2
      86 -> 22
      87 -> 25
      88 -> 206
      89 -> 201
      90 -> 176
      91 -> 179
      92 -> 219
      93 -> 95
      94 -> 58
      95 -> 24
      96 -> 229
      97 -> 238
      98 -> 136
      99 -> 159
      100 -> 36
      101 -> 38
      102 -> 143
      103 -> 3
      104 -> 192
      105 -> 19
      106 -> 155
      107 -> 63
      108 -> 234
      109 -> 80
      110 -> 119
      111 -> 23
      112 -> 161
      113 -> 127
      114 -> 28
      115 -> 139
      116 -> 195
      117 -> 241
      118 -> 169
      119 -> 65
      120 -> 98
      121 -> 104
      122 -> 114
      123 -> 30
      124 -> 149
      125 -> 85
      126 -> 33
      127 -> 51
      128 -> 124
      129 -> 105
      130 -> 200
      131 -> 210
      132 -> 99
      133 -> 223
      134 -> 220
      135 -> 208
      136 -> 73
      137 -> 157
      138 -> 182
      139 -> 148
      140 -> 126
      141 -> 198
      142 -> 50
      143 -> 144
      144 -> 7
      145 -> 46
      146 -> 18
      147 -> 251
      148 -> 151
      149 -> 183
      150 -> 190
      151 -> 193
      152 -> 111
      153 -> 37
      154 -> 71
      155 -> 235
      156 -> 115
      157 -> 57
      158 -> 212
      159 -> 197
      160 -> 125
      161 -> 170
      162 -> 150
      163 -> 249
      164 -> 145
      165 -> 207
      166 -> 248
      167 -> 131
      168 -> 107
      169 -> 76
      170 -> 255
      171 -> 69
      172 -> 222
      173 -> 15
      174 -> 10
      175 -> 41
      176 -> 81
      177 -> 196
      178 -> 231
      179 -> 14
      180 -> 171
      181 -> 199
      182 -> 153
      183 -> 146
      184 -> 17
      185 -> 61
      186 -> 180
      187 -> 62
      188 -> 31
      189 -> 213
      190 -> 205
      191 -> 141
      192 -> 209
      193 -> 191
      194 -> 167
      195 -> 137
      196 -> 250
      197 -> 230
      198 -> 49
      199 -> 228
      200 -> 138
      201 -> 108
      202 -> 172
      203 -> 221
      204 -> 11
      205 -> 130
      206 -> 70
      207 -> 120
      208 -> 110
      209 -> 78
      210 -> 92
      211 -> 214
      212 -> 158
      213 -> 9
      214 -> 102
      215 -> 162
      216 -> 0
      217 -> 181
      218 -> 215
      219 -> 45
      220 -> 173
      221 -> 175
      222 -> 165
      223 -> 5
      224 -> 79
      225 -> 233
      226 -> 21
      227 -> 189
      228 -> 211
      229 -> 87
      230 -> 113
      231 -> 187
      232 -> 40
      233 -> 246
      234 -> 86
      235 -> 74
      236 -> 96
      237 -> 106
      238 -> 252
      239 -> 16
      240 -> 12
      241 -> 72
      242 -> 84
      243 -> 66
      244 -> 245
      245 -> 133
      246 -> 64
      247 -> 123
      248 -> 109
      249 -> 103
      250 -> 60
      251 -> 91
      252 -> 242
      253 -> 39
      254 -> 140
      else -> 178
    }
    // key0 and key2 are the low and second bytes of key1 minus the seed, wrapped into 0..255; for
    // example, low = 10 and seed = 35 give -25 + 256 = 231.
    val key1 = postfix xor key.toInt()
    val low = key1 and 255
    var key0 = low - seed
    if (key0 < 0) {
      key0 += 256
    }

    // Kotlin infix calls of equal precedence group left to right, so this is (key1 and 65535) ushr
    // 8.
    val high = key1 and 65535 ushr 8
    var key2 = high - seed
    if (key2 < 0) {
      key2 += 256
    }

    // Even positions use key0 and odd positions use key2. After each char, its key becomes an
    // 8-bit rotate right by 3, XORed with the decoded char and masked to a byte; for example, key0
    // = 1 rotates to 32. Because each key depends on earlier decoded chars, the chars have to be
    // processed in order.
    for (i in curr.indices) {
      val curChar = curr[i]
      if (i % 2 == 0) {
        curr[i] = (curChar.code xor key0).toChar()
        key0 = (key0 ushr 3 or (key0 shl 5) xor curr[i].code and 255)
      }
      else {
        curr[i] = (curChar.code xor key2).toChar()
        key2 = (key2 ushr 3 or (key2 shl 5) xor curr[i].code and 255)
      }
    }

    val s = String(curr) as java.lang.String
    // Caching the interned string means each later call for this slot returns the same instance
    // without decoding again.
    decodedStrings[index] = s.intern()
  }

  // The slot was either filled above or filled earlier, so the non-null assertion holds.
  return decodedStrings[index]!!
}
