/*
 * Boolean callback that shows or hides the toolbar's right button, applying each value exactly as
 * given.
 */
package ru.quarevio.client.modules.authorization.view

import ru.quarevio.FragmentAuthorizationBinding

private class AuthorizationFragmentRender6(private val binding: FragmentAuthorizationBinding) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        binding.toolbar.setRightButtonVisibility(visible)
    }
}
