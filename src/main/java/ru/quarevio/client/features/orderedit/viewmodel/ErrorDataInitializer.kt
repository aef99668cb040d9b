/*
 * Fills an error report with the user id and file type taken from the view model's screen
 * arguments.
 */
package ru.quarevio.client.features.orderedit.viewmodel

import ru.quarevio.ErrorData

internal class ErrorDataInitializer(
    private val viewModel: OrderEditViewModel
) : (ErrorData) -> Unit {

    override fun invoke(errorData: ErrorData) {
        val args = viewModel.args
        errorData.userId = args.userId
        errorData.fileType = args.fileType
    }
}
