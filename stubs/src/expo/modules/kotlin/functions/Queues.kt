// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
package expo.modules.kotlin.functions

enum class Queues {
    MAIN,
    DEFAULT
}
