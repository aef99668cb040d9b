/*
 * Maps a numeric id to an EditorInfo IME action, either search or done.
 */
package ru.quarevio.client.core.designsystem.textfield.attrs

import android.view.inputmethod.EditorInfo

enum class TextFieldImeOptionType(val id: Int, val option: Int) {
    SEARCH(0, EditorInfo.IME_ACTION_SEARCH),
    ACTION_DONE(1, EditorInfo.IME_ACTION_DONE);

    companion object
}
