package com.jetbrains.thinclient.connection

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that calls [SessionBase.sendDelayed] with the captured session and delay.
 */
internal class DelayedSendCoroutine constructor(
    private val session: ClientSession2,
    private val delayMillis: Long,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        SessionBase.sendDelayed(ThinClientConnector2.company, session, delayMillis)
    }
}
