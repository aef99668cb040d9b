/*
 * Holds an error's code and detail; its string form is the full error text.
 */
package app.network.response

class ApiErrorDetail(
    val code: String?,
    private val detail: String?,
    val fullError: String,
) {
    override fun toString(): String {
        return fullError
    }
}
