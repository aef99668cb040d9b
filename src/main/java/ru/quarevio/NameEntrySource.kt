package ru.quarevio

import ru.quarevio.shared.clickhouse.data.LkSource

/** Where the enter-name screen was opened from: its title, whether the name may be edited, and its analytics. */
sealed class NameEntrySource(val title: String?, val isEditable: Boolean) {
    class Lk(val name: LkSource, title: String? = null, isEditable: Boolean = true) : NameEntrySource(title, isEditable)

    class Profile(title: String? = null, isEditable: Boolean = true) : NameEntrySource(title, isEditable)
}

class EnterNameParams(val name: String, val source: NameEntrySource)

interface EnterNameInteractor {
    fun saveName(name: String)
}

interface EnterNameView {
    fun setTitle(title: String?)
    fun setName(name: String)
    fun setNameEditable(editable: Boolean)
    fun showForm()
    fun setSaveEnabled(enabled: Boolean)
    fun showError(message: Int)
    fun clearErrors()
    fun setProgressVisible(visible: Boolean)
}

interface EnterNameContract : AuthFormContract {
    fun onNameChanged(name: String)
    fun onSaveClicked()
}
