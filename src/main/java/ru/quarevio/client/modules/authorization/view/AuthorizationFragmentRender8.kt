/*
 * Boolean callback that maps true to View.VISIBLE and false to View.GONE for the whole toolbar, so
 * a hidden toolbar takes no layout space.
 */
package ru.quarevio.client.modules.authorization.view

import android.view.View
import ru.quarevio.FragmentAuthorizationBinding

private class AuthorizationFragmentRender8(private val binding: FragmentAuthorizationBinding) : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
        binding.toolbar.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }
}
