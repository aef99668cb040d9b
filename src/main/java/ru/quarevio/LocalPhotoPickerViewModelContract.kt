package ru.quarevio

import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoError

/** What the local photo picker's screen tells its view model. */
interface LocalPhotoPickerViewModelContract {
    /** The photo the user chose, as its query (uri) string. */
    fun onQueryChanged(query: String)

    fun showError(error: LocalPhotoError)

    fun onDetach()
}
