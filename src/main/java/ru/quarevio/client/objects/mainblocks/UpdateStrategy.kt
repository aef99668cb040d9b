/*
 * Three plain constants, FORCE, SILENT and NEVER, with no behaviour attached.
 */
package ru.quarevio.client.objects.mainblocks

enum class UpdateStrategy {
    FORCE,
    SILENT,
    NEVER,
}
