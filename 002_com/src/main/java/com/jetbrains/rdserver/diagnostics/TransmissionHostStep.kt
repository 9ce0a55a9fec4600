/*
 * Looks up the file transmission service instance belonging to the given client session.
 */
package com.jetbrains.rdserver.diagnostics

import com.intellij.openapi.client.ClientAppSession
import com.jetbrains.rd.platform.codeWithMe.diagnostics.FileTransmissionService

internal suspend fun transmissionHostStep(session: ClientAppSession): FileTransmissionService =
    FileTransmissionService.getInstance(session)
