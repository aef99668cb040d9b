/*
 * Forwards a click on any view to the view output's back-pressed handler, ignoring the clicked
 * view.
 */
package ru.quarevio.client.features.requestpush.view

import android.view.View
import ru.quarevio.RequestPushViewOutput

internal class BackPressedClickListener(
    private val viewOutput: RequestPushViewOutput
) : (View) -> Unit {

    override fun invoke(view: View) {
        viewOutput.onBackPressed()
    }
}
