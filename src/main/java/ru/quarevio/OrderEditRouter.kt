/*
 * Lets the order edit screen leave by going back.
 */
package ru.quarevio

interface OrderEditRouter {
    fun goBack()
}
