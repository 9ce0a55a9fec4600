/*
 * Rebuilds a remote directory version under outputPath from local block maps plus downloaded
 * chunks. merge fetches three resources on one pool: a size header, a compressed remote block map
 * and a compressed list of referenced chunks. It checks the header's digest and each payload's
 * byte count, then decompresses and decodes the payloads with ProtoBuf. It then works out per file
 * which chunks must come from the network. Files are created, chunks downloaded and local ranges
 * copied in three phases, each fully joined before the next starts. Messages come from a companion
 * string table that is decoded lazily and cached.
 */
package com.jetbrains.rd.platform.codeWithMe.blockmap

import com.jetbrains.rd.platform.codeWithMe.blockmap.misc.decompress
import java.nio.charset.StandardCharsets
import java.nio.file.Paths
import java.security.MessageDigest
import java.util.Base64
import java.util.concurrent.ForkJoinPool
import kotlinx.serialization.decodeFromByteArray
import kotlinx.serialization.protobuf.ProtoBuf

/**
 * localDirs is handed both to createLocalBlockMaps and to every copy task; NET_PARALLELISM sizes
 * the pool used for all downloads, and WRITE_PARALLELISM sizes the copy pool, with twice that for
 * file creation.
 */
class DirMerger(
    private val localDirs: Map<String, DirBlockMap>,
    private val desiredVersion: DesiredVersion,
    private val outputPath: String,
    private val NET_PARALLELISM: Int = 3,
    private val WRITE_PARALLELISM: Int = 5
) {
    fun merge() {
        val start = System.currentTimeMillis()
        // With the default of 3 threads, the three initial downloads can all run at once; the same
        // pool later runs the per-file NetFileTasks.
        val pool = ForkJoinPool(NET_PARALLELISM)
        val releaseGetter = ReleaseGetter(desiredVersion)

        // submit returns at once, so these downloads overlap with createLocalBlockMaps below; each
        // get call later blocks until its bytes arrive.
        val sizesTask = DownloadFile(decryptString(796996822, -796992906, -796985477), releaseGetter)
        pool.submit(sizesTask)

        val remoteMapTask = DownloadFile(decryptString(796996817, 796990967, -796985477), releaseGetter)
        pool.submit(remoteMapTask)

        val referencedChunksTask = DownloadFile(decryptString(796996816, -796995217, -796985477), releaseGetter)
        pool.submit(referencedChunksTask)

        val mapOfFileToDownload = mutableMapOf<FileInfo, MutableList<Chunk>>()
        val localChunkMaps = createLocalBlockMaps(localDirs)

        // The first pair describes the remote block map and the second the referenced chunk list,
        // each as (uncompressed, compressed) byte counts.
        val pairSizes = getSizes(sizesTask)
        val (uncompSize, compSize) = pairSizes.first
        val (uncompDiffSize, compDiffSize) = pairSizes.second

        val remoteMapBytes = remoteMapTask.get()

        // The downloaded length must match the header's compressed size exactly before the buffer,
        // sized from the header, is decompressed into.
        if (remoteMapBytes.size != compSize) {
            throw RuntimeException(decryptString(796996819, -797014230, -796985477))
        }

        val uncompressedRemoteBySize = ByteArray(uncompSize)
        decompress(remoteMapBytes, uncompressedRemoteBySize)
        val remoteMap = ProtoBuf.decodeFromByteArray(DirBlockMap.serializer(), uncompressedRemoteBySize)

        // normalize resolves ".." segments, so a name like "a/../../etc" under "/out" becomes
        // "/etc" and fails startsWith; a name that normalizes to the base itself, such as "." or
        // an empty name, is rejected too.
        val outputBase = Paths.get(outputPath).toAbsolutePath().normalize()
        for (fileInfo in remoteMap.fileInfos) {
            val target = Paths.get(outputPath, fileInfo.name).toAbsolutePath().normalize()
            if (target == outputBase || !target.startsWith(outputBase)) {
                throw RuntimeException("File name points outside the output directory: " + fileInfo.name)
            }
            // A missing file and its parent directories are created before findRemoteChunks runs
            // for it.
            val file = Paths.get(outputPath, fileInfo.name).toFile()
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                file.createNewFile()
            }
            // Each file's list is kept even when empty; only files with a non-empty list get a
            // NetFileTask later.
            mapOfFileToDownload[fileInfo] = findRemoteChunks(remoteMap, fileInfo, localChunkMaps)
        }

        val remoteDiffBytes = referencedChunksTask.get()
        // Same exact-length check as for the remote map, using the second header pair.
        if (remoteDiffBytes.size != compDiffSize) {
            throw RuntimeException(decryptString(796996818, -796992647, -796985477))
        }

        val uncompressedDiff = ByteArray(uncompDiffSize)
        decompress(remoteDiffBytes, uncompressedDiff)
        val referencedChunks = ProtoBuf.decodeFromByteArray<List<Chunk>>(uncompressedDiff)
        // Keyed by hash, so if two referenced chunks share a hash the later one wins; every
        // NetFileTask receives this shared map.
        val referencedToBeExecuted = referencedChunks.associateBy { it.hash }

        // Elapsed milliseconds divided by 1000.0f print as seconds, for example 1530 ms prints as
        // 1.53.
        println(decryptString(796996829, -797005605, -796985477) + (System.currentTimeMillis() - start) / 1000.0f + "")
        var prev = System.currentTimeMillis()

        // Create all empty files
        val createFilesPool = ForkJoinPool(WRITE_PARALLELISM * 2)
        // With the default WRITE_PARALLELISM of 5 this pool has 10 threads; joining every task
        // ensures all files exist before any download writes into them.
        val createFileTasksList = remoteMap.fileInfos.map { fileInfo ->
            createFilesPool.submit(
                CreateFileTask(
                    fileInfo,
                    outputPath
                )
            )
        }
        createFileTasksList.forEach { it.join() }

        println(decryptString(796996828, -797005252, -796985477) + (System.currentTimeMillis() - prev) / 1000.0f + "")
        prev = System.currentTimeMillis()

        // Download chunks
        mapOfFileToDownload.filter { it.value.isNotEmpty() }.map { (fileInfo, chunkList) ->
            pool.submit(
                NetFileTask(
                    fileInfo, chunkList, referencedToBeExecuted, releaseGetter, outputPath
                )
            )
        }.forEach { it.join() }

        // The download phase is joined above, so every NetFileTask has finished before local
        // ranges are copied.
        println(decryptString(796996831, 797012616, -796985477) + (System.currentTimeMillis() - prev) / 1000.0f + "")
        prev = System.currentTimeMillis()

        val copyRangePool = ForkJoinPool(WRITE_PARALLELISM)

        // Every remote file gets a copy task, including files whose chunks were all downloaded.
        val copyRangeTasksList = remoteMap.fileInfos.map { fileInfo ->
            copyRangePool.submit(
                CopyChunksFromFileTask(
                    localDirs, remoteMap, localChunkMaps, fileInfo, outputPath
                )
            )
        }
        copyRangeTasksList.forEach { it.join() }

        println(decryptString(796996830, -797006260, -796985477) + (System.currentTimeMillis() - prev) / 1000.0f + "")
    }

    /**
     * The header is five ';'-separated fields: four integers and a Base64 digest of those four
     * concatenated without separators. For example "10;4;8;3;<digest>" yields ((10, 4), (8, 3)); a
     * non-numeric field makes toInt throw NumberFormatException.
     */
    private fun getSizes(bytesFileTask: DownloadFile): Pair<Pair<Int, Int>, Pair<Int, Int>> {
        val header = bytesFileTask.get().toString(StandardCharsets.UTF_8).split(';')
        if (header.size != 5) {
            throw RuntimeException(decryptString(-1917437378, -1917445204, 1917450654))
        }
        val hash = Base64.getEncoder().encodeToString(
            MessageDigest.getInstance(decryptString(-1917437377, -1917435738, 1917450654)).digest(
                "${header[0]}${header[1]}${header[2]}${header[3]}".toByteArray(Charsets.UTF_8)
            )
        )
        // Any mismatch between the recomputed digest and the fifth field aborts before the sizes
        // are used.
        if (hash != header[4]) {
            throw RuntimeException(decryptString(-1917437407, 1917433161, 1917450654))
        }
        return Pair(
            Pair(header[0].toInt(), header[1].toInt()),
            Pair(header[2].toInt(), header[3].toInt())
        )
    }

    companion object {
        /**
         * Cycled by position j % 7 and XORed with the per-source key while the packed chunks are
         * unpacked in init.
         */
        private val CHUNK_KEYS = intArrayOf(61, 52, 12, 104, 122, 14, 66)
        /**
         * Has 256 entries, indexed by the low 8 bits of an encoded string's first character; the
         * value found is subtracted from both starting keys in decryptString.
         */
        private val INVERSE_TABLE = intArrayOf(
            0xdf, 0x1f, 0xe9, 0x4c, 0x50, 0x28, 0x0f, 0xb0, 0xac, 0x94, 0xe2, 0x6c,
            0xce, 0xa8, 0x40, 0x92, 0xbc, 0x9b, 0x79, 0xc6, 0x88, 0x66, 0xb9, 0xe3,
            0x30, 0xa9, 0x5e, 0x23, 0x65, 0xf8, 0x56, 0x74, 0x15, 0xc9, 0xab, 0x73,
            0x95, 0x57, 0x8a, 0x3c, 0x16, 0x32, 0x93, 0x2f, 0x2d, 0xcc, 0x46, 0x3e,
            0xea, 0xc1, 0x6b, 0x87, 0xa3, 0xad, 0x81, 0xa1, 0x75, 0xcd, 0xae, 0x01,
            0xfc, 0x82, 0x7a, 0xf5, 0xb7, 0x43, 0x77, 0x4e, 0x18, 0x4b, 0xde, 0xd6,
            0x8f, 0x21, 0x9f, 0x1e, 0xd8, 0xc0, 0x76, 0x09, 0x62, 0x59, 0x0d, 0x1a,
            0x5b, 0xfe, 0x0a, 0x2c, 0xe8, 0x45, 0xee, 0xbd, 0x96, 0x72, 0x33, 0xa4,
            0x8e, 0xc2, 0x60, 0x08, 0xa5, 0xef, 0x07, 0x38, 0x00, 0xd2, 0x71, 0xc5,
            0x7f, 0xf3, 0x25, 0x8b, 0x04, 0xf6, 0x03, 0x55, 0x49, 0x12, 0x24, 0x37,
            0x6f, 0x91, 0x4d, 0xf2, 0xfa, 0x8c, 0x70, 0x13, 0x1b, 0xa2, 0xd5, 0x0e,
            0xf4, 0x3f, 0xd3, 0x6e, 0x26, 0x47, 0xbb, 0xb4, 0x84, 0x54, 0xe7, 0xb2,
            0x7b, 0x58, 0x3b, 0x14, 0x5a, 0x3d, 0x10, 0xdd, 0xf9, 0xe6, 0x1c, 0x7c,
            0x1d, 0xf7, 0xb3, 0xe4, 0x48, 0x89, 0x7e, 0xa0, 0xba, 0xb5, 0xed, 0xbf,
            0x5c, 0x53, 0xd7, 0x27, 0x68, 0x9e, 0xb6, 0xd0, 0xe0, 0x9a, 0xfd, 0xd1,
            0xfb, 0x52, 0x31, 0x22, 0xb1, 0xe1, 0xcb, 0x69, 0x4a, 0xff, 0xd9, 0xaf,
            0x11, 0xbe, 0x0c, 0x2b, 0xcf, 0x97, 0x36, 0x90, 0x85, 0x2a, 0xc7, 0x44,
            0x99, 0x61, 0x9c, 0x80, 0xaa, 0x8d, 0x4f, 0x6d, 0x7d, 0x51, 0x05, 0x3a,
            0xda, 0x17, 0xc3, 0xb8, 0x20, 0x6a, 0x02, 0x34, 0x41, 0xca, 0x78, 0xa7,
            0x9d, 0x0b, 0xf0, 0x35, 0x06, 0x2e, 0x19, 0xc8, 0x42, 0x63, 0xdb, 0x5f,
            0x98, 0xf1, 0x5d, 0x64, 0x83, 0xeb, 0xdc, 0x86, 0x39, 0xc4, 0xd4, 0xe5,
            0x29, 0xec, 0xa6, 0x67
        )
        /**
         * Both arrays have 18 slots: encodedStrings is filled once in init, and decodedStrings
         * caches the result for the same index.
         */
        private val encodedStrings: Array<String?>
        private val decodedStrings: Array<String?>

        /**
         * Each source is read as a sequence of chunks. The character just before a chunk gives its
         * length, except for the first chunk, whose length is fixed (9 or 13). pos starts at -1
         * and is incremented past that length character before each substring. When a source is
         * used up, the second source is loaded with its own length and key, and the loop stops
         * after that one.
         */
        init {
            val strings = arrayOfNulls<String>(18)
            var count = 0
            // Two packed sources; each holds chunks prefixed by their length
            var packed = ""
            var chunkLength = 9
            var key = 91
            var pos = -1
            var lastSource = false
            while (true) {
                pos++
                val chars = packed.substring(pos, pos + chunkLength).toCharArray()
                var j = 0
                do {
                    chars[j] = (chars[j].code xor (key xor CHUNK_KEYS[j % 7])).toChar()
                    j++
                } while (j < chars.size)
                strings[count++] = String(chars).intern()
                pos += chunkLength
                if (pos < packed.length) {
                    chunkLength = packed[pos].code
                    continue
                }
                if (lastSource) break
                packed = ""
                chunkLength = 13
                key = 123
                pos = -1
                lastSource = true
            }
            encodedStrings = strings
            decodedStrings = arrayOfNulls(18)
        }

        // Decodes the string in the slot selected by id and key, caching the result
        private fun decryptString(id: Int, seed: Int, key: Int): String {
            // Only the low 16 bits are kept, and the result must fall in 0..17 or the array access
            // throws.
            val index = (id xor key xor 0xffffc3ae.toInt()) and 0xffff
            if (decodedStrings[index] == null) {
                val chars = encodedStrings[index]!!.toCharArray()
                // The even key starts from the low byte of seed xor key and the odd key from the
                // next byte, both minus shift and wrapped into 0..255. For example, a low byte of
                // 0x10 with shift 0x20 gives -16 + 256 = 240.
                val shift = INVERSE_TABLE[chars[0].code and 0xff]
                val mixed = seed xor key
                var evenKey = (mixed and 0xff) - shift
                if (evenKey < 0) {
                    evenKey += 256
                }
                var oddKey = ((mixed and 0xffff) ushr 8) - shift
                if (oddKey < 0) {
                    oddKey += 256
                }
                // Even and odd positions keep separate key chains. After each character is
                // decoded, its key is rotated right by 3 within 8 bits, then XORed with the
                // decoded character and masked back to one byte, so each output depends on every
                // earlier character in its chain.
                for (i in chars.indices) {
                    if (i % 2 == 0) {
                        chars[i] = (chars[i].code xor evenKey).toChar()
                        evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[i].code) and 0xff
                    } else {
                        chars[i] = (chars[i].code xor oddKey).toChar()
                        oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[i].code) and 0xff
                    }
                }
                // Later calls with the same index skip decoding and return the cached string.
                decodedStrings[index] = String(chars).intern()
            }
            return decodedStrings[index]!!
        }

        /**
         * Returns its argument unchanged.
         */
        private fun passThrough(e: RuntimeException): RuntimeException {
            return e
        }
    }
}
