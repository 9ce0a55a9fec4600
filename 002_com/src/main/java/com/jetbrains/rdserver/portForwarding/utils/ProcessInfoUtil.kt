/*
 * Looks up a process's pid, command line, executable path and parent pid, with one implementation
 * per operating system chosen at runtime.
 */
package com.jetbrains.rdserver.portForwarding.utils

import com.intellij.openapi.util.SystemInfo
import java.nio.file.Path

interface ProcessInfoUtil {
  class ProcessInfo(val pid: Long?,
                    val commandLine: String?,
                    val executable: Path?,
                    val parentPid: Long?
  )

  fun get(pid: Long): ProcessInfo

  companion object {

    /**
     * All four fields are null; the Windows implementation returns it when its lookup fails.
     */
    val missingProcessInfo = ProcessInfo(null, null, null, null)

    /**
     * Checks Linux, then macOS, then Windows; on any other OS, error() throws
     * IllegalStateException.
     */
    fun getForCurrentOs(): ProcessInfoUtil {
      return when {
        SystemInfo.isLinux -> LinuxProcessInfoUtil
        SystemInfo.isMac -> MacOSProcessInfoUtil
        SystemInfo.isWindows -> WindowsProcessInfoUtil
        else -> error("" + SystemInfo.OS_NAME)
      }
    }
  }
}
