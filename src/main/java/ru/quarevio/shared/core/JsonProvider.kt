/*
 * Builds one shared JSON instance through l52.a, setting five options to true and one to
 * "__typename".
 */
package ru.quarevio.shared.core

import ru.quarevio.l52

object JsonProvider {
    val json = l52.a {
        d = true
        c = true
        k = true
        h = true
        a = true
        j = "__typename"
    }
}
