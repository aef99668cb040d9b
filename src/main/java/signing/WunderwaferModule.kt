/*
 * Exposes native signing to JavaScript as an Expo module named "RNProfiWWFModule", with one async
 * computeSign function that calls a single shared WWFNativeBridge.
 */
package signing

import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import ru.quarevio.wunderwafer.rn.WWFNativeBridge

class WunderwaferModule : Module() {

    private val bridge = WWFNativeBridge()

    override fun definition() = ModuleDefinition {
        Name("RNProfiWWFModule")

        AsyncFunction("computeSign") { argument: String ->
            try {
                bridge.computeSign(argument)
            } catch (t: Throwable) {
                // Any Throwable is rethrown as CodedException "SIGN_ERROR", with the original kept
                // as its cause, so JavaScript receives a coded rejection.
                throw CodedException("SIGN_ERROR", "Failed to sign", t)
            }
        }
    }
}
