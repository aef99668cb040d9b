// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
// The host calls functions by name: call() for Function, callAsync() for AsyncFunction, whose
// Promise is handed over as the last argument when the body takes one more parameter than given.
package expo.modules.kotlin.modules

import android.app.Activity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.events.OnActivityResultPayload

class ModuleDefinitionData(
    val name: String,
    val events: List<String>,
    val functions: Map<String, SyncFunctionComponent>,
    val asyncFunctions: Map<String, AsyncFunctionComponent>,
    val listeners: Map<String, List<(Array<Any?>) -> Unit>>
) {
    fun call(function: String, vararg args: Any?): Any? =
        functions.getValue(function).body(arrayOf(*args))

    fun callAsync(function: String, promise: Promise, vararg args: Any?) =
        asyncFunctions.getValue(function).call(arrayOf(*args), promise)

    fun onActivityResult(activity: Activity, payload: OnActivityResultPayload) =
        listeners["OnActivityResult"].orEmpty().forEach { it(arrayOf(activity, payload)) }

    fun notify(event: String) = listeners[event].orEmpty().forEach { it(emptyArray()) }
}
