/*
 * Fetches process details on Windows through WinProcessInfo and maps them into the OS-neutral
 * ProcessInfo shape.
 */
package com.jetbrains.rdserver.portForwarding.utils

import com.intellij.community.wintools.WinProcessInfo
import com.intellij.openapi.diagnostic.Logger

object WindowsProcessInfoUtil: ProcessInfoUtil {
  override fun get(pid: Long): ProcessInfoUtil.ProcessInfo {
    val result = WinProcessInfo.get(pid)
    // On failure, the error is logged as a warning and the non-local return yields
    // missingProcessInfo instead of throwing.
    result.getOrElse(
      {
        Logger.getInstance(this::class.java).warn(it)
        return ProcessInfoUtil.missingProcessInfo
      }
    ).let {
      // WinProcessInfo's parentId becomes parentPid.
      return ProcessInfoUtil.ProcessInfo(it.pid, it.commandLine, it.executable, it.parentId)
    }
  }
}
