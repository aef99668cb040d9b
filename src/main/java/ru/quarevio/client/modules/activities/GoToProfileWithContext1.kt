/*
 * Hands a ready NavigationRequest to ProfileFragmentFactory and returns its fragment, throwing
 * IllegalStateException if that fragment is not a BaseFragment.
 */
package ru.quarevio.client.modules.activities

import ru.quarevio.BaseFragment
import ru.quarevio.Function0
import ru.quarevio.NavigationRequest
import ru.quarevio.ProfileFragmentFactory

class GoToProfileWithContext1(val profileContext: NavigationRequest) : Function0<Any> {
  override fun invoke(): Any {
    return (ProfileFragmentFactory(profileContext)
      .createFragment() as? BaseFragment<*>) ?: error("ProfileFragment must be an instance of BaseFragment")
  }
}
