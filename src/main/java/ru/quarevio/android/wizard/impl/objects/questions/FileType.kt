/*
 * Pairs each file kind with a private API label string.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class FileType(private val api: String) {
    IMAGE("Image"),
    DOCUMENT("Document");

    companion object {
        /**
         * Exposes that label, e.g. IMAGE gives "Image".
         */
        fun getApi(fileType: FileType) = fileType.api
    }
}
