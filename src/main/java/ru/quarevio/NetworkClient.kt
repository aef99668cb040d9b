/*
 * Gives CommandExecutor its own type and declares no members of its own.
 */
package ru.quarevio

interface NetworkClient : CommandExecutor
