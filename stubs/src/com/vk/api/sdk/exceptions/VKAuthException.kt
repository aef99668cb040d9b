// Stand-in for the VK SDK (com.vk.api.sdk), which no registry reached here serves.
package com.vk.api.sdk.exceptions

class VKAuthException(
    val webViewError: Int = 0,
    val authError: String? = null,
) : Exception("VK auth failed: webViewError=$webViewError, authError=$authError") {
    /** A login that the user closed without an error is a cancellation. */
    val isCanceled: Boolean get() = webViewError == 0 && authError == null
}
