/*
 * Copies the auth type and the photo source's apiValue onto the ClickhouseEventParams given to
 * invoke.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhotoSubmitEventSetter(
  private val authType: String,
  private val photoSource: PhotoSource
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    params.photoSource = photoSource.apiValue
  }
}
