/*
 * Delegates fragment creation to the supplied WebViewTransition and returns its result.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.Function0
import ru.quarevio.WebViewTransition

class GoToWebView1(val transition: WebViewTransition) : Function0<Any> {
  override fun invoke(): Any {
    return transition.createFragment()
  }
}
