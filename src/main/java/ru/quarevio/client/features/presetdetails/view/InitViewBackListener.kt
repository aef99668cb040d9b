/*
 * Wraps a View callback that ignores the view it gets and calls the view output's onBackPressed.
 */
package ru.quarevio.client.features.presetdetails.view

import android.view.View
import ru.quarevio.PresetDetailsViewOutput

private class InitViewBackListener(
    private val viewOutput: PresetDetailsViewOutput
) : Function1<View, Unit> by { it: View ->
    viewOutput.onBackPressed()
}
