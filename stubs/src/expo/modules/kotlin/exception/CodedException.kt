// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
package expo.modules.kotlin.exception

open class CodedException(
    val code: String,
    message: String?,
    cause: Throwable?
) : Exception(message, cause)
