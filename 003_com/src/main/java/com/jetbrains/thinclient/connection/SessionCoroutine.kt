package com.jetbrains.thinclient.connection

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that suspends on [SessionBase.send] with the captured session.
 */
internal class SessionCoroutine constructor(
    private val session: ClientSession2,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        SessionBase.send(ThinClientConnector2.company, session)
    }
}
