/*
 * Navigation away from the e-mail-sent screen: back, or on to changing the address.
 */
package ru.quarevio

import kotlinx.parcelize.Parcelize

interface EmailSubmitRouter {
    fun goBack()
    fun openEmailChange()
}
