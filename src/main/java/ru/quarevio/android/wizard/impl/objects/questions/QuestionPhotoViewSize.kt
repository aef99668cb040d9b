/*
 * Pairs the two photo view sizes with public apiValue strings.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class QuestionPhotoViewSize(val apiValue: String) {
    SMALL("Small"),
    LARGE("Large");

    companion object {}
}
