/*
 * Adapts a view click into a back-press call on the screen's view output.
 */
package ru.quarevio.client.features.emailsubmit.view

import android.view.View
import ru.quarevio.EmailSubmitViewOutput

class BackPressListener(private val viewOutput: EmailSubmitViewOutput) : (View) -> Unit {

    override fun invoke(v: View) {
        viewOutput.onBackPressed()
    }

}
