/*
 * Fetches logs from a client session without letting any exception escape: a null file with the
 * exception message marks failure.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.platform.codeWithMe.diagnostics.LogTransmissionException
import java.io.File
import java.util.concurrent.CancellationException

internal suspend fun clientLogsCollector(session: ClientAppSession): Triple<File?, String, String?> {
    // Read before the try so that every failure triple still carries the session name.
    val name = session.name
    return try {
        Triple(getLogsFromClient(session), name, null)
    }
    catch (e: CancellationException) {
        Triple(null, name, e.message)
    }
    catch (e: LogTransmissionException) {
        Triple(null, name, e.message)
    }
    catch (e: Throwable) {
        Triple(null, name, e.message)
    }
}
