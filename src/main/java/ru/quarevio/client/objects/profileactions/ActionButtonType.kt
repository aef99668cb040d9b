/*
 * Button kinds, each carrying an API string equal to its constant name.
 */
package ru.quarevio.client.objects.profileactions

enum class ActionButtonType(val apiVal: String) {
    BUTTON("BUTTON"),
    LINK("LINK");

    companion object
}
