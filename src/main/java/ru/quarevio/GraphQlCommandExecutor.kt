/*
 * Another name for CommandExecutor; both names denote the very same type.
 */
package ru.quarevio

typealias GraphQlCommandExecutor = CommandExecutor
