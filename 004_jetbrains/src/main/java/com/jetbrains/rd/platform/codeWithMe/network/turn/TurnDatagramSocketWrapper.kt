/*
 * Holds a file-private logger keyed to the TurnDatagramSocketWrapper class.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import com.intellij.openapi.diagnostic.Logger

private val logger = Logger.getInstance(TurnDatagramSocketWrapper::class.java)
