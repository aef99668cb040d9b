/*
 * Another CommandExecutor under its own type, with no members of its own.
 */
package ru.quarevio

interface NetworkEngine : CommandExecutor
