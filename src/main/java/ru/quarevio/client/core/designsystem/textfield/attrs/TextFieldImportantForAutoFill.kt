/*
 * Maps a numeric id to a View autofill-importance constant, either yes or no.
 */
package ru.quarevio.client.core.designsystem.textfield.attrs

import android.view.View

enum class TextFieldImportantForAutoFill(val id: Int, val value: Int) {
    YES(0, View.IMPORTANT_FOR_AUTOFILL_YES),
    NO(1, View.IMPORTANT_FOR_AUTOFILL_NO);

    companion object
}
