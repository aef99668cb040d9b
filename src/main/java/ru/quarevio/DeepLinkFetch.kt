package ru.quarevio

import java.util.concurrent.Callable
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException

/** The app link behind a short link's [hash], asked of the backend; waits for the answer (run it off the main thread). */
class DeepLinkFetch(private val hash: String, private val client: CallbackClient) : Callable<String> {
    override fun call(): String {
        val link = CompletableFuture<String>()
        client.execute(DeepLinkRequest(hash, null), object : Callback {
            override fun onSuccess(result: Any?) {
                link.complete(result as? String ?: "")
            }

            override fun onError(e: Throwable) {
                link.completeExceptionally(e)
            }
        })
        return try {
            link.get()
        } catch (e: ExecutionException) {
            throw e.cause ?: e
        }
    }
}
