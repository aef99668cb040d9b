// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
// The host calls functions by name: call() for Function, callAsync() for AsyncFunction, whose
// Promise is handed over as the last argument when the body takes one more parameter than given.
package expo.modules.kotlin.modules

import android.app.Activity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload

abstract class Module {
    var appContext: AppContext = AppContext()

    var eventSink: (String, Map<String, Any?>) -> Unit = { _, _ -> }

    abstract fun definition(): ModuleDefinitionData

    fun sendEvent(name: String, body: Map<String, Any?>? = null) {
        eventSink(name, body.orEmpty())
    }
}

@Suppress("FunctionName")
fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit): ModuleDefinitionData =
    ModuleDefinitionBuilder().apply(block).build()
