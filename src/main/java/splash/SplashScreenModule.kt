/*
 * Exposes the splash manager to JavaScript as two promise-returning functions, both run on the
 * main queue. hideAnimationWhenFinished resolves when the splash finishes, or at once if none is
 * playing. subscribeToHideSplash only waits for the next flush.
 */
package splash

import expo.modules.kotlin.Promise
import expo.modules.kotlin.functions.Queues
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class SplashScreenModule : Module() {
    override fun definition() = ModuleDefinition {
        Name("RNProfiXLottieSplashScreenModule")

        AsyncFunction("hideAnimationWhenFinished") { promise: Promise ->
            SplashScreenManager.show(appContext.currentActivity) {
                promise.resolve(null)
            }
        }.runOnQueue(Queues.MAIN)

        AsyncFunction("subscribeToHideSplash") { promise: Promise ->
            SplashScreenManager.addCallback {
                promise.resolve(null)
            }
        }.runOnQueue(Queues.MAIN)
    }
}
