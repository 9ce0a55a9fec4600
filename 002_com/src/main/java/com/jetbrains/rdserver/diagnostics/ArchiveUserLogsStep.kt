/*
 * Hands the collected log triples, each holding a file, a name and an optional message, to
 * archiveUserLogs with the name generator and zip compressor.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.util.io.Compressor
import com.intellij.util.text.UniqueNameGenerator
import java.io.File
import kotlin.Triple

internal fun archiveUserLogsStep(
    userLogs: List<Triple<File?, String, String?>>,
    prefixGenerator: UniqueNameGenerator,
    compressor: Compressor.Zip
) {
    archiveUserLogs(userLogs, prefixGenerator, compressor)
}
