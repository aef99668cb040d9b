/*
 * Pairs each layout style with a public apiValue string; the companion is empty.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class LayoutStyle(val apiValue: String) {
    DEFAULT(""),
    SCHEDULE("Schedule"),
    GEO("YandexGeo"),
    CONTACTS("contacts");

    companion object {}
}
