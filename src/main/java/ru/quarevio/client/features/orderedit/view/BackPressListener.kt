/*
 * Click handler that sends any view click to the edit fragment's back-press handling.
 */
package ru.quarevio.client.features.orderedit.view

import android.view.View

internal class BackPressListener(private val fragment: OrderEditFragment) : (View) -> Unit {

    override fun invoke(view: View) {

        fragment.onBackPressed()
    }
}
