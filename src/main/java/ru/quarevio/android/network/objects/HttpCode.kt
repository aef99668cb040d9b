/*
 * Gives the HTTP status codes 401, 403 and 418 names as enum cases.
 */
package ru.quarevio.android.network.objects

enum class HttpCode(
	val code: Int,
) {
	UNAUTHORIZED(401),
	FORBIDDEN(403),
	NOT_ALLOWED(418);
}
