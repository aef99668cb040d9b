// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
package expo.modules.kotlin.modules

import android.app.Activity
import android.os.Handler
import android.os.Looper
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.functions.Queues

@Suppress("FunctionName", "UNCHECKED_CAST")
class ModuleDefinitionBuilder {
    private var name = ""
    private val events = mutableListOf<String>()
    private val functions = mutableMapOf<String, SyncFunctionComponent>()
    private val asyncFunctions = mutableMapOf<String, AsyncFunctionComponent>()
    private val listeners = mutableMapOf<String, MutableList<(Array<Any?>) -> Unit>>()

    fun Name(name: String) {
        this.name = name
    }

    fun Events(vararg names: String) {
        events += names
    }

    fun <R> Function(name: String, body: () -> R) {
        functions[name] = SyncFunctionComponent { body() }
    }

    // Calls with parameters are member extensions, so that a body without parameters takes the
    // member above rather than matching both.
    fun <R, P0> ModuleDefinitionBuilder.Function(name: String, body: (P0) -> R) {
        // Arguments are only cast here, without the conversion of JavaScript values to the
        // declared types that Expo does, so a wrong type fails only where the body uses it.
        functions[name] = SyncFunctionComponent { body(it[0] as P0) }
    }

    /**
     * This stub offers bodies of at most two parameters, where Expo takes more.
     */
    fun <R, P0, P1> ModuleDefinitionBuilder.Function(name: String, body: (P0, P1) -> R) {
        functions[name] = SyncFunctionComponent { body(it[0] as P0, it[1] as P1) }
    }

    fun <R> AsyncFunction(name: String, body: () -> R): AsyncFunctionComponent =
        AsyncFunctionComponent(0) { body() }.also { asyncFunctions[name] = it }

    fun <R, P0> ModuleDefinitionBuilder.AsyncFunction(name: String, body: (P0) -> R): AsyncFunctionComponent =
        AsyncFunctionComponent(1) { body(it[0] as P0) }.also { asyncFunctions[name] = it }

    fun <R, P0, P1> ModuleDefinitionBuilder.AsyncFunction(name: String, body: (P0, P1) -> R): AsyncFunctionComponent =
        AsyncFunctionComponent(2) { body(it[0] as P0, it[1] as P1) }.also { asyncFunctions[name] = it }

    fun OnActivityResult(body: (Activity, OnActivityResultPayload) -> Unit) {
        listen("OnActivityResult") { body(it[0] as Activity, it[1] as OnActivityResultPayload) }
    }

    fun OnActivityEntersForeground(body: () -> Unit) = listen("OnActivityEntersForeground") { body() }

    fun OnActivityEntersBackground(body: () -> Unit) = listen("OnActivityEntersBackground") { body() }

    fun OnDestroy(body: () -> Unit) = listen("OnDestroy") { body() }

    private fun listen(event: String, body: (Array<Any?>) -> Unit) {
        listeners.getOrPut(event) { mutableListOf() } += body
    }

    fun build() = ModuleDefinitionData(name, events, functions, asyncFunctions, listeners)
}
