/*
 * Pairs each media source with the string used as its API value.
 */
package ru.quarevio.client.objects

enum class SpecialistsAppMediaSource(val apiVal: String) {
    KMP_INTRO("KMP_Intro"),
    KMP_DRAWER("KMP_InsideApp");
}
