/*
 * Delegates to the held WebViewRequest, returning the fragment its createFragment builds on each
 * call.
 */
package ru.quarevio.client.modules.activities

import androidx.fragment.app.Fragment
import ru.quarevio.WebViewRequest

internal class GoToWebView(
        private val transition: WebViewRequest
) : () -> Fragment {
    override fun invoke(): Fragment = transition.createFragment()
}
