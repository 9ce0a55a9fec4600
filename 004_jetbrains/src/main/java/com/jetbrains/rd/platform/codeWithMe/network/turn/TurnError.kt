/*
 * Defines a TURN failure as an Error rather than an Exception, so handlers catching Exception do
 * not intercept it; message and cause may be null.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

class TurnError : Error {
    constructor(message: String?, cause: Throwable? = null) : super(message, cause)
}
