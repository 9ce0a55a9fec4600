/*
 * Collects the initial text and caret state of a list of text controls for a client session into
 * one patch, then schedules markup recovery for their documents and editors on the application
 * thread. The patch engine must have no active patch. Otherwise the function returns null, and it
 * closes any session left open before it returns or rethrows. Log and assertion messages come from
 * a 17-entry string table that is built when the file loads. Each entry is decoded on first use
 * and cached.
 */
package com.jetbrains.rdserver.editors

import com.intellij.openapi.client.ClientAppSession
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.editor.Document
import com.intellij.openapi.editor.Editor
import com.intellij.util.application
import com.jetbrains.rd.ide.model.RdPatch
import com.jetbrains.rd.ide.model.TextControlId
import com.jetbrains.rd.ide.requests.PatchEngine
import com.jetbrains.rdserver.daemon.BackendMarkupHost
import com.jetbrains.rdserver.document.toSynchronizerOrNull
import com.jetbrains.rdserver.requests.engine

// Encoded string table, filled from length-prefixed XOR-encoded segments
private val encodedStrings: Array<String?> = decodeStringTable()
/**
 * Cache of decoded messages, indexed like encodedStrings; a null slot means the entry has not been
 * decoded yet.
 */
private val decodedStrings = arrayOfNulls<String>(17)

/**
 * The logger category is the BackendEditorHost class, so these warnings appear under that host's
 * logger.
 */
internal val LOG : Logger = Logger.getInstance(BackendEditorHost::class.java)

/**
 * Returns the accumulated patch, or null when another patch was already active; any failure is
 * logged and rethrown after open sessions are closed.
 */
suspend fun ClientAppSession.getEditorStates(ids : List<TextControlId>) : RdPatch? {

    // toInt keeps only the low 32 bits of the long; the same key is passed to every message lookup
    // in this function.
    val stringKey = 65735272527426L.toInt()

    // The message lambda runs only when JVM assertions are enabled; without them an empty list
    // proceeds and yields a session with nothing added.
    assert (ids.isNotEmpty()) { decryptString(798063751, -798058981, stringKey) }

    LOG.warn(decryptString(798063750, 798043460, stringKey) + clientId + decryptString(798063749, -798041629, stringKey) + ids)

    val initialPatch : RdPatch?

    try {
        val editorProtocolModel = BackendEditorHost.getInstance(this@getEditorStates)

        val patchEngine = this.engine
        val sessionName = decryptString(798063748, 798054672, stringKey)
        // The soft assertion only reports an active patch; the branch below is what actually
        // decides whether a session is opened.
        patchEngine.softAssertThereIsNoActivePatch(decryptString(798063747, 798035774, stringKey))

        // A patch that is still active prevents opening a new session
        if (patchEngine.hasActivePatch) {
            // Returning null tells the caller that no initial state was captured for these
            // controls.
            initialPatch = null
        }
        else {
            initialPatch = try {
                // use closes the accumulating session when the block exits, whether normally or by
                // exception.
                patchEngine.openAccumulatingSession(false, sessionName).use {
                    logAllExceptions {

                        it.session.changeScope {
                            ids.forEach {
                                val editorId = it.documentId
                                // An id whose document has no synchronizer is skipped entirely, so
                                // neither its text nor its caret goes into the patch.
                                val synchronizer = editorId.toSynchronizerOrNull(this@getEditorStates) ?: return@forEach
                                synchronizer.sendInitialTextChange()

                                // The caret state for an id is sent after that id's text change;
                                // an id with a document synchronizer but no editor synchronizer
                                // contributes text only.
                                editorProtocolModel.tryGetSynchronizer(it)?.sendInitialCaretState() ?: return@forEach
                            }
                        }
                    }

                    // The patch is read inside the use block, before the session is closed.
                    it.session.patch
                }
            }
            catch(e:Throwable){

                // Close any patch session that is still open
                if(patchEngine.hasActivePatch)  {
                    // A session still active after use means some session was left open; it is
                    // reported as an error before cleanup.
                    Logger.getInstance(PatchEngine::class.java).error(decryptString(798063758, 798053194, stringKey))

                    // Closes sessions one by one until none are active, so nested leftovers are
                    // all closed before the original exception is rethrown.
                    while (patchEngine.hasActivePatch) {
                        patchEngine.closeCurrentSession(decryptString(798063757, -798036241, stringKey) + sessionName)
                    }
                }

                throw e
            }

            // Close any patch session that is still open
            if(patchEngine.hasActivePatch) {
                // The same cleanup runs on the success path, so the engine is left with no active
                // patch whenever a patch is returned.
                Logger.getInstance(PatchEngine::class.java).error(decryptString(798063744, 798035334, stringKey))

                while (patchEngine.hasActivePatch) {
                    patchEngine.closeCurrentSession(decryptString(798063759, 798060989, stringKey) + sessionName)
                }
            }
        }

        // Markup recovery is queued, not awaited, so the patch may be returned before any markup
        // is restored.
        application.invokeLater {

            // The session can be disposed between queuing and running, and then nothing is
            // recovered.
            if(this.isDisposed) return@invokeLater

            // Sets collapse ids that share a document or editor, so each one has its markup
            // recovered once.
            val documents = HashSet<Document>()
            val editors = HashSet<Editor>()

            ids.forEach {

                val documentId = it.documentId
                val synchronizer = documentId.toSynchronizerOrNull(this) ?: return@forEach
                documents += synchronizer.document

                // Document markup is still recovered for an id that has no editor synchronizer.
                val editorSynchronizer = editorProtocolModel.tryGetSynchronizer(it) ?: return@forEach
                editors += editorSynchronizer.editor
            }

            val markupHost = BackendMarkupHost.getInstance(this)

            for (document in documents) {
                // Contributors for documents are looked up per project, so a document is recovered
                // once for each project session that has a contributor.
                for (projectSession in this.projectSessions) {
                    markupHost.getContributor(document, projectSession.project)?.recoverMarkupState()
                }
            }

            for (editor in editors) {
                val contributor = markupHost.getContributor(editor)
                // An editor without a contributor is simply skipped.
                contributor?.recoverMarkupState() ?: continue
            }
        }
    }
    catch(e:Throwable){
        // Logs and rethrows, so failures still reach the caller.
        LOG.warn(decryptString(798063755, 798032298, stringKey))
        throw e
    }

    LOG.warn(decryptString(798063756, 798048574, stringKey))

    return initialPatch
}

/**
 * Decodes two segments into one 17-slot table; the second segment starts at the slot count
 * returned by the first.
 */
private fun decodeStringTable() : Array<String?> {
    val table = arrayOfNulls<String>(17)
    val count = decodeSegment("", 27, 35, table, 0)
    decodeSegment("", 13, 98, table, count)
    return table
}

// Each entry after the first is preceded by a char holding its length
private fun decodeSegment(data : String, firstLength : Int, segmentKey : Int, table : Array<String?>, start : Int) : Int {
    var count = start
    var length = firstLength
    var position = -1
    while (true) {
        position++
        val chars = data.substring(position, position + length).toCharArray()
        for (j in chars.indices) {
            val mask = when (j % 7) {
                0 -> 83
                1 -> 17
                2 -> 48
                3 -> 81
                4 -> 4
                5 -> 73
                else -> 89
            }
            chars[j] = (chars[j].code xor (segmentKey xor mask)).toChar()
        }
        table[count++] = String(chars).intern()
        position += length
        if (position >= data.length) return count
        length = data[position].code
    }
}

/**
 * Turns a call-site id and key into a table slot, decodes that slot once, and caches the result
 * for later calls.
 */
private fun decryptString(id : Int, mixKey : Int, key : Int) : String {
    // The index must land within the 17-slot table; the mask limits it to 16 bits but does not
    // check that range.
    val index = (id xor key xor 0xac5) and 0xffff
    decodedStrings[index]?.let { return it }

    // The shift is chosen from the low byte of the first encoded char; byte 255 falls through to
    // the else branch.
    val chars = encodedStrings[index]!!.toCharArray()
    val shift = when (chars[0].code and 0xff) {
        0 -> 202
        1 -> 158
        2 -> 22
        3 -> 96
        4 -> 128
        5 -> 120
        6 -> 83
        7 -> 53
        8 -> 164
        9 -> 239
        10 -> 169
        11 -> 67
        12 -> 100
        13 -> 220
        14 -> 227
        15 -> 5
        16 -> 203
        17 -> 45
        18 -> 222
        19 -> 242
        20 -> 122
        21 -> 48
        22 -> 143
        23 -> 188
        24 -> 112
        25 -> 155
        26 -> 218
        27 -> 209
        28 -> 252
        29 -> 144
        30 -> 124
        31 -> 217
        32 -> 172
        33 -> 31
        34 -> 39
        35 -> 12
        36 -> 208
        37 -> 59
        38 -> 49
        39 -> 237
        40 -> 43
        41 -> 111
        42 -> 153
        43 -> 92
        44 -> 142
        45 -> 229
        46 -> 66
        47 -> 186
        48 -> 205
        49 -> 207
        50 -> 110
        51 -> 108
        52 -> 171
        53 -> 159
        54 -> 141
        55 -> 255
        56 -> 109
        57 -> 126
        58 -> 129
        59 -> 51
        60 -> 47
        61 -> 225
        62 -> 58
        63 -> 191
        64 -> 72
        65 -> 101
        66 -> 163
        67 -> 64
        68 -> 76
        69 -> 69
        70 -> 223
        71 -> 63
        72 -> 97
        73 -> 13
        74 -> 114
        75 -> 36
        76 -> 253
        77 -> 117
        78 -> 19
        79 -> 249
        80 -> 147
        81 -> 167
        82 -> 230
        83 -> 196
        84 -> 27
        85 -> 121
        86 -> 18
        87 -> 71
        88 -> 26
        89 -> 148
        90 -> 181
        91 -> 29
        92 -> 193
        93 -> 6
        94 -> 219
        95 -> 170
        96 -> 174
        97 -> 199
        98 -> 38
        99 -> 201
        100 -> 20
        101 -> 125
        102 -> 247
        103 -> 135
        104 -> 175
        105 -> 68
        106 -> 41
        107 -> 40
        108 -> 240
        109 -> 233
        110 -> 195
        111 -> 70
        112 -> 119
        113 -> 134
        114 -> 14
        115 -> 98
        116 -> 24
        117 -> 231
        118 -> 105
        119 -> 154
        120 -> 160
        121 -> 145
        122 -> 17
        123 -> 243
        124 -> 89
        125 -> 115
        126 -> 23
        127 -> 91
        128 -> 28
        129 -> 102
        130 -> 16
        131 -> 149
        132 -> 1
        133 -> 55
        134 -> 192
        135 -> 197
        136 -> 8
        137 -> 34
        138 -> 79
        139 -> 57
        140 -> 216
        141 -> 236
        142 -> 246
        143 -> 33
        144 -> 86
        145 -> 215
        146 -> 44
        147 -> 87
        148 -> 56
        149 -> 61
        150 -> 200
        151 -> 198
        152 -> 248
        153 -> 131
        154 -> 213
        155 -> 74
        156 -> 2
        157 -> 113
        158 -> 190
        159 -> 88
        160 -> 182
        161 -> 62
        162 -> 77
        163 -> 11
        164 -> 210
        165 -> 107
        166 -> 234
        167 -> 130
        168 -> 137
        169 -> 250
        170 -> 54
        171 -> 123
        172 -> 232
        173 -> 173
        174 -> 7
        175 -> 184
        176 -> 185
        177 -> 35
        178 -> 37
        179 -> 80
        180 -> 157
        181 -> 180
        182 -> 179
        183 -> 224
        184 -> 168
        185 -> 81
        186 -> 82
        187 -> 133
        188 -> 10
        189 -> 127
        190 -> 95
        191 -> 4
        192 -> 214
        193 -> 206
        194 -> 176
        195 -> 244
        196 -> 65
        197 -> 75
        198 -> 50
        199 -> 165
        200 -> 177
        201 -> 73
        202 -> 189
        203 -> 90
        204 -> 15
        205 -> 212
        206 -> 254
        207 -> 251
        208 -> 178
        209 -> 166
        210 -> 116
        211 -> 228
        212 -> 104
        213 -> 0
        214 -> 42
        215 -> 99
        216 -> 136
        217 -> 152
        218 -> 187
        219 -> 183
        220 -> 238
        221 -> 93
        222 -> 21
        223 -> 156
        224 -> 162
        225 -> 204
        226 -> 139
        227 -> 3
        228 -> 221
        229 -> 151
        230 -> 46
        231 -> 103
        232 -> 140
        233 -> 106
        234 -> 94
        235 -> 194
        236 -> 118
        237 -> 132
        238 -> 85
        239 -> 245
        240 -> 235
        241 -> 25
        242 -> 60
        243 -> 30
        244 -> 150
        245 -> 211
        246 -> 84
        247 -> 161
        248 -> 32
        249 -> 241
        250 -> 9
        251 -> 52
        252 -> 226
        253 -> 78
        254 -> 138
        else -> 146
    }

    val mixed = mixKey xor key
    // Subtracting the shift wraps modulo 256; for example, 10 - 30 = -20 becomes 236.
    var evenKey = (mixed and 0xff) - shift
    if (evenKey < 0) evenKey += 256
    // The odd-position key starts from the second byte of mixed, and the even-position key from
    // the first.
    var oddKey = ((mixed and 0xffff) ushr 8) - shift
    if (oddKey < 0) oddKey += 256

    // Even and odd positions use separate running keys, so each decoded char changes only the key
    // for its own parity.
    for (j in chars.indices) {
        if (j % 2 == 0) {
            chars[j] = (chars[j].code xor evenKey).toChar()
            // This is an 8-bit right rotation by 3 followed by an XOR with the decoded char; for
            // example, key 1 rotates to 32.
            evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[j].code) and 0xff
        }
        else {
            chars[j] = (chars[j].code xor oddKey).toChar()
            oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[j].code) and 0xff
        }
    }

    // Interning and caching make repeated lookups of the same index return one shared instance
    // without decoding again.
    val decoded = String(chars).intern()
    decodedStrings[index] = decoded
    return decoded
}
