/*
 * Fills five fields of a ClickhouseEventParams for a failed photo upload, turning each enum
 * argument into its stored form before it is assigned.
 */
package ru.quarevio.shared.clickhouse.data

import ru.quarevio.ClickhouseEventParams

class LkPhotoUploadFailedEventSetter(
  private val authType: String,
  private val fromSection: FromSection,
  private val photoSource: PhotoSource,
  private val errorType: ErrorType,
  private val errorMessage: String
) : (ClickhouseEventParams) -> Unit {
  override fun invoke(params: ClickhouseEventParams) {
    params.authType = authType
    // FromSection is read through value, while PhotoSource and ErrorType are read through
    // apiValue.
    params.fromSection = fromSection.value
    params.photoSource = photoSource.apiValue
    params.errorType = errorType.apiValue
    params.errorMessage = errorMessage
  }
}
