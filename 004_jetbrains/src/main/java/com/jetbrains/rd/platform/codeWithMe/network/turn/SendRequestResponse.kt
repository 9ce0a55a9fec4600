/*
 * Adapts a pending ice4j response future into a suspending block with a CoroutineScope receiver,
 * so the response can be awaited wherever such a coroutine body is expected.
 */
package com.jetbrains.rd.platform.codeWithMe.network.turn

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.future.await
import java.util.concurrent.CompletableFuture
import org.ice4j.message.Message

internal class SendRequestResponse(val responseFuture: CompletableFuture<Message>) : suspend CoroutineScope.() -> Message
{
    override suspend fun invoke(scope: CoroutineScope): Message {
      // Suspends until the future completes; the scope is not used, and a failed future rethrows
      // its exception here.
      return responseFuture.await()
    }
}
