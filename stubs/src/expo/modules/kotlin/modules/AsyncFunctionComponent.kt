// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
package expo.modules.kotlin.modules

import android.app.Activity
import android.os.Handler
import android.os.Looper
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Queues

class AsyncFunctionComponent(private val arity: Int, private val body: (Array<Any?>) -> Any?) {
    private var queue = Queues.DEFAULT

    fun runOnQueue(queue: Queues): AsyncFunctionComponent = apply { this.queue = queue }

    fun call(args: Array<Any?>, promise: Promise) {
        val run = Runnable {
            try {
                if (args.size < arity) {
                    body(arrayOf(*args, promise))
                } else {
                    promise.resolve(body(args))
                }
            } catch (e: CodedException) {
                promise.reject(e.code, e.message, e.cause)
            } catch (e: Throwable) {
                promise.reject("ERR_UNEXPECTED", e.message, e)
            }
        }
        // On the default queue this stub runs the body at once on the calling thread, while Expo
        // runs async functions on a background queue.
        if (queue == Queues.MAIN) Handler(Looper.getMainLooper()).post(run) else run.run()
    }
}
