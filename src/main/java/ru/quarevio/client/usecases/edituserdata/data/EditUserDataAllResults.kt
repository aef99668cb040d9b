/*
 * Groups the per-field save results for email, name, gender and phone into one serializable
 * response.
 */
package ru.quarevio.client.usecases.edituserdata.data

import kotlinx.serialization.Serializable

@Serializable
class EditUserDataAllResults(
    val email: EditUserDataResult,
    val name: EditUserDataResult,
    val gender: EditUserDataResult,
    val phone: EditUserDataResult
)
