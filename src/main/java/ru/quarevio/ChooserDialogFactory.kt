package ru.quarevio

import ru.quarevio.android.choosephotodialog.impl.data.ChooserMode
import ru.quarevio.android.choosephotodialog.impl.data.CountChosenPhotos

/** Makes the file chooser from a chooser's arguments: the file picker offers documents, the others photos. */
object ChooserDialogFactory {
    fun newInstance(arguments: ChooserArguments): ChooseFileDialog = ChooseFileDialog.newInstance(
        arguments.countMode == CountChosenPhotos.MULTI,
        arguments.photoUris.takeIf { arguments.mode == ChooserMode.FILE_PICKER },
    )
}
