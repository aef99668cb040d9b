/*
 * Lists the four tab kinds as enum constants, in declaration order.
 */
package ru.quarevio.client.objects

enum class TabType {
    MY_ORDER,
    LISTING,
    RESPONSES,
    SUPPORT
}
