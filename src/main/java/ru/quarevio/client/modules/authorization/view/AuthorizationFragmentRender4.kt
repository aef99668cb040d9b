/*
 * Boolean callback that enables or disables the toolbar's back button, applying each value exactly
 * as given.
 */
package ru.quarevio.client.modules.authorization.view

import ru.quarevio.FragmentAuthorizationBinding

private class AuthorizationFragmentRender4(private val binding: FragmentAuthorizationBinding) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        binding.toolbar.setBackButtonEnabled(enabled)
    }
}
