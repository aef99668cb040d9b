/*
 * Names a fixed set of questions and pairs each with its id string.
 */
package ru.quarevio.android.wizardold.objects

enum class KnownQuestions(val id: String) {
    PHOTO("oFiles"),
    ADDRESS("address"),
    ALLOCATION("alloc"),
    METRO("mmetro"),
    NAME("name"),
    PHONE("phone")
}
