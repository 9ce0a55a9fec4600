/*
 * Runs log collection for one client session as an item step of the given progress reporter and
 * returns its triple.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.intellij.platform.util.progress.ProgressReporter
import java.io.File

internal suspend fun collectClientLogsStep(reporter: ProgressReporter, session: ClientAppSession): Triple<File?, String, String?> {
    return reporter.itemStep {
        clientLogsCollector(session)
    }
}
