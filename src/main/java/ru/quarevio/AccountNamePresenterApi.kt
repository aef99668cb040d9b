/*
 * Contract that the name-and-gender screen's fragment calls on its presenter. The two overrides
 * route the generic Presenter save and restore hooks into saveState and restoreState, so an
 * implementation writes its bundle logic once.
 */
package ru.quarevio

import android.os.Bundle
import androidx.annotation.StringRes
import ru.quarevio.client.core.common.Gender

/** What the name screen's fragment tells its presenter. */
interface AccountNamePresenterApi : Presenter {
    fun resetToInitial()
    fun saveState(bundle: Bundle)
    fun restoreState(bundle: Bundle)
    fun onSaveClicked()
    fun onNameEdited(name: String)
    fun onGenderClicked(gender: Gender)

    override fun onSaveInstanceState(outState: Bundle) = saveState(outState)

    override fun onRestoreInstanceState(savedInstanceState: Bundle) = restoreState(savedInstanceState)
}
