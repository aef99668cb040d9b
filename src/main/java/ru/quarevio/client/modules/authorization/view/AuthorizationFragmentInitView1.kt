/*
 * Click listener that ignores the clicked view and calls viewOutput.onBackPressed on every click.
 */
package ru.quarevio.client.modules.authorization.view

import android.view.View
import ru.quarevio.ViewOutput

private class AuthorizationFragmentInitView1(private val viewOutput: ViewOutput) : (View) -> Unit {
    override fun invoke(view: View) {
        viewOutput.onBackPressed()
    }
}
