/*
 * It copies the chosen photo source's API value into the event params, and each call overwrites
 * any earlier value.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class ProfileUploadAvatarClickedAction(
    val photoSource: PhotoSource
) : (ClickhouseEventParams) -> Unit {
    override fun invoke(params: ClickhouseEventParams) {
        params.photoSource = photoSource.apiValue
    }
}
