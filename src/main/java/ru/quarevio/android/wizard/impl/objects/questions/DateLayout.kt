/*
 * Lists two date layouts with no API string attached; the companion is empty.
 */
package ru.quarevio.android.wizard.impl.objects.questions

enum class DateLayout{
    INPUT,
    CALENDAR;

    companion object {}
}
