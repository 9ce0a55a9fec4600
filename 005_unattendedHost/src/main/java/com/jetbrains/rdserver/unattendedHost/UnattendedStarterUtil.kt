/*
 * Prepares and launches the IDE as an unattended remote-development host. premain runs first: it
 * reads a UI setting through a reflective call, may override the new-UI mode for this session, and
 * sets needsToStoreNewUiInStart when that override must be saved. start then applies initial
 * settings through further reflective calls and checks the install path. If the flag is set, it
 * saves the UI choice on the EDT. Finally it parses the port and listen-address options, records
 * restart arguments, initialises the host and prints its direct connection link. Most text the
 * code uses is stored encoded and produced on demand by decodeString, which caches each result by
 * slot.
 */
package com.jetbrains.rdserver.unattendedHost

import com.intellij.openapi.application.EDT
import com.intellij.openapi.application.ModalityState
import com.intellij.openapi.application.PathManager
import com.intellij.openapi.application.asContextElement
import com.intellij.openapi.diagnostic.Logger
import com.intellij.ui.ExperimentalUI
import com.intellij.ui.IconManager
import com.intellij.ui.NewUiValue
import com.intellij.util.application
import com.intellij.util.Restarter
import com.jetbrains.codeWithMe.model.ReflectiveCalls
import com.jetbrains.rdserver.ports.FixedPort
import com.jetbrains.rdserver.ports.HostPort
import java.lang.reflect.InvocationTargetException
import java.net.InetAddress
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.cli.DefaultParser
import org.apache.commons.cli.Option
import org.apache.commons.cli.Options

/**
 * The only mutable state shared between calls is the string cache and needsToStoreNewUiInStart, so
 * premain must run before start for a UI override to be persisted.
 */
object UnattendedStarterUtil {
    // Per-string shift, selected by the low byte of the first encoded char
    private val byteShifts = intArrayOf(
        33, 214, 146, 245, 101, 168, 165, 76, 106, 114, 134, 37, 50, 124, 75, 177,
        219, 226, 192, 235, 87, 166, 164, 121, 78, 93, 176, 5, 199, 109, 151, 89,
        110, 95, 127, 28, 52, 207, 215, 83, 21, 248, 105, 7, 3, 29, 53, 180,
        123, 58, 54, 148, 203, 173, 251, 82, 24, 107, 115, 48, 244, 187, 113, 208,
        46, 69, 112, 22, 144, 92, 202, 61, 149, 241, 250, 67, 103, 234, 26, 63,
        86, 228, 25, 172, 201, 161, 246, 191, 12, 18, 81, 186, 221, 140, 73, 23,
        100, 232, 97, 249, 185, 62, 231, 71, 96, 137, 170, 129, 0, 91, 90, 36,
        43, 77, 60, 74, 163, 242, 236, 224, 32, 252, 254, 98, 133, 156, 193, 70,
        136, 34, 142, 197, 11, 205, 15, 99, 204, 243, 190, 44, 184, 225, 88, 147,
        230, 104, 218, 227, 9, 68, 55, 65, 35, 212, 239, 174, 195, 211, 10, 210,
        216, 237, 72, 233, 157, 200, 117, 198, 169, 85, 4, 183, 179, 6, 64, 253,
        40, 229, 8, 125, 57, 182, 196, 30, 153, 141, 154, 255, 94, 120, 66, 14,
        217, 171, 119, 16, 138, 139, 84, 238, 20, 155, 145, 31, 27, 159, 122, 213,
        167, 45, 79, 1, 59, 223, 175, 2, 247, 13, 181, 116, 39, 150, 108, 160,
        178, 143, 222, 126, 17, 206, 240, 152, 51, 118, 56, 162, 47, 102, 135, 80,
        188, 131, 132, 111, 38, 209, 128, 130, 194, 220, 19, 42, 158, 41, 49, 189
    )

    // Strings are stored encoded and decoded on first use
    private val packedStrings: Array<String?> = arrayOfNulls<String>(29).also { target ->
        val count = unpackBlob("", 25, 24, target, 0)
        // The second call starts at the count returned by the first, so the two blobs fill
        // adjacent slots of the 29-entry array.
        unpackBlob("", 4, 76, target, count)
    }

    /**
     * Indexed by the same slot as packedStrings, so a slot is decoded again only while its cache
     * entry is still null.
     */
    private val stringCache = arrayOfNulls<String>(29)

    private val logger = Logger.getInstance(UnattendedStarterUtil::class.java)

    /**
     * Set by premain only when it changes the UI mode for this session; start reads it to decide
     * whether to call NewUiValue.store.
     */
    internal var needsToStoreNewUiInStart = false

    /**
     * With stopAtNonOption set to true, tokens the parser does not recognise are collected into
     * args instead of raising an error, so the result is the input minus the two remote-mode
     * options and their values.
     */
    internal fun stripRemoteDevArguments(args: List<String>): Array<String> {
        val cmdLineParser = DefaultParser()
        val cliOptions = buildCommonRemoteModeCliOptions()
        return cmdLineParser.parse(cliOptions, args.toTypedArray(), true).args
    }

    @Suppress("DEPRECATION")
    internal fun premain() {
        val key = 25265439724602L
        // ReflectiveCalls resolves the target method from a numeric id and the key; the call is
        // static and its result is read as a nullable string.
        val lookupArgs = ReflectiveCalls.packArgs(decodeString(1852891972, -1852876743, key.toInt()))
        val lookupMethod = ReflectiveCalls.lookupMethod(6277912358175869219L, key)
        val rawNewUiValue = try {
            lookupMethod.invoke(null, *lookupArgs) as String?
        } catch (e: InvocationTargetException) {
            // Rethrows the cause so callers see the original exception, not the reflection
            // wrapper.
            throw e.targetException
        }
        // A null here means no boolean could be taken from the looked-up value, and the fallback
        // below decides.
        var shouldUseNewUi = UnattendedHostManager.toBooleanWithNumerics(rawNewUiValue)
        if (shouldUseNewUi != null) {
            logger.info(
                decodeString(1852891973, -1852886447, key.toInt()) + shouldUseNewUi +
                    decodeString(1852891974, 1852895601, key.toInt())
            )
        } else {
            // A missing file in the config directory is treated as a first run and forces the new
            // UI; if the file exists, shouldUseNewUi stays null and no override happens.
            val configFile = PathManager.getConfigDir().resolve(decodeString(1852891975, 1852896739, key.toInt()))
            if (!Files.exists(configFile)) {
                logger.info(decodeString(1852891969, -1852885966, key.toInt()))
                shouldUseNewUi = true
            }
        }
        // Overrides only when a decision exists and differs from the current mode, e.g. true while
        // isNewUI() is false; an equal decision leaves the flag unset.
        if (shouldUseNewUi != null && shouldUseNewUi != ExperimentalUI.isNewUI()) {
            NewUiValue.overrideNewUiForOneRemDevSession(shouldUseNewUi)
            needsToStoreNewUiInStart = true
        }
        // Reached whatever the UI outcome was.
        UnattendedHostManager.instance.setUnattendedMode(true)
    }

    private fun setupInitialConfiguration() {
        val key = 136660420752462L
        logger.info(decodeString(1143653174, -1143636343, key.toInt()))
        if (UnattendedHostManager.shouldTrustAllProjects) {
            val trustArgs = ReflectiveCalls.packArgs(
                decodeString(1143653175, -1143661393, key.toInt()),
                decodeString(1143653176, -1143651618, key.toInt())
            )
            // All three lookups in this method use the same method id and key, so one static
            // method is invoked with three different argument pairs; the first pair is passed only
            // when shouldTrustAllProjects is true.
            val trustMethod = ReflectiveCalls.lookupMethod(8154207325743856290L, key)
            try {
                trustMethod.invoke(null, *trustArgs)
            } catch (e: InvocationTargetException) {
                throw e.targetException
            }
        }

        val options = ReflectiveCalls.packArgs(
            decodeString(1143653177, 1143646550, key.toInt()),
            decodeString(1143653178, 1143640458, key.toInt())
        )
        val optionsMethod = ReflectiveCalls.lookupMethod(8154207325743856290L, key)
        try {
            optionsMethod.invoke(null, *options)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }

        val loginOptions = ReflectiveCalls.packArgs(
            decodeString(1143653179, 1143641620, key.toInt()),
            decodeString(1143653180, -1143666859, key.toInt())
        )
        val loginMethod = ReflectiveCalls.lookupMethod(8154207325743856290L, key)
        try {
            loginMethod.invoke(null, *loginOptions)
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
    }

    internal suspend fun start(defaultPort: HostPort, args: List<String>, overrideOptionSet: Options? = null) {
        val key = 74346761662650L

        if (application.isHeadlessEnvironment) {
            IconManager.activate(null)
        }

        // Runs before command-line parsing, so these settings are applied even if parsing later
        // fails.
        setupInitialConfiguration()

        CustomInstallPathHelper.checkPath()

        if (needsToStoreNewUiInStart) {
            // Any-modality context lets the store run on the EDT even while a modal dialog is
            // open.
            withContext(Dispatchers.EDT + ModalityState.any().asContextElement()) {
                NewUiValue.store()
            }
        }

        val cmdLineParser = DefaultParser()
        val options = overrideOptionSet ?: buildCommonRemoteModeCliOptions()
        // Unknown tokens are tolerated only with the default option set; with an override set,
        // commons-cli throws on an unrecognised option.
        val cmdLine = cmdLineParser.parse(options, args.toTypedArray(), overrideOptionSet == null)

        // An absent value falls back to defaultPort; a non-numeric value makes toInt throw
        // NumberFormatException.
        val port = when (val portStr = cmdLine.getOptionValue('p')) {
            null -> defaultPort
            else -> FixedPort(portStr.toInt())
        }
        // getByName may resolve a host name as well as parse a literal address, and throws if
        // neither works.
        val host = when (val hostStr = cmdLine.getOptionValue('l')) {
            null -> null
            else -> InetAddress.getByName(hostStr)
        }

        // Restart arguments begin with one fixed entry, then add flag/value pairs for the address
        // and port only when they were given, so a restart reuses the same binding.
        val mainAppArgs: MutableList<String> = mutableListOf(decodeString(-877787180, -877771026, key.toInt()))
        when (val hostStr = cmdLine.getOptionValue('l')) {
            null -> {}
            else -> {
                mainAppArgs.addAll(listOf(decodeString(-877787179, -877759249, key.toInt()), hostStr))
            }
        }

        when (val portStr = cmdLine.getOptionValue('p')) {
            null -> {}
            else -> {
                mainAppArgs.addAll(listOf(decodeString(-877787178, -877783672, key.toInt()), portStr))
            }
        }

        Restarter.setMainAppArgs(mainAppArgs)

        val unattendedHost = UnattendedHostManager.instance
        unattendedHost.initUnattendedMode(host, port)

        // The link must exist once initUnattendedMode has returned; a null throws here. It goes to
        // standard output and to the log.
        val connectionLink = unattendedHost.remoteDevDirectLink()!!.also {
            println(decodeString(-877787177, -877767590, key.toInt()) + it)
        }
        logger.info(decodeString(-877787184, -877762705, key.toInt()) + connectionLink)
    }

    internal fun buildCommonRemoteModeCliOptions(): Options {
        val key = 98137957511907L
        val options = Options()
        // Both options take exactly one argument and have an empty short name, so they are reached
        // by their long names.
        options.addOption(
            Option.builder("").longOpt(decodeString(2045183371, -2045192610, key.toInt()))
                .desc(decodeString(2045183370, 2045194107, key.toInt()))
                .hasArg().argName(decodeString(2045183365, 2045185720, key.toInt())).build()
        )
        options.addOption(
            Option.builder("").longOpt(decodeString(2045183364, 2045206414, key.toInt()))
                .desc(decodeString(2045183367, 2045200801, key.toInt()))
                .hasArg().argName(decodeString(2045183366, 2045192251, key.toInt()))
                .build()
        )
        return options
    }

    // Splits a blob into length-prefixed chunks, each xor-masked, and stores them from `start` on
    private fun unpackBlob(blob: String, firstLength: Int, base: Int, target: Array<String?>, start: Int): Int {
        // Masks are applied by character position modulo 7; for example, the character at position
        // 8 uses masks[1].
        val masks = intArrayOf(93, 27, 3, 100, 71, 101, 42)
        var count = start
        var offset = 0
        var length = firstLength
        while (true) {
            // The first chunk has firstLength chars; each later chunk is preceded by one char
            // whose code is its length. A length that runs past the end makes substring throw.
            val chars = blob.substring(offset, offset + length).toCharArray()
            for (pos in chars.indices) {
                chars[pos] = (chars[pos].code xor (base xor masks[pos % 7])).toChar()
            }
            // Returns after the last chunk with count as the next free slot, which the caller uses
            // as the start for the next blob.
            target[count++] = String(chars).intern()
            offset += length
            if (offset >= blob.length) return count
            length = blob[offset].code
            offset++
        }
    }

    private fun decodeString(index: Int, seed: Int, key: Int): String {
        // Only the low 16 bits form the slot, and that slot must fall within the 29 entries of
        // both arrays.
        val slot = (index xor key xor 0xffffb77e.toInt()) and 0xffff
        stringCache[slot]?.let { return it }
        val chars = packedStrings[slot]!!.toCharArray()
        // The shift comes from byteShifts, indexed by the low byte of the first encoded char.
        val shift = byteShifts[chars[0].code and 0xff]
        val mixed = seed xor key
        // Subtracting the shift can go negative; adding 256 wraps it back into 0..255, e.g. 10 -
        // 33 = -23 becomes 233.
        var evenKey = (mixed and 0xff) - shift
        if (evenKey < 0) {
            evenKey += 256
        }
        var oddKey = ((mixed and 0xffff) ushr 8) - shift
        if (oddKey < 0) {
            oddKey += 256
        }
        // Even and odd positions use separate running keys, so each stream only depends on the
        // characters at its own parity.
        for (pos in chars.indices) {
            if (pos % 2 == 0) {
                chars[pos] = (chars[pos].code xor evenKey).toChar()
                // After each char, the key is rotated right by 3 within 8 bits and XORed with the
                // decoded char, e.g. a key of 1 rotates to 32 before the XOR.
                evenKey = (((evenKey ushr 3) or (evenKey shl 5)) xor chars[pos].code) and 0xff
            } else {
                chars[pos] = (chars[pos].code xor oddKey).toChar()
                oddKey = (((oddKey ushr 3) or (oddKey shl 5)) xor chars[pos].code) and 0xff
            }
        }
        val decoded = String(chars).intern()
        // Cached so later calls for the same slot return the same interned instance without
        // decoding again.
        stringCache[slot] = decoded
        return decoded
    }
}
